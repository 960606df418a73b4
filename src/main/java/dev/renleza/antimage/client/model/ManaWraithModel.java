/*
 * Poses the wraith each frame: a body bob and lean, a three-link tail wave, and arm strokes,
 * driven by age, head pitch and walk amount. The tail links nest as tail1, tail2, tail3, so each
 * link's rotation adds to its parent's. setupAnim resets every pose first, then sets or adds
 * values.
 */
package dev.renleza.antimage.client.model;

import dev.renleza.antimage.content.ManaWraithEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;

/**
 * Procedural motion for the mana wraith's tiered tail: a slow idle sway plus
 * a ripple that runs tip-ward and strengthens with movement speed.
 */
public final class ManaWraithModel extends HierarchicalModel<ManaWraithEntity> {

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart tail1;
    private final ModelPart tail2;
    private final ModelPart tail3;
    private final ModelPart leftArm;
    private final ModelPart rightArm;

    public ManaWraithModel(ModelPart root) {
        // The translucent entity render type lets partly transparent texels blend instead of being
        // cut out.
        super(RenderType::entityTranslucent);
        this.root = root.getChild("root");
        body = this.root.getChild("body");
        tail1 = body.getChild("tail1");
        tail2 = tail1.getChild("tail2");
        tail3 = tail2.getChild("tail3");
        leftArm = body.getChild("left_arm");
        rightArm = body.getChild("right_arm");
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(ManaWraithEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        root().getAllParts().forEach(ModelPart::resetPose);
        // Every tail and arm wave runs on this base clock of 0.14 radians per tick, so a full tail
        // sway takes about 45 ticks.
        float t = ageInTicks * 0.14F;

        body.y += Mth.sin(t * 0.8F) * 1.5F;
        // A 40° head pitch adds about 0.28 radians, and full walk amount leans the body a further
        // 0.35.
        body.xRot = headPitch * ((float)Math.PI / 180F) * 0.4F + limbSwingAmount * 0.35F;

        tail1.xRot = 0.15F + Mth.sin(t) * 0.18F + limbSwingAmount * 0.4F;
        // Each link lags 0.9 radians behind its parent and swings wider (0.18, 0.28, then 0.38),
        // so the tip moves most; tail3 gets no speed term.
        tail2.xRot = 0.10F + Mth.sin(t - 0.9F) * 0.28F + limbSwingAmount * 0.3F;
        tail3.xRot = 0.10F + Mth.sin(t - 1.8F) * 0.38F;

        tail1.zRot = Mth.sin(t * 0.7F) * 0.10F;
        tail2.zRot = Mth.sin(t * 0.7F - 0.9F) * 0.16F;
        tail3.zRot = Mth.sin(t * 0.7F - 1.8F) * 0.22F;

        // Arms settle back into a swept swimming posture and ripple gently.
        float reach = Mth.sin(t * 1.3F) * 0.15F;
        // Unlike the zRot lines, these add to the rest rotation that resetPose restored, which
        // keeps the mesh's swept arm angle.
        leftArm.xRot += reach - limbSwingAmount * 0.6F;
        rightArm.xRot += -reach - limbSwingAmount * 0.6F;
        leftArm.zRot = -0.2F - Mth.sin(t) * 0.1F;
        rightArm.zRot = 0.2F + Mth.sin(t) * 0.1F;
    }
}
