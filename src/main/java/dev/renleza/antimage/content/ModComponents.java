/*
 * Registers one item data component, "rune", holding a RuneType value. It is saved with the item
 * through RuneType.CODEC and synced to clients through RuneType.STREAM_CODEC. register(modBus)
 * attaches the deferred register to the mod event bus so RUNE resolves.
 */
package dev.renleza.antimage.content;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModComponents {
    private ModComponents() {}

    public static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "renleza");

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<RuneType>> RUNE =
            COMPONENTS.register("rune", () -> DataComponentType.<RuneType>builder()
                    .persistent(RuneType.CODEC)
                    .networkSynchronized(RuneType.STREAM_CODEC)
                    .build());

    public static void register(IEventBus modBus) {
        COMPONENTS.register(modBus);
    }
}
