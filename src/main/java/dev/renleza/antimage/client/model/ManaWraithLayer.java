package dev.renleza.antimage.client.model;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Wraith mesh: head and chest on one body part, two swept-back arms and a three-tier tail that
 * tapers where the legs would be.
 */
public final class ManaWraithLayer {

    public static final int TEXTURE_WIDTH = 64;
    public static final int TEXTURE_HEIGHT = 32;

    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition base = root.addOrReplaceChild("root", CubeListBuilder.create(),
                PartPose.offset(0, 24, 0));

        // The body pivots at the chest, 14 units above the feet: the head spans 28-21 and the
        // chest 21-11 above them, inside the 1.8 block box.
        PartDefinition body = base.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3.5F, -14, -3.5F, 7, 7, 7)          // head
                .texOffs(28, 0).addBox(-4, -7, -2.5F, 8, 10, 5),           // chest
                PartPose.offset(0, -14, 0));

        // Each tail tier hangs from the end of the one above and is narrower.
        PartDefinition tail1 = body.addOrReplaceChild("tail1", CubeListBuilder.create()
                .texOffs(0, 14).addBox(-3, 0, -2, 6, 4, 4),
                PartPose.offset(0, 3, 0));
        PartDefinition tail2 = tail1.addOrReplaceChild("tail2", CubeListBuilder.create()
                .texOffs(20, 15).addBox(-2, 0, -1.5F, 4, 4, 3),
                PartPose.offset(0, 4, 0));
        tail2.addOrReplaceChild("tail3", CubeListBuilder.create()
                .texOffs(34, 15).addBox(-1, 0, -1, 2, 3, 2),
                PartPose.offset(0, 4, 0));

        // The model adds to the arms' xRot, so this 0.35 rad sweep back is their rest pose.
        body.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(44, 15).addBox(-1, 0, -1, 2, 9, 2),
                PartPose.offsetAndRotation(5, -6, 0, 0.35F, 0, 0));
        body.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(52, 15).addBox(-1, 0, -1, 2, 9, 2),
                PartPose.offsetAndRotation(-5, -6, 0, 0.35F, 0, 0));

        return LayerDefinition.create(mesh, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    private ManaWraithLayer() {}
}
