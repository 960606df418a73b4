package dev.renleza.antimage.client.model;

import dev.renleza.antimage.content.SpellboundKnightEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Heavy melee procedurals: an idle head bob, the blade swipe on attack swing,
 * a slumped posture while unwarded, and the ward plates orbiting the torso
 * while the ward stands.
 */
public final class SpellboundKnightModel extends HierarchicalModel<SpellboundKnightEntity> {
    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart blade;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;
    private final ModelPart plates;

    public SpellboundKnightModel(ModelPart root) {
        // The layer has no "root" wrapper, so the given part is the root itself.
        this.root = root;
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.blade = rightArm.getChild("blade");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
        this.plates = root.getChild("plates");
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(SpellboundKnightEntity entity, float limbSwing, float limbSwingAmount, float age, float headYaw, float headPitch) {
        // Reset needed because head.y, the arm y, plates.y and rightArm.xRot are all changed
        // relatively below.
        root().getAllParts().forEach(ModelPart::resetPose);
        boolean warded = entity.warded();
        // slump is 0 or 1. When unwarded, the head tips an extra 0.25 rad and sinks 1.2 units, and
        // the arms and body sag.
        float slump = warded ? 0.0F : 1.0F;

        head.yRot = headYaw * ((float)Math.PI / 180F);
        head.xRot = headPitch * ((float)Math.PI / 180F) + 0.25F * slump;
        // Slow idle bob; the head sinks while unwarded.
        head.y += Mth.sin(age * 0.09F) * 0.6F + 1.2F * slump;

        // Legs swing up to ±1.2 rad at full limbSwingAmount, and the arms swing 0.6 of that,
        // opposed.
        float walk = Mth.cos(limbSwing * 0.6662F) * 1.2F * limbSwingAmount;
        rightLeg.xRot = walk;
        leftLeg.xRot = -walk;
        rightArm.xRot = -walk * 0.6F;
        leftArm.xRot = walk * 0.6F;
        // Arms bob slightly out of phase.
        rightArm.y += Mth.sin(age * 0.1F) * 0.5F;
        // A 1.7 rad phase offset keeps the two arms from bobbing in step.
        leftArm.y += Mth.sin(age * 0.1F + 1.7F) * 0.5F;

        // Unwarded: arms hang slack and the posture slumps.
        rightArm.zRot = 0.06F + 0.12F * slump;
        leftArm.zRot = -0.06F - 0.12F * slump;
        body.xRot = 0.12F * slump;
        // Rest tilt for the blade. The attack branch overrides it.
        blade.xRot = 1.1F;

        // Overhead blade sweep while the attack swing runs.
        if(this.attackTime > 0.0F) {
            // swing is 0 at the start and end of the attack and peaks at 1 when attackTime is 0.25
            // (sqrt 0.5). At the peak the arm lifts 2 rad and the blade tilt drops to 0.1.
            float swing = Mth.sin(Mth.sqrt(this.attackTime) * (float)Math.PI);
            // -= stacks the sweep onto the walk swing instead of replacing it.
            rightArm.xRot -= 2.0F * swing;
            rightArm.yRot = -0.4F * swing;
            blade.xRot = 1.1F - 1.0F * swing;
        }

        // Plates hover and turn while warded.
        plates.visible = warded;
        plates.yRot = age * 0.06F;
        plates.y += Mth.sin(age * 0.05F) * 1.2F;
    }
}
