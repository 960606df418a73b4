// Stand-in for Ars Nouveau's ManaRegenCalcEvent: listeners adjust the mana an entity is about to regain.
package com.hollingsworth.arsnouveau.api.event;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

public class ManaRegenCalcEvent extends LivingEvent {
    private double regen;

    public ManaRegenCalcEvent(LivingEntity entity, double regen) {
        super(entity);
        this.regen = regen;
    }

    public double getRegen() {
        return regen;
    }

    public void setRegen(double regen) {
        this.regen = regen;
    }
}
