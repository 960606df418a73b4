/*
 * Builds the knight's static mesh as parts directly under the root. The part names match the
 * lookups in SpellboundKnightModel, with blade nested under right_arm so it follows the arm's
 * rotation. The plates part holds four 7-tall slabs placed 9 to 10 units out on each side, in a
 * ring centred 6 units below the origin; spinning that one part about y turns the whole ring.
 */
package dev.renleza.antimage.client.model;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Humanoid heavy knight mesh: armoured body, helm, arms with a blade in the
 * right hand, legs and a ring of ward plates.
 */
public final class SpellboundKnightLayer {

    /**
     * Every texOffs plus its box's UV layout must fit inside 128 by 64. For example, the fist at
     * (122, 14), a 2×1×1 box, unwraps to 2*(1+2) = 6 wide, reaching exactly 128.
     */
    public static final int TEXTURE_WIDTH = 128;
    public static final int TEXTURE_HEIGHT = 64;

    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The body pivots at the origin; the cuirass spans y 0 to 11, with the lames below it to
        // 13.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(32, 0).addBox(-4.5F, 0.0F, -2.5F, 9.0F, 11.0F, 5.0F)      // cuirass
                .texOffs(92, 20).addBox(-3.5F, 11.0F, -2.0F, 7.0F, 2.0F, 4.0F),     // lames
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // The head pivots 1 unit above the origin, so the helm spans y -10 to -2 and the crest
        // sits above it from -13 to -10.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -9.0F, -4.0F, 8.0F, 8.0F, 8.0F)        // greathelm
                .texOffs(114, 20).addBox(-1.0F, -12.0F, -1.0F, 2.0F, 3.0F, 2.0F),    // crest
                PartPose.offset(0.0F, -1.0F, 0.0F));

        // The shoulder pivot at (-5, 2) is the point that xRot swings the whole arm, and the blade
        // with it, around.
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(86, 0).addBox(-3.0F, -3.0F, -3.0F, 4.0F, 4.0F, 6.0F)       // plated shoulder
                .texOffs(0, 16).addBox(-2.5F, 4.0F, -2.0F, 3.0F, 5.0F, 4.0F)        // gauntlet arm
                .texOffs(122, 14).addBox(-2.0F, 9.0F, -1.5F, 2.0F, 1.0F, 1.0F),      // fist
                PartPose.offset(-5.0F, 2.0F, 0.0F));

        // Mirrors the right arm across x, but without a fist or blade.
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(106, 0).addBox(-1.0F, -3.0F, -3.0F, 4.0F, 4.0F, 6.0F)
                .texOffs(14, 16).addBox(-0.5F, 4.0F, -2.0F, 3.0F, 5.0F, 4.0F),
                PartPose.offset(5.0F, 2.0F, 0.0F));

        // The blade rides the right hand.
        rightArm.addOrReplaceChild("blade", CubeListBuilder.create()
                .texOffs(122, 10).addBox(-0.5F, -2.0F, -9.0F, 1.0F, 3.0F, 1.0F)      // guard
                .texOffs(60, 0).addBox(-0.5F, -1.0F, -21.0F, 1.0F, 2.0F, 12.0F),     // blade
                PartPose.offset(-1.0F, 9.0F, 0.0F));

        // Legs pivot at y 12, so walk rotations swing them from the hip; the upper box and the
        // greave leave a one-unit gap between y 6 and 7.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(28, 16).addBox(-2.0F, 2.0F, -2.0F, 4.0F, 4.0F, 4.0F)
                .texOffs(86, 10).addBox(-2.0F, 7.0F, -2.5F, 4.0F, 5.0F, 5.0F),       // greave + sabaton
                PartPose.offset(-2.2F, 12.0F, 0.0F));

        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(44, 16).addBox(-2.0F, 2.0F, -2.0F, 4.0F, 4.0F, 4.0F)
                .texOffs(104, 10).addBox(-2.0F, 7.0F, -2.5F, 4.0F, 5.0F, 5.0F),
                PartPose.offset(2.2F, 12.0F, 0.0F));

        // Warded plates: four slabs in a horizontal ring around the knight's
        // middle, spun by the model while the ward stands.
        root.addOrReplaceChild("plates", CubeListBuilder.create()
                .texOffs(76, 14).addBox(-1.5F, -4.0F, -10.0F, 3.0F, 7.0F, 1.0F)
                .texOffs(60, 14).addBox(9.0F, -4.0F, -1.5F, 1.0F, 7.0F, 3.0F)
                .texOffs(84, 20).addBox(-1.5F, -4.0F, 9.0F, 3.0F, 7.0F, 1.0F)
                .texOffs(68, 14).addBox(-10.0F, -4.0F, -1.5F, 1.0F, 7.0F, 3.0F),
                PartPose.offset(0.0F, 6.0F, 0.0F));

        // Returns the part tree together with the 128 by 64 texture size.
        return LayerDefinition.create(mesh, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    /**
     * Prevents instantiation, since create is the only entry point.
     */
    private SpellboundKnightLayer() {}
}
