package dev.renleza.antimage;

import dev.renleza.antimage.compat.ArsCompat;
import dev.renleza.antimage.compat.IronsCompat;
import dev.renleza.antimage.content.ModArmorMaterials;
import dev.renleza.antimage.content.ModBlocks;
import dev.renleza.antimage.content.ModComponents;
import dev.renleza.antimage.content.ModEffects;
import dev.renleza.antimage.content.ModEntities;
import dev.renleza.antimage.content.ModItems;
import dev.renleza.antimage.content.ModMenus;
import dev.renleza.antimage.content.ModParticles;
import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.content.ModWorldgen;
import dev.renleza.antimage.gameplay.NullEvents;
import dev.renleza.antimage.net.Packets;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Renleza mod container and registry registration entry point.
 */
@Mod(Renleza.MOD_ID)
public final class Renleza {
    public static final String MOD_ID = "renleza";

    /**
     * Runs once at mod load. modBus carries the mod lifecycle and registry events, while
     * NeoForge.EVENT_BUS below carries in-game events. Listeners must go on the matching bus or
     * they never fire.
     */
    public Renleza(IEventBus modBus) {
        // Content registries
        ModArmorMaterials.register(modBus);
        ModBlocks.register(modBus);
        ModItems.register(modBus);
        ModEntities.register(modBus);
        ModParticles.register(modBus);
        ModSounds.register(modBus);
        ModEffects.register(modBus);
        ModComponents.register(modBus);
        ModMenus.register(modBus);
        ModWorldgen.register(modBus);

        // Networking and compatibility lifecycle
        modBus.addListener(Packets::register);
        IronsCompat.registerHooks();
        ArsCompat.registerHooks();

        // Game events live on the game bus; ClientEvents (client dist only) is
        // self-subscribing via @EventBusSubscriber.
        NeoForge.EVENT_BUS.register(NullEvents.class);
    }

    /**
     * Builds an id in this mod's namespace, so id("hud") gives renleza:hud. The path must be a
     * valid resource path (lowercase, no spaces) or the call throws.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
