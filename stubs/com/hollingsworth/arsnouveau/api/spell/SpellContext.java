// Stand-in for Ars Nouveau's SpellContext: who casts a spell, directly and as its wrapped caster.
package com.hollingsworth.arsnouveau.api.spell;

import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.IWrappedCaster;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SpellContext {
    private final LivingEntity caster;
    private final IWrappedCaster wrappedCaster;

    /** The level and spell are Ars's own bookkeeping; no listener here reads them. */
    public SpellContext(Level level, Spell spell, LivingEntity caster, IWrappedCaster wrappedCaster) {
        this.caster = caster;
        this.wrappedCaster = wrappedCaster;
    }

    public IWrappedCaster getCaster() {
        return wrappedCaster;
    }

    public LivingEntity getUnwrappedCaster() {
        return caster;
    }
}
