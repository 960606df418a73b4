// Stand-in for Iron's Spells' SpellPreCastEvent: a player is about to cast; cancelling stops the cast.
package io.redspace.ironsspellbooks.api.events;

import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class SpellPreCastEvent extends PlayerEvent implements ICancellableEvent {
    /** The one public constructor. No listener here reads the spell's details, so none are kept. */
    public SpellPreCastEvent(Player player, String spellId, int spellLevel, SchoolType schoolType, CastSource castSource) {
        super(player);
    }
}
