// Stand-in for Iron's Spells' IMagicSummon: an entity summoned by a caster.
package io.redspace.ironsspellbooks.entity.mobs;

import net.minecraft.world.entity.Entity;

public interface IMagicSummon {
    Entity getSummoner();
}
