/*
 * Poses the Archmage each frame in two layers. First comes procedural motion computed from age,
 * glide amount and head angles, then seven keyframed clips driven by the entity's animation
 * states. The clips are static keyframe tables whose part names must match those built in
 * ArchmageLayer. Their numbers come in groups of a time in seconds followed by x, y and z values,
 * with rotations in degrees, as the 180 in the DEATH note shows.
 */
package dev.renleza.antimage.client.model;

import dev.renleza.antimage.content.ArchmageEntity;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Archmage body. Idle sways the robe and drifts the rune orbit; gliding leans
 * the body forward and swings the cape and skirt back; the keyframed clips for
 * charge, release, slam, channel, teleport and death are applied on top.
 */
public final class ArchmageModel extends HierarchicalModel<ArchmageEntity> {

    /**
     * The first argument is the clip length in seconds. Most IDLE keys fall at 0, 2 and 4 seconds,
     * while the crown bobs through five keys (up 0.8, 0.3, then 0.9) and the core swells to 1.25
     * scale twice per cycle.
     */
    static final AnimationDefinition IDLE = Keyframes.of(4f, true)
            .pos("torso", 0, 0, 0, 0, 2, 0, 1.2F, 0, 4, 0, 0, 0)
            .pos("skirt", 0, 0, 0, 0, 2, 0, 1.0F, 0, 4, 0, 0, 0)
            .pos("crown", 0, 0, 0, 0, 1, 0, 0.8F, 0, 2, 0, 0.3F, 0, 3, 0, 0.9F, 0, 4, 0, 0, 0)
            .rot("left_arm", 0, 0, 0, -8, 2, 5, 0, -13, 4, 0, 0, -8)
            .rot("right_arm", 0, 0, 0, 8, 2, 5, 0, 13, 4, 0, 0, 8)
            .rot("cape", 0, 6, 0, 0, 2, 10, 0, 1.5F, 4, 6, 0, 0)
            .scale("core", 0, 1, 1, 1, 1, 1.25F, 1.25F, 1.25F, 2, 1, 1, 1, 3, 1.25F, 1.25F, 1.25F, 4, 1, 1, 1)
            .pos("orbit", 0, 0, 0, 0, 2, 0, 1.5F, 0, 4, 0, 0, 0)
            .build();

    /**
     * Both arms swing up to -150 degrees pitch by 0.5 s and stay near there to the end, with z
     * angles of opposite sign so they spread apart symmetrically.
     */
    static final AnimationDefinition CHARGE = Keyframes.of(1.5f, false)
            .rot("left_arm", 0, 0, 0, -8, .5F, -150, 0, -25, 1.2F, -160, 0, -30, 1.5F, -150, 0, -25)
            .rot("right_arm", 0, 0, 0, 8, .5F, -150, 0, 25, 1.2F, -160, 0, 30, 1.5F, -150, 0, 25)
            .rot("head", 0, 0, 0, 0, .6F, -18, 0, 0, 1.5F, -12, 0, 0)
            .rot("torso", 0, 0, 0, 0, .6F, -8, 0, 0, 1.5F, -6, 0, 0)
            .pos("torso", 0, 0, 0, 0, .8F, 0, 2.5F, 0, 1.5F, 0, 2, 0)
            .build();

    static final AnimationDefinition RELEASE = Keyframes.of(1.1f, false)
            .rot("right_arm", 0, 0, 0, 8, .55F, -40, 35, 25, .8F, -100, -10, 0, 1.1F, -90, 0, 0)
            .rot("left_arm", 0, 0, 0, -8, .55F, -30, -20, -15, .8F, -55, 0, -10, 1.1F, -50, 0, -10)
            .rot("torso", 0, 0, 0, 0, .55F, 0, 22, 0, .8F, 8, -14, 0, 1.1F, 5, -8, 0)
            .build();

    /**
     * The arms wind up to -165 degrees by 0.9 s while the torso rises 3, then drop to -35 by 1.15
     * s as the torso pitches from -10 to 22 and dips to -1.5, which makes the strike.
     */
    static final AnimationDefinition SLAM = Keyframes.of(1.5f, false)
            .rot("left_arm", 0, 0, 0, -8, .9F, -165, 0, -12, 1.15F, -35, 0, -25, 1.5F, -30, 0, -20)
            .rot("right_arm", 0, 0, 0, 8, .9F, -165, 0, 12, 1.15F, -35, 0, 25, 1.5F, -30, 0, 20)
            .rot("torso", 0, 0, 0, 0, .9F, -10, 0, 0, 1.15F, 22, 0, 0, 1.5F, 15, 0, 0)
            .pos("torso", 0, 0, 0, 0, .9F, 0, 3, 0, 1.15F, 0, -1.5F, 0, 1.5F, 0, -1, 0)
            .pos("crown", 0, 0, 0, 0, .9F, 0, 2, 0, 1.15F, 0, -1, 0, 1.5F, 0, 0, 0)
            .build();

    /**
     * A half-second loop that holds the arms out near -25 and ±78 degrees and moves them a few
     * degrees back and forth.
     */
    static final AnimationDefinition CHANNEL = Keyframes.of(0.5f, true)
            .rot("left_arm", 0, -25, 0, -78, .25F, -28, 3, -84, .5F, -25, 0, -78)
            .rot("right_arm", 0, -25, 0, 78, .25F, -28, -3, 84, .5F, -25, 0, 78)
            .rot("head", 0, -22, 0, 0, .25F, -25, 0, 2, .5F, -22, 0, 0)
            .pos("torso", 0, 0, 3, 0, .25F, 0, 3.4F, 0, .5F, 0, 3, 0)
            .rot("cape", 0, 25, 0, 0, .25F, 32, 0, 0, .5F, 25, 0, 0)
            .build();

    /**
     * Squeezes the whole body to 0.15 width and 1.7 height by 0.3 s, holds that to 0.45 s, and
     * restores full scale at 0.7 s.
     */
    static final AnimationDefinition TELEPORT = Keyframes.of(0.7f, false)
            .scale("root", 0, 1, 1, 1, .3F, .15F, 1.7F, .15F, .45F, .15F, 1.7F, .15F, .7F, 1, 1, 1)
            .build();

    /**
     * Position keys count y upward (posVec flips it into model space, where y is down), so the
     * body sinks 10 units over three seconds while the crown drops and turns 180 degrees about y.
     */
    static final AnimationDefinition DEATH = Keyframes.of(3f, false)
            .pos("root", 0, 0, 0, 0, 3, 0, -10, 0)
            .rot("torso", 0, 0, 0, 0, 1, -25, 0, 0, 3, -35, 0, 0)
            .rot("left_arm", 0, 0, 0, -8, 1, -40, 0, -95, 3, -50, 0, -110)
            .rot("right_arm", 0, 0, 0, 8, 1, -40, 0, 95, 3, -50, 0, 110)
            .rot("head", 0, 0, 0, 0, 1, -35, 0, 0, 3, -45, 0, 0)
            .pos("crown", 0, 0, 0, 0, 3, 0, -9, 2)
            .rot("crown", 0, 0, 0, 0, 3, 25, 180, 10)
            .build();

    /**
     * Only the parts moved procedurally are kept as fields; clip targets such as the arms, crown
     * and core are found by name when animate runs.
     */
    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart orbit;
    private final ModelPart cape;
    private final ModelPart torso;
    private final ModelPart skirt;

    public ArchmageModel(ModelPart root) {
        // The part passed in is the mesh root, and its "root" child is what root() returns and
        // what TELEPORT and DEATH animate.
        this.root = root.getChild("root");
        this.torso = this.root.getChild("torso");
        this.skirt = this.root.getChild("skirt");
        this.head = torso.getChild("head");
        this.cape = torso.getChild("cape");
        this.orbit = this.root.getChild("orbit");
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(ArchmageEntity entity, float limbSwing, float limbSwingAmount,
            float ageInTicks, float netHeadYaw, float headPitch) {
        // Every part must be reset to its baked pose first because the lines below add to the
        // current angles with +=; without the reset, the lean and sway would build up frame after
        // frame.
        root().getAllParts().forEach(ModelPart::resetPose);

        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        // Pitch is halved so the head tilts only part way toward where the entity looks.
        head.xRot = headPitch * Mth.DEG_TO_RAD * 0.5f;

        // The runes orbit faster while a cast is active.
        orbit.yRot = ageInTicks * (entity.cast() != 0 ? 0.12f : 0.035f);

        // Gliding: the torso leans with the glide strength, the cape and
        // skirt swing back, and the skirt sways slowly.
        float glide = Math.min(1f, limbSwingAmount * 1.5f);
        // Glide is limbSwingAmount times 1.5, capped at 1. An amount of 0.4 gives 0.6 and a 0.132
        // radian lean, and any amount above about 0.67 saturates.
        torso.xRot += glide * 0.22f;
        skirt.xRot += glide * 0.35f + Mth.sin(limbSwing * 0.35f) * 0.05f * glide;
        // The skirt's sideways sway depends only on age, so it keeps running while the Archmage
        // stands still.
        skirt.zRot += Mth.sin(ageInTicks * 0.05f) * 0.03f;
        // The age term keeps the cape moving even at zero glide, while the glide term swings it
        // back by up to 0.55 radians.
        cape.xRot += glide * 0.55f + Mth.sin(ageInTicks * 0.09f) * 0.04f;

        // Clips are applied after the procedural pose and in this order, each adding to what came
        // before; a clip whose animation state is not started leaves the pose as it is.
        animate(entity.idleAnimation, IDLE, ageInTicks);
        animate(entity.chargeAnimation, CHARGE, ageInTicks);
        animate(entity.releaseAnimation, RELEASE, ageInTicks);
        animate(entity.slamAnimation, SLAM, ageInTicks);
        animate(entity.channelAnimation, CHANNEL, ageInTicks);
        animate(entity.teleportAnimation, TELEPORT, ageInTicks);
        // Death goes last, so its root sink is added on top of any other clip still running.
        animate(entity.deathAnimation, DEATH, ageInTicks);
    }
}
