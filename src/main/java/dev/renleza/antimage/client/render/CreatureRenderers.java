/*
 * Groups the client renderers for this mod's two mobs and two projectiles. The mob renderers give
 * geometry, animation and lighting to the vanilla MobRenderer pipeline and add a pulsing
 * EmissiveLayer glow pass. The projectile renderers draw textured quads through FxManager, each
 * piece inside its own pushPose/popPose pair so its transforms stay local to it. Each projectile
 * render override calls super.render last, after its own pose changes have been popped.
 */
package dev.renleza.antimage.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.renleza.antimage.Renleza;
import dev.renleza.antimage.client.fx.FxManager;
import dev.renleza.antimage.client.model.ManaWraithModel;
import dev.renleza.antimage.client.model.RiftAcolyteModel;
import dev.renleza.antimage.content.ArcaneBoltEntity;
import dev.renleza.antimage.content.ManaWraithEntity;
import dev.renleza.antimage.content.NullLanceEntity;
import dev.renleza.antimage.content.RiftAcolyteEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Renderers for creatures and projectiles.
 * <ul>
 *   <li>{@link Acolyte} — acolyte model with an emissive glow layer.</li>
 *   <li>{@link Wraith} — wraith model with an emissive glow layer and fixed block light.</li>
 *   <li>{@link Lance} — crossed quads that follow the lance's yaw and pitch,
 *       plus a camera-facing glow.</li>
 *   <li>{@link Bolt} — a pulsing, spinning billboard.</li>
 * </ul>
 */
public final class CreatureRenderers {

    private CreatureRenderers() {}

    // ── Model layers ───────────────────────────────────────────────────

    public static final ModelLayerLocation ACOLYTE_LAYER =
            new ModelLayerLocation(Renleza.id("rift_acolyte"), "main");
    /**
     * These are the layer ids that context.bakeLayer looks up in the constructors. ACOLYTE_LAYER
     * is also baked by the Hexcaster and Coven renderers, so the geometry behind it is shared by
     * three mobs.
     */
    public static final ModelLayerLocation WRAITH_LAYER =
            new ModelLayerLocation(Renleza.id("mana_wraith"), "main");

    // ── Acolyte ────────────────────────────────────────────────────────

    public static final class Acolyte extends MobRenderer<RiftAcolyteEntity, RiftAcolyteModel> {
        private static final ResourceLocation TEXTURE = Renleza.id("textures/entity/rift_acolyte.png");

        public Acolyte(EntityRendererProvider.Context context) {
            // The 0.5 is the shadow radius in blocks, and each renderer instance bakes its own
            // model from ACOLYTE_LAYER.
            super(context, new RiftAcolyteModel(context.bakeLayer(ACOLYTE_LAYER)), 0.5F);
            // The glow layer renders this renderer's own model with a second texture, so the glow
            // texture uses the same UV layout as rift_acolyte.png.
            addLayer(new EmissiveLayer<>(this, Renleza.id("textures/entity/rift_acolyte_glow.png")));
        }

        @Override
        public ResourceLocation getTextureLocation(RiftAcolyteEntity entity) {
            return TEXTURE;
        }
    }

    // ── Wraith ─────────────────────────────────────────────────────────

    public static final class Wraith extends MobRenderer<ManaWraithEntity, ManaWraithModel> {
        private static final ResourceLocation TEXTURE = Renleza.id("textures/entity/mana_wraith.png");

        public Wraith(EntityRendererProvider.Context context) {
            super(context, new ManaWraithModel(context.bakeLayer(WRAITH_LAYER)), 0.3F);
            addLayer(new EmissiveLayer<>(this, Renleza.id("textures/entity/mana_wraith_glow.png")));
        }

        @Override
        public ResourceLocation getTextureLocation(ManaWraithEntity entity) {
            return TEXTURE;
        }

        @Override
        protected int getBlockLightLevel(ManaWraithEntity entity, BlockPos pos) {
            // Returning 12 for every position replaces the block light sampled at pos, so the
            // wraith stays lit in dark places. Sky light still comes from the world.
            return 12; // ghosts glow
        }
    }

    // ── Null lance — cross quads ───────────────────────────────────────

    public static final class Lance extends EntityRenderer<NullLanceEntity> {
        private static final ResourceLocation TEXTURE = Renleza.id("textures/fx/lance.png");

        public Lance(EntityRendererProvider.Context context) {
            super(context);
        }

        @Override
        public void render(NullLanceEntity entity, float yaw, float partial, PoseStack pose,
                           MultiBufferSource buffers, int light) {
            // Yaw and pitch are interpolated between last tick and this tick by partial (0 to 1),
            // so the lance turns smoothly between ticks. Both rotations are undone by the popPose
            // below, before the glow is drawn.
            pose.pushPose();
            // Yaw toward flight direction
            pose.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partial, entity.yRotO, entity.getYRot()) - 90.0F));
            // Pitch up/down toward flight pitch
            pose.mulPose(Axis.ZP.rotationDegrees(Mth.lerp(partial, entity.xRotO, entity.getXRot())));

            // The quads run along x from -len to 0.4: 2.2 blocks in all, 0.4 ahead of the entity
            // position and 1.8 behind it. w is the half-width, so each plane is 0.9 blocks across.
            float len = 1.8F;
            float w = 0.45F;
            // This is an ARGB value with the alpha fully opaque.
            int color = 0xFF7FF0DC;

            // Two crossed planes so the lance reads from all angles
            FxManager.rawQuad(pose, buffers, TEXTURE,
                    new Vec3(-len, 0, -w), new Vec3(0.4, 0, -w),
                    new Vec3(0.4, 0, w), new Vec3(-len, 0, w), color);
            // The first plane lies in y = 0 and this one in z = 0, so when one is seen edge-on the
            // other still shows its face.
            FxManager.rawQuad(pose, buffers, TEXTURE,
                    new Vec3(-len, -w, 0), new Vec3(0.4, -w, 0),
                    new Vec3(0.4, w, 0), new Vec3(-len, w, 0), color);
            pose.popPose();

            // Camera-facing glow
            pose.pushPose();
            // The camera rotation is applied after the pop, so the glow square faces the viewer
            // whatever the lance's heading.
            pose.mulPose(entityRenderDispatcher.cameraOrientation());
            FxManager.billboard(pose, buffers, FxManager.GLOW, 1.4F, 0xFF3FA79C);
            pose.popPose();

            // This is called after both pops so the base renderer sees the pose as it was passed
            // in.
            super.render(entity, yaw, partial, pose, buffers, light);
        }

        @Override
        public ResourceLocation getTextureLocation(NullLanceEntity entity) {
            return TEXTURE;
        }
    }

    // ── Arcane bolt — a pulsing billboard ──────────────────────────────

    public static final class Bolt extends EntityRenderer<ArcaneBoltEntity> {
        private static final ResourceLocation TEXTURE = Renleza.id("textures/fx/bolt.png");

        public Bolt(EntityRendererProvider.Context context) {
            super(context);
        }

        @Override
        public void render(ArcaneBoltEntity entity, float yaw, float partial, PoseStack pose,
                           MultiBufferSource buffers, int light) {
            pose.pushPose();
            // Lifts the billboard 0.2 blocks above the entity position before it is turned toward
            // the camera.
            pose.translate(0, 0.2, 0);
            pose.mulPose(entityRenderDispatcher.cameraOrientation());
            // The scale factor swings from 0.85 to 1.15. The sine advances 0.8 radians a tick, one
            // cycle about every 7.9 ticks, and adding partial keeps it smooth between ticks.
            float pulse = 1.0F + 0.15F * Mth.sin((entity.tickCount + partial) * 0.8F);
            // Spins the camera-facing quad in its own plane at 12 degrees a tick, one full turn
            // every 30 ticks.
            pose.mulPose(Axis.ZP.rotationDegrees((entity.tickCount + partial) * 12.0F));
            // The larger glow is drawn first (1.36 to 1.84 across the pulse), then the 0.6375 to
            // 0.8625 core texture. Both share the pulse and the spin.
            FxManager.billboard(pose, buffers, FxManager.GLOW, 1.6F * pulse, 0xFF6A2590);
            FxManager.billboard(pose, buffers, TEXTURE, 0.75F * pulse, 0xFFE0A8F5);
            pose.popPose();
            super.render(entity, yaw, partial, pose, buffers, light);
        }

        @Override
        public ResourceLocation getTextureLocation(ArcaneBoltEntity entity) {
            return TEXTURE;
        }
    }
}
