// Stand-in for Iron's Spells' CounterSpellEvent: a counterspell from caster on target; cancelling stops it.
package io.redspace.ironsspellbooks.api.events;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class CounterSpellEvent extends Event implements ICancellableEvent {
    /** No listener here reads who countered whom, so neither is kept. */
    public CounterSpellEvent(Entity caster, Entity target) {
    }
}
