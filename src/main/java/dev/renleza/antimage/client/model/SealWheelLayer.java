package dev.renleza.antimage.client.model;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/** The seal wheel: a disc and its hub, which the renderer spins about z. */
public final class SealWheelLayer {

    public static final int TEXTURE_WIDTH = 64;
    public static final int TEXTURE_HEIGHT = 32;

    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // No "root" wrapper: the renderer looks up "wheel" on the mesh root. The pivot 14.4 units
        // down from the model origin is 0.6 blocks above the feet, the middle of the 1.2 box.
        root.addOrReplaceChild("wheel", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-8, -8, -0.5F, 16, 16, 1)             // disc
                .texOffs(34, 0).addBox(-2, -2, -1.5F, 4, 4, 3),             // hub
                PartPose.offset(0, 14.4F, 0));

        return LayerDefinition.create(mesh, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    private SealWheelLayer() {}
}
