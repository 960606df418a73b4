// Stand-in for Minecraft's EnderMan: a monster that teleports away when hurt, as the game's (EntityTeleportEvent.EnderEntity first).
package net.minecraft.world.entity.monster;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;

public class EnderMan extends Monster {

    public EnderMan(EntityType<? extends EnderMan> type, Level level) {
        super(type, level);
    }

    /** A projectile never hurts it: it teleports instead (up to 64 tries); other harm not dealt by a mob makes it teleport 9 times in 10. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        if (source.is(DamageTypeTags.IS_PROJECTILE)) {
            for (int i = 0; i < 64; i++) if (teleport()) return true;
            return false;
        }
        boolean hurt = super.hurt(source, amount);
        if (!level().isClientSide() && !(source.getEntity() instanceof LivingEntity) && random.nextInt(10) != 0) teleport();
        return hurt;
    }

    /** To a random spot within 32 blocks, unless a listener cancels the EnderEntity teleport event. */
    protected boolean teleport() {
        if (level().isClientSide() || !isAlive()
                || NeoForge.EVENT_BUS.post(new EntityTeleportEvent.EnderEntity(this)).isCanceled()) return false;
        return randomTeleport(getX() + (random.nextDouble() - 0.5) * 64, getY() + random.nextInt(64) - 32,
                getZ() + (random.nextDouble() - 0.5) * 64, true);
    }
}
