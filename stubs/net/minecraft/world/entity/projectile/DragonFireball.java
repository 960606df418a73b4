// Stand-in for Minecraft's DragonFireball: a plain hurting projectile.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class DragonFireball extends AbstractHurtingProjectile {

    public DragonFireball(EntityType<? extends DragonFireball> type, Level level) {
        super(type, level);
    }
}
