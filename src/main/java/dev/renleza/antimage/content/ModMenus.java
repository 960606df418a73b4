/*
 * Registers the null forge menu type in the "renleza" namespace; register(bus) must attach MENUS
 * to the mod bus before the holder resolves.
 */
package dev.renleza.antimage.content;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "renleza");

    /**
     * NullForgeMenu::new serves as the client-side factory that MenuType calls when the server
     * opens this menu.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<NullForgeMenu>> NULL_FORGE =
            MENUS.register("null_forge", () -> new MenuType<>(NullForgeMenu::new, FeatureFlags.DEFAULT_FLAGS));

    private ModMenus() {}

    public static void register(IEventBus bus) {
        MENUS.register(bus);
    }
}
