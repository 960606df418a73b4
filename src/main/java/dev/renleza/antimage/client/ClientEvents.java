/*
 * Registers everything the client needs on the mod bus: key bindings, bow model properties, HUD
 * and flash overlays, entity renderers with their model layers, particle providers and the forge
 * menu screen. The five key mappings are created here and polled each tick by ClientGameEvents, so
 * both classes must use these same instances. Each renderer that bakes a model layer depends on a
 * matching definition in layerDefinitions, and the two lists have to be kept in step.
 */
package dev.renleza.antimage.client;

import dev.renleza.antimage.Renleza;
import dev.renleza.antimage.client.fx.FxManager;
import dev.renleza.antimage.client.fx.NullParticles;
import dev.renleza.antimage.client.fx.ScreenFlash;
import dev.renleza.antimage.client.model.ArcaneConstructLayer;
import dev.renleza.antimage.client.model.ManaLeechLayer;
import dev.renleza.antimage.client.model.ManaWraithLayer;
import dev.renleza.antimage.client.model.RiftAcolyteLayer;
import dev.renleza.antimage.client.model.SealWheelLayer;
import dev.renleza.antimage.client.model.SpellboundKnightLayer;
import dev.renleza.antimage.client.render.CreatureRenderers;
import dev.renleza.antimage.client.render.RiftRenderers;
import dev.renleza.antimage.client.render.SealWheelRenderer;
import dev.renleza.antimage.client.render.StoryRenderers;
import dev.renleza.antimage.content.ModEntities;
import dev.renleza.antimage.content.ModItems;
import dev.renleza.antimage.content.ModMenus;
import dev.renleza.antimage.content.ModParticles;
import dev.renleza.antimage.content.NullBowItem;
import dev.renleza.antimage.net.Packets;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

import org.lwjgl.glfw.GLFW;

/**
 * Client registrations on the mod bus; the client game-bus work lives in
 * {@link ClientGameEvents}.
 */
@EventBusSubscriber(modid = Renleza.MOD_ID, value = Dist.CLIENT,
    bus = EventBusSubscriber.Bus.MOD)
public final class ClientEvents {

    /**
     * Each binding has a translation key, a default key and a shared category; the defaults are R,
     * V, G, H and Z.
     */
    static final KeyMapping CAST = new KeyMapping(
        "key.renleza.cast", GLFW.GLFW_KEY_R, "key.categories.renleza");
    static final KeyMapping NEXT = new KeyMapping(
        "key.renleza.next", GLFW.GLFW_KEY_V, "key.categories.renleza");
    static final KeyMapping PARRY = new KeyMapping(
        "key.renleza.parry", GLFW.GLFW_KEY_G, "key.categories.renleza");
    static final KeyMapping GUIDE = new KeyMapping(
        "key.renleza.guide", GLFW.GLFW_KEY_H, "key.categories.renleza");
    static final KeyMapping ULT = new KeyMapping(
        "key.renleza.ultimate", GLFW.GLFW_KEY_Z, "key.categories.renleza");

    private ClientEvents() {
    }

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // Points the packet layer's effect callback at FxManager, so that effect packets arriving
        // on this client are played.
        Packets.fxHandler = FxManager::handle;
        // Item property registration is deferred with enqueueWork because setup events can run off
        // the main thread and the property registry is not safe to write from several threads.
        event.enqueueWork(() -> {
            NullBowItem bow = (NullBowItem) ModItems.NULL_BOW.get();
            // The pull value is the ticks used so far divided by 20. For example, 72000 duration
            // minus 71990 remaining gives 10 ticks, so 0.5; 30 ticks gives 1.5. The value is zero
            // when no entity holds the stack or it is not the item in use. Model overrides choose
            // the drawn bow frame from this value.
            ItemProperties.register(bow,
                ResourceLocation.withDefaultNamespace("pull"),
                (stack, level, entity, seed) -> entity != null
                    && entity.getUseItem() == stack
                    ? (stack.getUseDuration(entity)
                    - entity.getUseItemRemainingTicks())
                    / 20.0F : 0.0F);
            // Gives 1 only while the entity is actively using this exact stack, so the pulling
            // model shows only during the draw.
            ItemProperties.register(bow,
                ResourceLocation.withDefaultNamespace("pulling"),
                (stack, level, entity, seed) -> entity != null
                    && entity.isUsingItem()
                    && entity.getUseItem() == stack ? 1.0F : 0.0F);
        });
    }

    /**
     * All five mappings must be registered here, or they appear neither in the controls menu nor
     * respond to keys.
     */
    @SubscribeEvent
    public static void keys(RegisterKeyMappingsEvent event) {
        event.register(CAST);
        event.register(NEXT);
        event.register(PARRY);
        event.register(GUIDE);
        event.register(ULT);
    }

    /**
     * Both layers are placed above everything else. Because each call lands on top, the flash is
     * drawn over the HUD. The flash gets the partial tick, which lets its fade interpolate between
     * ticks.
     */
    @SubscribeEvent
    public static void layers(RegisterGuiLayersEvent event) {
        event.registerAboveAll(Renleza.id("hud"), Hud::render);
        event.registerAboveAll(Renleza.id("flash"), (g, delta) ->
            ScreenFlash.render(g, delta.getGameTimeDeltaPartialTick(false)));
    }

    /**
     * Maps each entity type to a renderer factory. The factories run when renderers are built, so
     * they can bake layers registered in layerDefinitions.
     */
    @SubscribeEvent
    public static void renderers(
            EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.ARCHMAGE.get(),
            ArchmageRenderer::new);
        event.registerEntityRenderer(ModEntities.RIFT_ACOLYTE.get(),
            CreatureRenderers.Acolyte::new);
        event.registerEntityRenderer(ModEntities.MANA_WRAITH.get(),
            CreatureRenderers.Wraith::new);
        event.registerEntityRenderer(ModEntities.NULL_LANCE.get(),
            CreatureRenderers.Lance::new);
        event.registerEntityRenderer(ModEntities.ARCANE_BOLT.get(),
            CreatureRenderers.Bolt::new);
        event.registerEntityRenderer(ModEntities.SEAL_WHEEL.get(),
            SealWheelRenderer::new);
        event.registerEntityRenderer(ModEntities.SEALED_ANTIMAGE.get(),
            StoryRenderers.Statue::new);
        registerCoven(event);
        event.registerEntityRenderer(ModEntities.SPELLBOUND_KNIGHT.get(),
            RiftRenderers.Knight::new);
        event.registerEntityRenderer(ModEntities.MANA_LEECH.get(),
            RiftRenderers.Leech::new);
        event.registerEntityRenderer(ModEntities.ARCANE_CONSTRUCT.get(),
            RiftRenderers.Construct::new);
        // The chakram uses the plain thrown-item renderer at 1.4 times scale, with full brightness
        // set so it ignores world lighting.
        event.registerEntityRenderer(ModEntities.RIFT_CHAKRAM.get(),
            ctx -> new ThrownItemRenderer<>(ctx, 1.4f, true));
    }

    /** Renderers for the coven witch and the hexcaster. */
    private static void registerCoven(
            EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.COVEN_WITCH.get(),
            ctx -> new StoryRenderers.Coven(ctx));
        event.registerEntityRenderer(ModEntities.HEXCASTER.get(),
            ctx -> new RiftRenderers.Hexcaster(ctx));
    }

    /**
     * Each location here must equal the one its renderer bakes. If an entry is missing, baking
     * that layer fails when the renderer is built.
     */
    @SubscribeEvent
    public static void layerDefinitions(
            EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(ArchmageRenderer.LAYER,
            ArchmageRenderer::layer);
        event.registerLayerDefinition(CreatureRenderers.ACOLYTE_LAYER,
            RiftAcolyteLayer::create);
        event.registerLayerDefinition(CreatureRenderers.WRAITH_LAYER,
            ManaWraithLayer::create);
        event.registerLayerDefinition(SealWheelRenderer.LAYER,
            SealWheelLayer::create);
        event.registerLayerDefinition(RiftRenderers.KNIGHT_LAYER,
            SpellboundKnightLayer::create);
        event.registerLayerDefinition(RiftRenderers.LEECH_LAYER,
            ManaLeechLayer::create);
        event.registerLayerDefinition(RiftRenderers.CONSTRUCT_LAYER,
            ArcaneConstructLayer::create);
    }

    /**
     * All four particle types share one provider class, and each passes a different index, 0 to 3,
     * along with its own sprite set.
     */
    @SubscribeEvent
    public static void particles(
            RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticles.SPARK.get(),
            sprites -> new NullParticles.Provider(sprites, 0));
        event.registerSpriteSet(ModParticles.RUNE.get(),
            sprites -> new NullParticles.Provider(sprites, 1));
        event.registerSpriteSet(ModParticles.MOTE.get(),
            sprites -> new NullParticles.Provider(sprites, 2));
        event.registerSpriteSet(ModParticles.SHARD.get(),
            sprites -> new NullParticles.Provider(sprites, 3));
    }

    /**
     * Opens a NullForgeScreen whenever the server opens a NULL_FORGE menu for this player.
     */
    @SubscribeEvent
    public static void screens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.NULL_FORGE.get(),
            (menu, inventory, title) ->
                new NullForgeScreen(menu, inventory, title));
    }
}
