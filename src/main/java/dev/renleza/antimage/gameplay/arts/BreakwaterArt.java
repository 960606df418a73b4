/*
 * Keeps a temporary wall in front of the caster. `cast` stores the wall's center, flat facing,
 * expiry tick, break counter and dimension in the caster's art data. Each `tick` call reads them
 * back to destroy enemy magic projectiles crossing the wall and to silence enemies standing in it.
 * The whole wall lives in that data tag, so `tick` does nothing until `cast` has written it, and
 * it drops the wall once it expires or the caster is in another dimension. `inside` measures a
 * point in the wall's own frame: along the stored facing and across it.
 */
package dev.renleza.antimage.gameplay.arts;

import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.NullEnergy;
import dev.renleza.antimage.gameplay.School;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Spellbreaker art 20. Raises a wall two blocks ahead for 6s that destroys
 * enemy magic projectiles crossing it and silences enemies standing in it.
 */
public final class BreakwaterArt extends Art {

    public static final int DURATION = 120;
    /**
     * `HALF_WIDTH` reaches to each side of the center, so the face is 7 blocks wide. `DEPTH` is
     * half the thickness along the facing, giving a 1.4-block slab.
     */
    public static final double HALF_WIDTH = 3.5;
    public static final double HEIGHT = 3.0;
    public static final double DEPTH = 0.7;

    private static final String UNTIL = "NullWallUntil";

    public BreakwaterArt() {
        super(20, "breakwater", School.SPELLBREAKER, 40, 480, 330, Art.CastAnim.WARD);
    }

    @Override
    public boolean cast(ServerPlayer p) {
        // Zeroing the vertical part keeps the wall upright whatever the pitch.
        Vec3 look = p.getLookAngle().multiply(1, 0, 1);
        // Looking almost straight up or down leaves a near-zero vector that cannot be normalized,
        // so the yaw alone picks the direction.
        if (look.lengthSqr() < 0.0001) look = Vec3.directionFromRotation(0, p.getYRot());
        look = look.normalize();
        Vec3 center = p.position().add(look.scale(2.0));

        CompoundTag d = Arts.data(p);
        d.putLong(UNTIL, p.level().getGameTime() + DURATION);
        d.putDouble("NullWallX", center.x);
        d.putDouble("NullWallY", center.y);
        d.putDouble("NullWallZ", center.z);
        d.putDouble("NullWallNX", look.x);
        d.putDouble("NullWallNZ", look.z);
        // The counter restarts with each cast, so the every-third reward counts only this wall's
        // kills.
        d.putInt("NullWallBroken", 0);
        // Stored so `tick` can end the wall when the caster changes dimension, since the saved
        // coordinates would be meaningless there.
        d.putString("NullWallDim", p.level().dimension().location().toString());
        draw(p, center, look, DURATION);
        Fx.anim(p, Art.CastAnim.WARD, School.SPELLBREAKER.light(), 10);
        ModSounds.play(p, ModSounds.ART_SHELL, 1.0F, 0.7F);
        return true;
    }

    private static void draw(ServerPlayer p, Vec3 center, Vec3 normal, int duration) {
        // The normal turned 90° in the horizontal plane: a normal of (0,0,1) gives a side of
        // (-1,0,0).
        Vec3 side = new Vec3(-normal.z, 0, normal.x);
        ServerLevel level = p.serverLevel();
        // Seven pillars one block apart span -3..3. The two beams at the base and at height 3
        // reach the full ±3.5.
        for (int i = -3; i <= 3; i++) {
            Fx.pillar(level, center.add(side.scale(i)), 0.35F, 3.0F, 0xFFC9BFF0, duration);
        }
        Fx.beam(level, center.add(side.scale(-HALF_WIDTH)).add(0, 3, 0),
                center.add(side.scale(HALF_WIDTH)).add(0, 3, 0), 0xFFC9BFF0, 0.1F, duration);
        Fx.beam(level, center.add(side.scale(-HALF_WIDTH)),
                center.add(side.scale(HALF_WIDTH)), 0xFFC9BFF0, 0.1F, duration);
    }

    public static boolean active(ServerPlayer p) {
        return Arts.data(p).getLong(UNTIL) > p.level().getGameTime();
    }

    /**
     * `along` is the projection on the normal and `across` the projection on the side. With the
     * center at the origin, normal (1,0,0) and point (0.5,1,3): along 0.5 ≤ 0.7, across 3 ≤ 3.5
     * and y 1 lies in -0.5..3.5, so the point is inside.
     */
    static boolean inside(Vec3 center, Vec3 normal, Vec3 pos) {
        Vec3 rel = pos.subtract(center);
        double along = rel.x * normal.x + rel.z * normal.z;
        double across = -rel.x * normal.z + rel.z * normal.x;
        return Math.abs(along) <= DEPTH && Math.abs(across) <= HALF_WIDTH
                && rel.y >= -0.5 && rel.y <= HEIGHT + 0.5;
    }

    public static void tick(ServerPlayer p) {
        CompoundTag d = Arts.data(p);
        if (!d.contains(UNTIL)) return;
        if (!active(p)
                || !p.level().dimension().location().toString().equals(d.getString("NullWallDim"))) {
            // Removing `UNTIL` makes later ticks return at the first check. The other wall keys
            // stay but are no longer read.
            d.remove(UNTIL);
            return;
        }

        Vec3 center = new Vec3(d.getDouble("NullWallX"), d.getDouble("NullWallY"), d.getDouble("NullWallZ"));
        Vec3 normal = new Vec3(d.getDouble("NullWallNX"), 0, d.getDouble("NullWallNZ"));
        ServerLevel level = p.serverLevel();
        // Inflating by `HALF_WIDTH`+1 on both horizontal axes covers the wall whatever its facing.
        // The box is then lifted by half the height to sit over it.
        AABB box = new AABB(center, center).inflate(HALF_WIDTH + 1, HEIGHT + 1, HALF_WIDTH + 1)
                .move(0, HEIGHT / 2, 0);

        // enemy magic projectiles crossing the wall are destroyed
        for (Projectile shot : level.getEntitiesOfClass(Projectile.class, box)) {
            if (!(shot.getOwner() instanceof LivingEntity owner)) continue;
            if (!Arts.enemy(p, owner) || !Arts.magicProjectile(shot)) continue;
            Vec3 next = shot.position().add(shot.getDeltaMovement());
            // Testing the current, halfway and next positions catches a fast shot that would jump
            // over the thin slab in one tick. The shot is skipped only if all three points are
            // outside.
            if (!inside(center, normal, shot.position())
                    && !inside(center, normal, shot.position().add(shot.getDeltaMovement().scale(0.5)))
                    && !inside(center, normal, next)) {
                continue;
            }
            Fx.burst(level, shot.position(), Fx.SHARD, 0xFFC9BFF0, 12, 0.25F);
            shot.discard();
            // Kept in the data so the count survives across ticks. Energy comes on the 3rd, 6th,
            // 9th… destroyed shot.
            int broken = d.getInt("NullWallBroken") + 1;
            d.putInt("NullWallBroken", broken);
            if (broken % 3 == 0) NullEnergy.add(p, 3); // every third destroyed spell
            Arts.learn(p, 2);
        }

        // enemies standing inside the wall are silenced
        if (p.tickCount % 10 == 0) {
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box,
                    e -> Arts.enemy(p, e) && inside(center, normal, e.position()))) {
                Arts.silence(p, e, 20, false);
            }
        }
    }
}
