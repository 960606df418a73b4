package dev.renleza.antimage.client.model;

import dev.renleza.antimage.content.ArcaneConstructEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Procedural pose for the arcane construct. The four rib plates and the two
 * hands move for each attack, the core pushes forward while the beam vents,
 * and the dormant pose drops every part apart. Everything is computed here,
 * no keyframes are used.
 */
@SuppressWarnings("null")
public final class ArcaneConstructModel extends HierarchicalModel<ArcaneConstructEntity> {

    private final ModelPart root;
    private final ModelPart plinth;
    private final ModelPart ribNw;
    private final ModelPart ribNe;
    private final ModelPart ribSw;
    private final ModelPart ribSe;
    private final ModelPart core;
    private final ModelPart coreInner;
    private final ModelPart glyphs;
    private final ModelPart mask;
    private final ModelPart leftHand;
    private final ModelPart rightHand;
    private final ModelPart wheel;

    /**
     * The child names must match the baked layer; getChild throws when a name is not found.
     */
    public ArcaneConstructModel(ModelPart root) {
        this.root = root.getChild("root");
        this.plinth = this.root.getChild("plinth");
        this.ribNw = plinth.getChild("rib_nw");
        this.ribNe = plinth.getChild("rib_ne");
        this.ribSw = plinth.getChild("rib_sw");
        this.ribSe = plinth.getChild("rib_se");
        this.core = plinth.getChild("core");
        this.coreInner = core.getChild("core_inner");
        this.glyphs = plinth.getChild("glyphs");
        this.mask = plinth.getChild("mask");
        this.leftHand = plinth.getChild("left_hand");
        this.rightHand = plinth.getChild("right_hand");
        this.wheel = plinth.getChild("wheel");
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(ArcaneConstructEntity entity, float limbSwing, float limbSwingAmount,
            float age, float headYaw, float headPitch) {
        // Every later step adds to the part fields, so the pose is reset first; without it the
        // offsets would pile up from frame to frame.
        root().getAllParts().forEach(ModelPart::resetPose);

        // The age is the tick count plus the partial tick, so this difference is the fraction of
        // the current tick for dormantAnim to interpolate with.
        float partial = age - entity.tickCount;
        // While dormant, the drift time blends toward the frozen age so the
        // slow motions stop where they were.
        float dormant = entity.dormantAnim(partial);
        float alive = 1f - dormant;
        // Example: dormant 0.25, age 100 and frozenAge 80 give t = 75 + 20 = 95. At dormant 1, t
        // stays at the frozen age and every t-driven rotation holds still.
        float t = age * alive + entity.frozenAge() * dormant;

        // Idle — the plinth bobs and the core rolls.
        plinth.y += Mth.sin(t * 0.08f) * 1.0f * alive;
        plinth.xRot = limbSwingAmount * 0.14f * alive;
        core.yRot = t * 0.08f;
        core.xRot = Mth.sin(t * 0.03f) * 0.3f;
        coreInner.yRot = -t * 0.15f;
        glyphs.yRot = -t * 0.12f;
        wheel.zRot = t * 0.02f;
        wheel.visible = !entity.wheelOut();
        mask.yRot = headYaw * Mth.DEG_TO_RAD * 0.6f * alive;
        mask.y += Mth.sin(t * 0.08f + 1.2f) * 0.6f * alive;
        leftHand.y += Mth.sin(t * 0.1f) * 1.0f;
        // The half-turn phase offset makes the two hands bob opposite each other.
        rightHand.y += Mth.sin(t * 0.1f + Mth.PI) * 1.0f;

        // Convergence — the hands rise and spread apart.
        float conv = entity.attackAnim(ArcaneConstructEntity.CONVERGENCE, age);
        if (conv > 0f) {
            // swept saturates once conv reaches about 0.77 (1/1.3), so the hands hold their full
            // 11-unit rise and 5-unit spread for the rest of the clip.
            float swept = Math.min(1f, conv * 1.3f);
            leftHand.y -= 11f * swept;
            rightHand.y -= 11f * swept;
            leftHand.x -= 5f * swept;
            rightHand.x += 5f * swept;
        }
        // Slam — both hands plant and hammer down.
        float slam = entity.attackAnim(ArcaneConstructEntity.SLAM, age);
        if (slam > 0f) {
            // The offset is largest while slam is small and shrinks to nothing at slam 1. At
            // exactly 0 the block is skipped.
            float down = 1f - slam;
            leftHand.y += 9f * down;
            rightHand.y += 9f * down;
            leftHand.x -= 7f * down;
            rightHand.x += 7f * down;
            plinth.xRot += 0.15f * down;
        }
        // Beam — the core pushes forward and the rib plates open.
        float beam = entity.attackAnim(ArcaneConstructEntity.BEAM, age);
        if (beam > 0f) {
            // vent reaches 1 at beam 0.25, so the core and ribs open early and stay open.
            float vent = Math.min(1f, beam * 4f);
            core.z -= 3f * vent;
            mask.xRot -= 0.4f * vent;
            splay(0.3f * vent);
        }

        // Dormant — hands, core, glyphs and mask sink and the ribs fall open.
        if (dormant > 0f) {
            leftHand.y += 17f * dormant;
            rightHand.y += 17f * dormant;
            leftHand.xRot += 0.5f * dormant;
            rightHand.xRot -= 0.5f * dormant;
            core.y += 6f * dormant;
            glyphs.y += 7f * dormant;
            mask.xRot += 0.6f * dormant;
            mask.y += 3f * dormant;
            plinth.y += 3f * dormant;
            // splay adds to the rib angles, so a beam during the dormant fade can open them by up
            // to 0.3 + 0.45 = 0.75 radians.
            splay(0.45f * dormant);
        }
    }

    /**
     * Tilts each rib by angle radians. On z, west ribs turn negative and east ribs positive; on x,
     * north ribs turn negative and south ribs positive.
     */
    private void splay(float angle) {
        ribNw.zRot -= angle;
        ribNw.xRot -= angle;
        ribNe.zRot += angle;
        ribNe.xRot -= angle;
        ribSw.zRot -= angle;
        ribSw.xRot += angle;
        ribSe.zRot += angle;
        ribSe.xRot += angle;
    }
}
