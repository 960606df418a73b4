// Stand-in for Minecraft's Vex: a monster summoned by and owned by another mob.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Unlike the game's vex, this one neither flies through blocks nor expires.
 */
public class Vex extends Monster {
    private Mob owner;

    public Vex(EntityType<? extends Vex> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 14).add(Attributes.ATTACK_DAMAGE, 4);
    }

    public Mob getOwner() {
        return owner;
    }

    public void setOwner(Mob owner) {
        this.owner = owner;
    }
}
