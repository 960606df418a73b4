/*
 * Animates a staff-carrying caster by mixing walk procedurals with two keyframed clips built
 * through Keyframes. setupAnim resets every pose, sets head look and gait, then calls animate with
 * the entity's idle and cast animation states. Because this runs last, keyframe values are added
 * on top of the gait rotations instead of replacing them.
 */
package dev.renleza.antimage.client.model;

import dev.renleza.antimage.content.RiftAcolyteEntity;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

public final class RiftAcolyteModel extends HierarchicalModel<RiftAcolyteEntity> {

    /**
     * Idle: the staff sways slowly, the off hand drifts and the head bobs.
     * Cast: the right hand thrusts the staff forward and up (~115° pitch)
     * while the off hand rises and gestures and the torso leans in.
     */
    static final AnimationDefinition IDLE = Keyframes.of(3.0F, true)
            .rot("staff", 0, 0, 0, 0, 1.5F, 3, 0, 2, 3, 0, 0, 0)
            .rot("left_arm", 0, 0, 0, -4, 1.5F, 2, 0, -6, 3, 0, 0, -4)
            .pos("head", 0, 0, 0, 0, 1.5F, 0, -0.3F, 0, 3, 0, 0, 0)
            .build();

    /**
     * Loops over 0.8 seconds; each track ends on its starting value, so the 0.4-second peak
     * repeats without a jump.
     */
    static final AnimationDefinition CAST = Keyframes.of(0.8F, true)
            .rot("right_arm", 0, -115, 0, 0, 0.4F, -120, 5, 3, 0.8F, -115, 0, 0)
            .rot("staff", 0, 70, 0, 0, 0.4F, 75, 0, 0, 0.8F, 70, 0, 0)
            .rot("left_arm", 0, -70, 25, 0, 0.4F, -80, 15, -10, 0.8F, -70, 25, 0)
            .rot("body", 0, 0, 0, 0, 0.4F, -4, 0, 0, 0.8F, 0, 0, 0)
            .build();

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;
    private final ModelPart body;
    private final ModelPart skirt;

    public RiftAcolyteModel(ModelPart root) {
        this.root = root.getChild("root");
        this.head = this.root.getChild("head");
        this.rightArm = this.root.getChild("right_arm");
        this.leftArm = this.root.getChild("left_arm");
        this.rightLeg = this.root.getChild("right_leg");
        this.leftLeg = this.root.getChild("left_leg");
        this.body = this.root.getChild("body");
        // The skirt is a child of body, so the body's gait yaw also turns the skirt.
        this.skirt = this.body.getChild("skirt");
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(RiftAcolyteEntity e, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        root().getAllParts().forEach(ModelPart::resetPose);
        // Degrees to radians.
        head.yRot = netHeadYaw * ((float) Math.PI / 180F);
        head.xRot = headPitch * ((float) Math.PI / 180F);

        // The phase factor matches vanilla humanoid gait timing; at walk amount 1 swing ranges
        // from -1 to 1, so the legs reach ±1.2 radians and the arms ±0.5.
        float swing = Mth.cos(limbSwing * 0.6662F) * limbSwingAmount;
        rightLeg.xRot = swing * 1.2F;
        leftLeg.xRot = -swing * 1.2F;
        rightArm.xRot = -swing * 0.5F;
        leftArm.xRot = swing * 0.5F;
        // Skirt tilts off the body and sways with the gait.
        skirt.xRot = Math.abs(swing) * 0.25F;
        skirt.zRot = Mth.sin(limbSwing * 0.6662F) * 0.06F * limbSwingAmount;
        body.yRot = Mth.sin(limbSwing * 0.6662F) * 0.08F * limbSwingAmount;
        // Walking bob.
        head.y -= Math.abs(Mth.sin(limbSwing * 0.6662F)) * limbSwingAmount * 0.6F;

        // Both clips are applied every frame; each entity animation state decides whether its clip
        // is running, and a running cast adds its large arm pitch to the gait swing.
        animate(e.idleAnimation, IDLE, ageInTicks);
        animate(e.castAnimation, CAST, ageInTicks);
    }
}
