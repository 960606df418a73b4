package dev.renleza.antimage.client.model;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Arcane construct mesh: a plinth carrying four rib plates around a core, a glyph ring, a mask,
 * two floating hands and the seal wheel on its back. Every part hangs off the plinth, so the
 * plinth's bob and tilt carry the whole body.
 */
public final class ArcaneConstructLayer {

    public static final int TEXTURE_WIDTH = 128;
    public static final int TEXTURE_HEIGHT = 64;

    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition base = root.addOrReplaceChild("root", CubeListBuilder.create(),
                PartPose.offset(0, 24, 0));

        // The plinth stands 6 high on the feet; the mask top reaches 44 units, about the 2.7
        // block box.
        PartDefinition plinth = base.addOrReplaceChild("plinth", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-8, 0, -8, 16, 6, 16),
                PartPose.offset(0, -6, 0));

        // Ribs rise from the plinth corners; their pivots at the foot let them splay outward.
        // North is -z and west is -x.
        plinth.addOrReplaceChild("rib_nw", rib(64, 0), PartPose.offset(-6, 0, -6));
        plinth.addOrReplaceChild("rib_ne", rib(72, 0), PartPose.offset(6, 0, -6));
        plinth.addOrReplaceChild("rib_sw", rib(80, 0), PartPose.offset(-6, 0, 6));
        plinth.addOrReplaceChild("rib_se", rib(88, 0), PartPose.offset(6, 0, 6));

        // The core floats between the ribs and is centred on its pivot so it can roll in place.
        PartDefinition core = plinth.addOrReplaceChild("core", CubeListBuilder.create()
                .texOffs(0, 22).addBox(-3, -3, -3, 6, 6, 6),
                PartPose.offset(0, -20, 0));
        core.addOrReplaceChild("core_inner", CubeListBuilder.create()
                .texOffs(24, 22).addBox(-1.5F, -1.5F, -1.5F, 3, 3, 3),
                PartPose.offset(0, 0, 0));

        // Four glyph plates on a ring of radius 9 around the core, spun together.
        plinth.addOrReplaceChild("glyphs", CubeListBuilder.create()
                .texOffs(36, 22).addBox(-2, -2, -9.5F, 4, 4, 1)
                .texOffs(46, 22).addBox(-2, -2, 8.5F, 4, 4, 1)
                .texOffs(56, 22).addBox(8.5F, -2, -2, 1, 4, 4)
                .texOffs(66, 22).addBox(-9.5F, -2, -2, 1, 4, 4),
                PartPose.offset(0, -20, 0));

        // The mask crowns the ribs and turns with the head yaw.
        plinth.addOrReplaceChild("mask", CubeListBuilder.create()
                .texOffs(0, 34).addBox(-4, -6, -3, 8, 8, 6),
                PartPose.offset(0, -32, -1));

        // The hands float at the sides; convergence moves the left hand further to -x.
        plinth.addOrReplaceChild("left_hand", CubeListBuilder.create()
                .texOffs(28, 34).addBox(-2, -3, -2, 4, 6, 4),
                PartPose.offset(-12, -16, 0));
        plinth.addOrReplaceChild("right_hand", CubeListBuilder.create()
                .texOffs(44, 34).addBox(-2, -3, -2, 4, 6, 4),
                PartPose.offset(12, -16, 0));

        // The wheel is a disc in the x-y plane behind the core, so zRot spins it flat.
        plinth.addOrReplaceChild("wheel", CubeListBuilder.create()
                .texOffs(60, 34).addBox(-8, -8, -0.5F, 16, 16, 1),
                PartPose.offset(0, -22, 8));

        return LayerDefinition.create(mesh, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    /** A rib plate 2 wide, 24 tall and 2 deep, rising from its pivot. */
    private static CubeListBuilder rib(int u, int v) {
        return CubeListBuilder.create().texOffs(u, v).addBox(-1, -24, -1, 2, 24, 2);
    }

    private ArcaneConstructLayer() {}
}
