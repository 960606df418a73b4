// Stand-in for Minecraft's KeyMapping: a named key bound to a GLFW key code that queues its presses.
package net.minecraft.client;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    private final int key;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.key = key;
    }

    /** Host: one press of the bound key. */
    public void click() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(int keyCode, int scanCode) {
        return keyCode == key;
    }

    /** The bound key's name: the character for printable keys, else key.keyboard.&lt;code&gt;. */
    public Component getTranslatedKeyMessage() {
        return key > 32 && key < 127 ? Component.literal(String.valueOf((char) key))
                : Component.translatable("key.keyboard." + key);
    }
}
