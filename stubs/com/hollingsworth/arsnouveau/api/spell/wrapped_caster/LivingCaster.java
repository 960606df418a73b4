// Stand-in for Ars Nouveau's LivingCaster: a living entity as a spell caster.
package com.hollingsworth.arsnouveau.api.spell.wrapped_caster;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class LivingCaster implements IWrappedCaster {
    private final LivingEntity livingEntity;

    public LivingCaster(LivingEntity livingEntity) {
        this.livingEntity = livingEntity;
    }

    @Override
    public Vec3 getPosition() {
        return livingEntity.position();
    }
}
