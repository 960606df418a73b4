// Stand-in for Ars Nouveau's CapabilityRegistry: the mana capability, kept per player.
package com.hollingsworth.arsnouveau.setup.registry;

import com.hollingsworth.arsnouveau.api.mana.IManaCap;
import com.hollingsworth.arsnouveau.common.capability.ManaCap;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.capabilities.EntityCapability;

public final class CapabilityRegistry {
    public static final EntityCapability<IManaCap, Void> MANA_CAPABILITY =
            EntityCapability.createVoid(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "mana"), IManaCap.class);

    /** One pool per player object; a respawned player starts anew. */
    private static final Map<Entity, ManaCap> MANA = new WeakHashMap<>();

    private CapabilityRegistry() {}

    /** Called from ArsNouveau.install: players (fake ones too) answer the capability. */
    public static void register() {
        MANA_CAPABILITY.register(EntityType.PLAYER, (player, context) -> MANA.computeIfAbsent(player, p -> new ManaCap()));
    }
}
