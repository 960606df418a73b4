// Stand-in for Minecraft's MutableComponent: a component with appended siblings (styles are drawing, a no-op).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String key;
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String key, String text, Object[] args) {
        this.key = key;
        this.text = text;
        this.args = args;
    }

    /**
     * Returns this unchanged, dropping the formatting; the real method applies it to the
     * component's style.
     */
    public MutableComponent withStyle(ChatFormatting... formatting) {
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    private String contents() {
        if (key == null) return text;
        String format = Language.getInstance().getOrDefault(key);
        if (args.length == 0) return format;
        Object[] plain = new Object[args.length];
        for (int i = 0; i < args.length; i++) plain[i] = args[i] instanceof Component c ? c.getString() : args[i];
        try {
            return String.format(format, plain);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(contents());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
