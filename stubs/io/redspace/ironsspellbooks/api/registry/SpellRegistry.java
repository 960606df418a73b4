// Stand-in for Iron's Spells' SpellRegistry: the spells the renleza casters use, by id; unknown ids give "none".
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.entity.mobs.SummonedVex;
import io.redspace.ironsspellbooks.entity.spells.MagicProjectile;
import io.redspace.ironsspellbooks.entity.spells.ice_tomb.IceTombEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public final class SpellRegistry {
    private static final Map<String, AbstractSpell> SPELLS = new HashMap<>();
    private static final AbstractSpell NONE = new AbstractSpell("irons_spellbooks:none", (level, lvl, caster, target) -> {});

    static {
        // Projectile spells fire their own projectile, 4 damage plus the spell level.
        IronsSpellbooks.PROJECTILES.forEach((path, type) -> add(path, (level, lvl, caster, target) ->
                MagicProjectile.shoot(level, type.get(), caster, target, 4 + lvl)));
        add("lightning_bolt", (level, lvl, caster, target) -> strike(caster, target, 6 + lvl));
        add("ice_spikes", (level, lvl, caster, target) -> {
            if (strike(caster, target, 4 + lvl)) afflict(target, MobEffects.MOVEMENT_SLOWDOWN, 60, 1);
        });
        add("devour", (level, lvl, caster, target) -> {
            if (strike(caster, target, 4 + lvl)) caster.heal(4 + lvl);
        });
        // Area spells: chain lightning and poison splash around the target, frostwave around the caster.
        add("chain_lightning", (level, lvl, caster, target) -> {
            // Hits every foe within 4 blocks of the target at once, whereas Iron's chain lightning
            // jumps from one entity to the next.
            if (target != null) around(caster, target, 4).forEach(e -> strike(caster, e, 3 + lvl));
        });
        add("poison_splash", (level, lvl, caster, target) -> {
            if (target != null) around(caster, target, 3).forEach(e -> afflict(e, MobEffects.POISON, 100, 0));
        });
        add("frostwave", (level, lvl, caster, target) -> around(caster, caster, 5).forEach(e -> {
            if (strike(caster, e, 2 + lvl)) afflict(e, MobEffects.MOVEMENT_SLOWDOWN, 100, 2);
        }));
        add("blight", (level, lvl, caster, target) -> afflict(target, MobEffects.WEAKNESS, 200, 0));
        add("root", (level, lvl, caster, target) -> afflict(target, MobEffects.MOVEMENT_SLOWDOWN, 60, 9));
        add("slow", (level, lvl, caster, target) -> afflict(target, MobEffects.MOVEMENT_SLOWDOWN, 200, lvl - 1));
        add("fortify", (level, lvl, caster, target) -> afflict(caster, MobEffects.ABSORPTION, 600, lvl - 1));
        add("ice_tomb", (level, lvl, caster, target) -> IceTombEntity.encase(level, caster, target));
        add("summon_vex", (level, lvl, caster, target) -> SummonedVex.summon(level, caster, target, lvl));
    }

    private SpellRegistry() {}

    public static AbstractSpell getSpell(String spellId) {
        return SPELLS.getOrDefault(spellId, NONE);
    }

    private static void add(String path, AbstractSpell.Effect effect) {
        String id = IronsSpellbooks.MODID + ":" + path;
        SPELLS.put(id, new AbstractSpell(id, effect));
    }

    /** Magic damage from the caster; false when there is no target or the hit did not land. */
    private static boolean strike(LivingEntity caster, LivingEntity target, float damage) {
        return target != null && target.hurt(caster.damageSources().indirectMagic(caster, caster), damage);
    }

    private static void afflict(LivingEntity target, Holder<MobEffect> effect, int ticks, int amplifier) {
        if (target != null) target.addEffect(new MobEffectInstance(effect, ticks, amplifier));
    }

    /** Living entities within radius of center (center included), except the caster and its allies. */
    private static List<LivingEntity> around(LivingEntity caster, LivingEntity center, double radius) {
        return center.level().getEntitiesOfClass(LivingEntity.class, center.getBoundingBox().inflate(radius),
                e -> e != caster && e.isAlive() && !caster.isAlliedTo(e));
    }
}
