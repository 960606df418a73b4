// Stand-in for Ars Nouveau's IWrappedCaster: whatever casts a spell, with its position.
package com.hollingsworth.arsnouveau.api.spell.wrapped_caster;

import net.minecraft.world.phys.Vec3;

public interface IWrappedCaster {
    Vec3 getPosition();
}
