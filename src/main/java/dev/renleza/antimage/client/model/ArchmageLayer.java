/*
 * Builds the baked mesh for the Archmage: an empty root part placed at ground level, with the
 * torso, skirt and rune orbit hung from it, and the head, crown, arms, cape and chest gem hung
 * from the torso. The part names are the keys that ArchmageModel looks up with getChild and that
 * its keyframe clips target, so renaming a part here breaks those lookups. The skirt and orbit are
 * children of the root, not the torso, so torso leans and torso keyframes do not carry them and
 * they are posed on their own.
 */
package dev.renleza.antimage.client.model;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/** Layer definition for the Archmage, including its three orbiting rune shards. */
public final class ArchmageLayer {

    /**
     * Every texOffs plus its box's unfolded net must fit inside 128 by 128. For example, the 1x5x1
     * spire at (122, 32) spans 2*(1+1)=4 texels across and 1+5=6 down, so it ends at column 126.
     */
    public static final int TEXTURE_WIDTH = 128;
    public static final int TEXTURE_HEIGHT = 128;

    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The root pivot sits 24 units down in model space, where y grows downward, so parts built
        // with negative y offsets rise up from it. The torso at -18 therefore has its pivot 6
        // units below the model origin.
        PartDefinition body = root.addOrReplaceChild("root", CubeListBuilder.create(),
                PartPose.offset(0, 24, 0));

        PartDefinition torso = body.addOrReplaceChild("torso", CubeListBuilder.create()
                .texOffs(26, 0).addBox(-5, -14, -3, 10, 14, 6)
                .texOffs(40, 20).addBox(-4, -13, -4, 8, 9, 1)
                .texOffs(0, 43).addBox(-5.5F, -3, -3.5F, 11, 2, 7)
                .texOffs(68, 44).addBox(-6.5F, -15, -4, 13, 3, 8),
                PartPose.offset(0, -18, 0));

        // The gem at the chest, tilted 45 degrees so it reads as a diamond.
        torso.addOrReplaceChild("core", CubeListBuilder.create()
                .texOffs(94, 25).addBox(-1.5F, -1.5F, -1.5F, 3, 3, 3),
                PartPose.offsetAndRotation(0, -8.5F, -4.5F, 0, 0, 0.785F));

        // The head pivot sits 15 above the torso pivot, level with the top of the shoulder mantle
        // box, so the head yaw and pitch set by ArchmageModel turn it about the neck.
        PartDefinition head = torso.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(58, 18).addBox(-4.5F, -9, -4.5F, 9, 9, 9)
                .texOffs(40, 30).addBox(-2.5F, -11, 0, 5, 2, 4),
                PartPose.offset(0, -15, 0));

        // The crown — rails around the head, spires at the front and sides,
        // and a gem above the brow.
        head.addOrReplaceChild("crown", CubeListBuilder.create()
                .texOffs(76, 41).addBox(-4, 0, -4.5F, 8, 1, 1)
                .texOffs(68, 55).addBox(-4, 0, 3.5F, 8, 1, 1)
                .texOffs(110, 44).addBox(3.5F, 0, -4, 1, 1, 8)
                .texOffs(110, 53).addBox(-4.5F, 0, -4, 1, 1, 8)
                .texOffs(122, 32).addBox(-0.5F, -5, -4.5F, 1, 5, 1)
                .texOffs(122, 38).addBox(-3.5F, -3, -4.5F, 1, 3, 1)
                .texOffs(36, 43).addBox(2.5F, -3, -4.5F, 1, 3, 1)
                .texOffs(68, 41).addBox(3.5F, -2, -0.5F, 1, 2, 1)
                .texOffs(72, 41).addBox(-4.5F, -2, -0.5F, 1, 2, 1)
                .texOffs(60, 48).addBox(-1, -7, -5, 2, 2, 2),
                PartPose.offset(0, -13, 0));

        // Arms — shoulder pad, upper arm, cuff and hand.
        torso.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(94, 32).addBox(-2, -3.5F, -4, 6, 4, 8)
                .texOffs(24, 52).addBox(1, -5.5F, -1, 2, 2, 2)
                .texOffs(106, 0).addBox(-1.5F, 0.5F, -2.5F, 5, 11, 5)
                .texOffs(36, 48).addBox(-2, 10, -3, 6, 3, 6)
                .texOffs(94, 18).addBox(-0.5F, 13, -1.5F, 3, 4, 3),
                PartPose.offset(7, -13, 0));
        // The right arm mirrors the left: its pivot is at x -7 instead of 7 and each box's x range
        // is reflected, so the clips can give the two arms mirrored angles.
        torso.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 36).addBox(-4, -3.5F, -4, 6, 4, 8)
                .texOffs(60, 52).addBox(-3, -5.5F, -1, 2, 2, 2)
                .texOffs(106, 16).addBox(-3.5F, 0.5F, -2.5F, 5, 11, 5)
                .texOffs(0, 52).addBox(-4, 10, -3, 6, 3, 6)
                .texOffs(26, 20).addBox(-2.5F, 13, -1.5F, 3, 4, 3),
                PartPose.offset(-7, -13, 0));

        // The cape pivots at the shoulders so it swings from the top.
        torso.addOrReplaceChild("cape", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-6, 0, 0, 12, 26, 1),
                PartPose.offset(0, -14, 3.5F));

        // The skirt: an upper band and a wider lower hem.
        body.addOrReplaceChild("skirt", CubeListBuilder.create()
                .texOffs(0, 27).addBox(-6, -1, -4, 12, 8, 8)
                .texOffs(58, 0).addBox(-7, 6, -5, 14, 8, 10),
                PartPose.offset(0, -18, 0));

        // Three rune shards spaced 120 degrees apart around the orbit pivot.
        PartDefinition orbit = body.addOrReplaceChild("orbit", CubeListBuilder.create(),
                PartPose.offset(0, -22, 0));
        // Rune a sits 11 units out along +x, and b and c are the same point turned 120 and 240
        // degrees about y: 11*cos(120°) = -5.5 and 11*sin(120°) ≈ 9.53. Each is also yawed by a
        // matching -2.094 or -4.189 radians so all three keep the same facing relative to the
        // pivot.
        orbit.addOrReplaceChild("rune_a", CubeListBuilder.create()
                .texOffs(68, 36).addBox(-1.5F, -2, -0.5F, 3, 4, 1),
                PartPose.offset(11, 0, 0));
        orbit.addOrReplaceChild("rune_b", CubeListBuilder.create()
                .texOffs(76, 36).addBox(-1.5F, -2, -0.5F, 3, 4, 1),
                PartPose.offsetAndRotation(-5.5F, 0, 9.53F, 0, -2.094F, 0));
        orbit.addOrReplaceChild("rune_c", CubeListBuilder.create()
                .texOffs(84, 36).addBox(-1.5F, -2, -0.5F, 3, 4, 1),
                PartPose.offsetAndRotation(-5.5F, 0, -9.53F, 0, -4.189F, 0));

        // These dimensions must match the bound texture image, because UVs are computed as
        // fractions of them.
        return LayerDefinition.create(mesh, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    /**
     * The private constructor means the class only serves the static create factory.
     */
    private ArchmageLayer() {}
}
