// Stand-in for Minecraft's MenuScreens: the screen constructor per menu type (the game's chest screen, then the mods'); opening a menu opens its screen.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    static {
        register(MenuType.GENERIC_9x3, ContainerScreen::new);
    }

    private MenuScreens() {}

    /** The game's screens, then those given in RegisterMenuScreensEvent. */
    public static <M extends AbstractContainerMenu, U extends Screen> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        if (SCREENS.putIfAbsent(type, constructor) != null) {
            throw new IllegalStateException("Duplicate attempt to register a screen for " + type);
        }
    }

    /**
     * Host: shows the screen registered for the menu's type on the client; onClose runs when the screen closes
     * (the server side closes its container). False when no client exists or the type has no screen.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean open(AbstractContainerMenu menu, Component title, Runnable onClose) {
        Minecraft mc = Minecraft.getInstance();
        ScreenConstructor constructor = SCREENS.get(menu.getType());
        if (mc.player == null || constructor == null) return false;
        Screen screen = constructor.create(menu, mc.player.getInventory(), title);
        if (screen instanceof AbstractContainerScreen<?> container) container.onClosed(onClose);
        mc.setScreen(screen);
        return true;
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
