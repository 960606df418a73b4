// Stand-in for Ars Nouveau's SpellCastEvent: a living caster is casting a spell; cancelling stops it.
package com.hollingsworth.arsnouveau.api.event;

import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

public class SpellCastEvent extends LivingEvent implements ICancellableEvent {
    /** Read by name (getField); the spell itself no listener here reads, so it is not kept. */
    public final SpellContext context;

    public SpellCastEvent(Spell spell, SpellContext context) {
        super(context.getUnwrappedCaster());
        this.context = context;
    }
}
