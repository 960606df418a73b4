// Stand-in for Minecraft's ShulkerBullet: a plain projectile.
package net.minecraft.world.entity.projectile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Neither moves nor hurts anything here, unlike Minecraft's bullet, which homes on a target.
 */
public class ShulkerBullet extends Projectile {

    public ShulkerBullet(EntityType<? extends ShulkerBullet> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
}
