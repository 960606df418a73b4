package dev.renleza.antimage.client.model;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Robed caster mesh shared by the acolyte, the hexcaster and the coven: humanoid limbs, a skirt
 * on the body and a staff in the right hand.
 */
public final class RiftAcolyteLayer {

    /** The staff box at (56,0), 1x20x1, covers u 56-60 and v 0-21. */
    public static final int TEXTURE_WIDTH = 64;
    public static final int TEXTURE_HEIGHT = 64;

    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The "root" sits at the feet, 24 units down, so every part above it uses a negative y.
        PartDefinition body = root.addOrReplaceChild("root", CubeListBuilder.create(),
                PartPose.offset(0, 24, 0));

        // The head pivots at the neck, on top of the body.
        body.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4, -8, -4, 8, 8, 8)
                .texOffs(32, 0).addBox(-4.5F, -8.5F, -4.5F, 9, 4, 9),      // hood
                PartPose.offset(0, -24, 0));

        // The torso runs from the neck down to the waist at y -12.
        PartDefinition torso = body.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(16, 16).addBox(-4, 0, -2, 8, 12, 4),
                PartPose.offset(0, -24, 0));
        // The skirt hangs from the waist, so its tilt swings the hem.
        torso.addOrReplaceChild("skirt", CubeListBuilder.create()
                .texOffs(0, 36).addBox(-4.5F, 0, -2.5F, 9, 10, 5),
                PartPose.offset(0, 12, 0));

        // Arms pivot at the shoulders, 2 below the neck and 5 to each side.
        PartDefinition rightArm = body.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 16).addBox(-3, -2, -2, 4, 12, 4),
                PartPose.offset(-5, -22, 0));
        body.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(40, 32).addBox(-1, -2, -2, 4, 12, 4),
                PartPose.offset(5, -22, 0));
        // The staff sits in the right fist and stands upright along the arm.
        rightArm.addOrReplaceChild("staff", CubeListBuilder.create()
                .texOffs(56, 0).addBox(-0.5F, -10, -0.5F, 1, 20, 1),
                PartPose.offset(-1, 9, -1));

        // Legs pivot at the hips.
        body.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-2, 0, -2, 4, 12, 4),
                PartPose.offset(-1.9F, -12, 0));
        body.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(28, 36).addBox(-2, 0, -2, 4, 12, 4),
                PartPose.offset(1.9F, -12, 0));

        return LayerDefinition.create(mesh, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    private RiftAcolyteLayer() {}
}
