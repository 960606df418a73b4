// Stand-in for Iron's Spells' summoned vex: a vex that serves the caster who summoned it.
package io.redspace.ironsspellbooks.entity.mobs;

import io.redspace.ironsspellbooks.IronsSpellbooks;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.level.Level;

public class SummonedVex extends Vex implements IMagicSummon {
    private LivingEntity summoner;

    public SummonedVex(EntityType<? extends Vex> type, Level level) {
        super(type, level);
    }

    /** The summon_vex spell: one vex per spell level, at most three, sent at the target. */
    public static void summon(Level level, LivingEntity caster, LivingEntity target, int spellLevel) {
        for (int i = 0; i < Math.min(3, spellLevel); i++) {
            SummonedVex vex = IronsSpellbooks.SUMMONED_VEX.get().create(level);
            if (vex == null) return;
            vex.summoner = caster;
            vex.moveTo(caster.getX() + i - 1, caster.getY() + 1, caster.getZ(), caster.getYRot(), 0);
            vex.setTarget(target);
            level.addFreshEntity(vex);
        }
    }

    @Override
    public Entity getSummoner() {
        return summoner;
    }

    @Override
    public boolean isAlliedTo(Entity other) {
        return other == summoner || super.isAlliedTo(other);
    }
}
