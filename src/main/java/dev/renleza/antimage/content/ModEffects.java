/*
 * Registers three mob effects in the "renleza" namespace. NullMobEffect adds nothing to MobEffect,
 * so they differ only in category, colour and, for void chains, attribute modifiers. Void chains
 * applies ADD_MULTIPLIED_TOTAL with -1.0 to movement speed, flying speed and jump strength, which
 * multiplies each final value by 1 + (-1) = 0: a speed of 0.1 becomes 0 while the effect lasts.
 */
package dev.renleza.antimage.content;

import dev.renleza.antimage.Renleza;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEffects {
    private ModEffects() {}

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "renleza");

    public static final DeferredHolder<MobEffect, MobEffect> SILENCED = EFFECTS.register("silenced",
            () -> new NullMobEffect(MobEffectCategory.HARMFUL, 0xB04FD8));

    /** Void Chains: rooted in place. */
    public static final DeferredHolder<MobEffect, MobEffect> VOID_CHAINS = EFFECTS.register("void_chains",
            () -> new NullMobEffect(MobEffectCategory.HARMFUL, 0x574285)
                    .addAttributeModifier(Attributes.MOVEMENT_SPEED, Renleza.id("void_chains_speed"), -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
                    .addAttributeModifier(Attributes.FLYING_SPEED, Renleza.id("void_chains_flying"), -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
                    .addAttributeModifier(Attributes.JUMP_STRENGTH, Renleza.id("void_chains_jump"), -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));

    public static final DeferredHolder<MobEffect, MobEffect> NULL_SHELL = EFFECTS.register("null_shell",
            () -> new NullMobEffect(MobEffectCategory.BENEFICIAL, 0x43D1C1));

    /**
     * A public subclass, since MobEffect's own constructor is protected.
     */
    public static final class NullMobEffect extends MobEffect {
        public NullMobEffect(MobEffectCategory category, int color) {
            super(category, color);
        }
    }

    /**
     * Attach during mod construction so SILENCED, VOID_CHAINS and NULL_SHELL resolve.
     */
    public static void register(IEventBus modBus) {
        EFFECTS.register(modBus);
    }
}
