// Stand-in for Minecraft's SpellcasterIllager: a monster that is casting while its spell timer runs.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class SpellcasterIllager extends Monster {
    protected int spellCastingTickCount;

    protected SpellcasterIllager(EntityType<? extends SpellcasterIllager> type, Level level) {
        super(type, level);
    }

    public boolean isCastingSpell() {
        return spellCastingTickCount > 0;
    }
}
