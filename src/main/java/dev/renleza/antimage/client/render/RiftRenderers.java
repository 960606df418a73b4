/*
 * Supplies renderers for four rift mobs, each a vanilla MobRenderer with a baked model and an
 * EmissiveLayer glow pass. Some add a condition on top of that. The knight draws a shield sphere
 * after its model while warded and hurt, the leech's death roll is changed, and the construct
 * skips its glow layer while dormant. The Hexcaster bakes CreatureRenderers.ACOLYTE_LAYER rather
 * than a layer of its own, so it shares that field's geometry.
 */
package dev.renleza.antimage.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.renleza.antimage.Renleza;
import dev.renleza.antimage.client.fx.FxManager;
import dev.renleza.antimage.client.model.ArcaneConstructModel;
import dev.renleza.antimage.client.model.ManaLeechModel;
import dev.renleza.antimage.client.model.RiftAcolyteModel;
import dev.renleza.antimage.client.model.SpellboundKnightModel;
import dev.renleza.antimage.content.ArcaneConstructEntity;
import dev.renleza.antimage.content.ManaLeechEntity;
import dev.renleza.antimage.content.RiftAcolyteEntity;
import dev.renleza.antimage.content.SpellboundKnightEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Renderers for the rift family. The Hexcaster reuses the acolyte model geometry
 * with its own texture.
 */
public final class RiftRenderers {

    private RiftRenderers() {}

    /**
     * These ids are passed to bakeLayer in the constructors, and bakeLayer fails if no layer
     * definition is registered under the id when a renderer is built.
     */
    public static final ModelLayerLocation KNIGHT_LAYER =
            new ModelLayerLocation(Renleza.id("spellbound_knight"), "main");
    public static final ModelLayerLocation LEECH_LAYER =
            new ModelLayerLocation(Renleza.id("mana_leech"), "main");

    // ── Knight ─────────────────────────────────────────────────────────

    public static final class Knight extends MobRenderer<SpellboundKnightEntity, SpellboundKnightModel> {
        private static final ResourceLocation TEXTURE =
                Renleza.id("textures/entity/spellbound_knight.png");

        public Knight(EntityRendererProvider.Context context) {
            // The 0.5 is the shadow radius in blocks.
            super(context, new SpellboundKnightModel(context.bakeLayer(KNIGHT_LAYER)), 0.5F);
            addLayer(new EmissiveLayer<>(this, Renleza.id("textures/entity/spellbound_knight_glow.png")));
        }

        @Override
        public ResourceLocation getTextureLocation(SpellboundKnightEntity entity) {
            return TEXTURE;
        }

        @Override
        public void render(SpellboundKnightEntity entity, float yaw, float partial, PoseStack pose,
                           MultiBufferSource buffers, int light) {
            // super.render pushes and pops its own transforms, so the sphere below is placed
            // relative to the entity's feet without the body-yaw rotation.
            super.render(entity, yaw, partial, pose, buffers, light);
            // All three conditions must hold: the knight is warded, not dying (deathTime still 0),
            // and inside its hurt flash (hurtTime above 0 after a hit). The sphere is centred 1.0
            // block up with radius 1.25, and it never shows during the death animation.
            if (entity.warded() && entity.deathTime == 0 && entity.hurtTime > 0) {
                // Ward flare — a shield sphere while a warded knight is hurt
                FxManager.drawShieldSphere(pose, buffers, new Vec3(0, 1.0, 0), 1.25F,
                        0xFFE0A8F5, entity.tickCount + partial);
            }
        }
    }

    // ── Hexcaster — acolyte shape, own texture and glow ────────────────

    public static final class Hexcaster extends MobRenderer<RiftAcolyteEntity, RiftAcolyteModel> {
        private static final ResourceLocation TEXTURE =
                Renleza.id("textures/entity/hexcaster.png");

        public Hexcaster(EntityRendererProvider.Context context) {
            // This uses the same baked geometry as the acolyte, so an edit to the acolyte layer
            // definition changes both mobs. Only the textures differ.
            super(context, new RiftAcolyteModel(context.bakeLayer(CreatureRenderers.ACOLYTE_LAYER)), 0.5F);
            addLayer(new EmissiveLayer<>(this, Renleza.id("textures/entity/hexcaster_glow.png")));
        }

        @Override
        public ResourceLocation getTextureLocation(RiftAcolyteEntity entity) {
            return TEXTURE;
        }
    }

    // ── Mana leech ─────────────────────────────────────────────────────

    public static final class Leech extends MobRenderer<ManaLeechEntity, ManaLeechModel> {
        private static final ResourceLocation TEXTURE =
                Renleza.id("textures/entity/mana_leech.png");

        public Leech(EntityRendererProvider.Context context) {
            // The 0.3-block shadow matches the wraith's, smaller than the knight's.
            super(context, new ManaLeechModel(context.bakeLayer(LEECH_LAYER)), 0.3F);
            addLayer(new EmissiveLayer<>(this, Renleza.id("textures/entity/mana_leech_glow.png")));
        }

        @Override
        public ResourceLocation getTextureLocation(ManaLeechEntity entity) {
            return TEXTURE;
        }

        @Override
        protected float getFlipDegrees(ManaLeechEntity entity) {
            // The value is the end angle of the death roll as deathTime advances, so 180 leaves
            // the leech lying upside down.
            return 180.0F; // turns fully over on death
        }
    }

    // ── Arcane construct — runes glow only while awake ─────────────────

    public static final ModelLayerLocation CONSTRUCT_LAYER =
            new ModelLayerLocation(Renleza.id("arcane_construct"), "main");

    public static final class Construct extends MobRenderer<ArcaneConstructEntity, ArcaneConstructModel> {
        private static final ResourceLocation TEXTURE =
                Renleza.id("textures/entity/arcane_construct.png");

        public Construct(EntityRendererProvider.Context context) {
            // At 0.8 blocks this is the largest shadow radius in the file.
            super(context, new ArcaneConstructModel(context.bakeLayer(CONSTRUCT_LAYER)), 0.8F);
            // Emissive runes only stir when it is not dormant
            addLayer(new EmissiveLayer<ArcaneConstructEntity, ArcaneConstructModel>(
                    this, Renleza.id("textures/entity/arcane_construct_glow.png")) {
                @Override
                public void render(PoseStack pose, MultiBufferSource buffers, int light,
                                   ArcaneConstructEntity entity, float limbSwing,
                                   float limbSwingAmount, float partialTick,
                                   float ageInTicks, float netHeadYaw, float headPitch) {
                    // While dormant the whole glow pass is skipped. When awake it defers to
                    // EmissiveLayer.render, which still applies its own invisibility check and
                    // pulse.
                    if (!entity.dormant()) {
                        super.render(pose, buffers, light, entity, limbSwing, limbSwingAmount,
                                partialTick, ageInTicks, netHeadYaw, headPitch);
                    }
                }
            });
        }

        @Override
        public ResourceLocation getTextureLocation(ArcaneConstructEntity entity) {
            return TEXTURE;
        }
    }
}
