// Stand-in for Iron's Spells' AbstractSpell: a spell by id; its cast does one small thing at the caster's target.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class AbstractSpell {
    /** What a cast does; the target is the caster's attack target, null when it has none. */
    @FunctionalInterface
    public interface Effect {
        void cast(Level level, int spellLevel, LivingEntity caster, LivingEntity target);
    }

    private final String spellId;
    private final Effect effect;

    public AbstractSpell(String spellId, Effect effect) {
        this.spellId = spellId;
        this.effect = effect;
    }

    public String getSpellId() {
        return spellId;
    }

    /** Spells here cost nothing and have no cooldown, so a cast can always start. */
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        return true;
    }

    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        playerMagicData.getSyncedData().setIsCasting(true, spellId, spellLevel, "");
        effect.cast(level, spellLevel, entity, entity instanceof Mob mob ? mob.getTarget() : null);
    }

    public void onServerCastComplete(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData, boolean cancelled) {
        playerMagicData.resetCastingState();
    }
}
