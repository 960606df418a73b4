// Stand-in for Minecraft's PlayerModel: the humanoid with sleeves, trousers and jacket that follow their limbs.
package net.minecraft.client.model;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart leftSleeve;
    public final ModelPart rightSleeve;
    public final ModelPart leftPants;
    public final ModelPart rightPants;
    public final ModelPart jacket;

    public PlayerModel(ModelPart root) {
        super(root);
        leftSleeve = root.getChild("left_sleeve");
        rightSleeve = root.getChild("right_sleeve");
        leftPants = root.getChild("left_pants");
        rightPants = root.getChild("right_pants");
        jacket = root.getChild("jacket");
    }

    /** The 64x64 player mesh: humanoid parts plus their outer layers. */
    public static MeshDefinition createMesh() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4, -8, -4, 8, 8, 8), PartPose.ZERO);
        root.addOrReplaceChild("hat", CubeListBuilder.create().texOffs(32, 0).addBox(-4, -8, -4, 8, 8, 8), PartPose.ZERO);
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16).addBox(-4, 0, -2, 8, 12, 4), PartPose.ZERO);
        root.addOrReplaceChild("jacket", CubeListBuilder.create().texOffs(16, 32).addBox(-4, 0, -2, 8, 12, 4), PartPose.ZERO);
        limb(root, "right_arm", "right_sleeve", 40, 16, 40, 32, -3, -2, -5, 2);
        limb(root, "left_arm", "left_sleeve", 32, 48, 48, 48, -1, -2, 5, 2);
        limb(root, "right_leg", "right_pants", 0, 16, 0, 32, -2, 0, -1.9f, 12);
        limb(root, "left_leg", "left_pants", 16, 48, 0, 48, -2, 0, 1.9f, 12);
        return mesh;
    }

    /** A 4x12x4 limb and its outer layer, both pivoting at (pivotX, pivotY, 0). */
    private static void limb(PartDefinition root, String name, String outer, int u, int v, int outerU, int outerV,
            float boxX, float boxY, float pivotX, float pivotY) {
        PartPose pose = PartPose.offset(pivotX, pivotY, 0);
        root.addOrReplaceChild(name, CubeListBuilder.create().texOffs(u, v).addBox(boxX, boxY, -2, 4, 12, 4), pose);
        root.addOrReplaceChild(outer, CubeListBuilder.create().texOffs(outerU, outerV).addBox(boxX, boxY, -2, 4, 12, 4), pose);
    }

    @Override
    protected List<ModelPart> parts() {
        return List.of(head, hat, body, jacket, rightArm, rightSleeve, leftArm, leftSleeve,
                rightLeg, rightPants, leftLeg, leftPants);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch) {
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        leftPants.copyFrom(leftLeg);
        rightPants.copyFrom(rightLeg);
        leftSleeve.copyFrom(leftArm);
        rightSleeve.copyFrom(rightArm);
        jacket.copyFrom(body);
    }
}
