/*
 * A ranged caster mob first tries an Iron's curse spell at level 3 and otherwise puts a random
 * vanilla debuff plus 3 magic damage on its target. While it has a target and is not silenced, a
 * tick counter in customServerAiStep spawns waves of mana leeches aimed at that target, limited by
 * how many leeches are already nearby.
 */
package dev.renleza.antimage.content;

import dev.renleza.antimage.compat.IronsCompat;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Hexcaster. Afflicts its target with debuffs at range and periodically spawns mana leeches.
 * <p>
 * With Iron's Spells present it casts one of {@link #IRONS_CURSES} at level 3; otherwise it
 * applies a random vanilla hex plus a little magic damage.
 */
public final class HexcasterEntity extends RiftAcolyteEntity {

    /** Iron's curse spells tried first, cast at level 3. */
    public static final String[] IRONS_CURSES = {
            "irons_spellbooks:blight", "irons_spellbooks:root",
            "irons_spellbooks:slow", "irons_spellbooks:poison_splash", "irons_spellbooks:acid_orb"
    };

    /**
     * Picked uniformly in attack; Wither gets a shorter, weaker dose than the others.
     */
    private static final java.util.List<Holder<MobEffect>> HEXES =
            java.util.List.of(MobEffects.WEAKNESS, MobEffects.MOVEMENT_SLOWDOWN,
                    MobEffects.DIG_SLOWDOWN, MobEffects.WITHER);
    /**
     * First wave after 200 counted ticks (10 s), then every 300; the counter only runs while the
     * conditions checked in customServerAiStep hold.
     */
    private int broodTimer = 200;

    public HexcasterEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        xpReward = 14;
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 34.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.FOLLOW_RANGE, 24.0)
                .add(Attributes.ARMOR, 3.0);
    }

    @Override
    protected void attack(ServerLevel level, LivingEntity t) {
        if (IronsCompat.castAt(this, t,
                IRONS_CURSES[random.nextInt(IRONS_CURSES.length)], 3)) {
            Fx.burst(level, getEyePosition(), Fx.RUNE, 0xFF9BE05A, 10, 0.15F);
            return;
        }
        // Line of sight is checked only for the vanilla fallback, not before the Iron's cast.
        if (!hasLineOfSight(t)) return;
        Holder<MobEffect> hex = HEXES.get(random.nextInt(HEXES.size()));
        // Wither lasts 60 ticks at amplifier 0 (Wither I); Weakness, Slowness and Mining Fatigue
        // last 120 ticks at amplifier 1 (level II).
        t.addEffect(new MobEffectInstance(hex, hex == MobEffects.WITHER ? 60 : 120, hex == MobEffects.WITHER ? 0 : 1), this);
        t.hurt(damageSources().indirectMagic(this, this), 3.0F);
        Fx.beam(this, t, 0xFF9BE05A, 0.12F, 10);
        Fx.burst(level, t.position().add(0, t.getBbHeight() * 0.7, 0), Fx.RUNE, 0xFF9BE05A, 8, 0.1F);
        playSound(ModSounds.BOLT_CAST.get(), 0.9F, 0.6F);
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        if (!(level() instanceof ServerLevel level) || getTarget() == null || Arts.isSilenced(this)) return;
        // Every 15s spawn up to two mana leeches, keeping at most six nearby.
        if (--broodTimer > 0) return;
        broodTimer = 300;
        // Counts every mana leech within 16 blocks, whoever spawned it.
        int leeches = level.getEntitiesOfClass(ManaLeechEntity.class, getBoundingBox().inflate(16)).size();
        // At most two per wave, never raising the count above six: 4 nearby allows two, 5 allows
        // one, 6 or more none. A leech that fails to spawn still uses its slot.
        for (int i = 0; i < 2 && leeches + i < 6; i++) {
            ManaLeechEntity leech = ModEntities.MANA_LEECH.get().create(level);
            if (leech == null) continue;
            Vec3 at = position().add(random.nextGaussian() * 1.5, 0, random.nextGaussian() * 1.5);
            // Gaussian offsets with spread 1.5 around the caster, kept at the caster's own height.
            leech.moveTo(at.x, getY(), at.z, random.nextFloat() * 360F, 0);
            leech.setTarget(getTarget());
            // A leech is only added where its space is free of collisions.
            if (level.noCollision(leech) && level.addFreshEntity(leech))
                Fx.burst(level, at.add(0, 0.3, 0), Fx.MOTE, 0xFF9BE05A, 10, 0.08F);
        }
        // The sound plays every wave, even when no leech was added.
        playSound(ModSounds.BOSS_SUMMON.get(), 0.6F, 1.6F);
    }
}
