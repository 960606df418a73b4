package dev.renleza.antimage.content;

import dev.renleza.antimage.gameplay.Fx;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

/**
 * The casters' bolt: flies straight and deals its damage as indirect magic from its owner to the
 * first entity it meets. Fire Mirror can send it back; its new owner then gets the credit.
 */
public final class ArcaneBoltEntity extends ThrowableProjectile {

    private float damage = 4.0f;

    public ArcaneBoltEntity(EntityType<? extends ArcaneBoltEntity> type, Level level) {
        super(type, level);
    }

    public ArcaneBoltEntity(Level level, LivingEntity owner, float damage) {
        super(ModEntities.ARCANE_BOLT.get(), owner, level);
        this.damage = damage;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected double getDefaultGravity() {
        return 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) {
            level().addParticle(ModParticles.spark(0xFFB04FD8), getX(), getY() + 0.1, getZ(), 0, 0, 0);
        } else if (this.tickCount > 200) {
            // Ten seconds, outlasting a Constellation hold (100 ticks) and the throw back, then it
            // fades out.
            discard();
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (!(level() instanceof ServerLevel world)) return;
        // Indirect magic: the bolt is the direct entity and its owner the cause, so the hit
        // counts as magic and as the owner's.
        result.getEntity().hurt(damageSources().indirectMagic(this, getOwner()), damage);
        Fx.burst(world, position(), Fx.SHARD, 0xFFB04FD8, 12, 0.2f);
        ModSounds.play(world, position(), ModSounds.BOLT_HIT, SoundSource.HOSTILE, 1f, 1f);
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        if (level() instanceof ServerLevel world) {
            Fx.burst(world, result.getLocation(), Fx.SHARD, 0xFFB04FD8, 8, 0.15f);
            ModSounds.play(world, result.getLocation(), ModSounds.BOLT_HIT, SoundSource.HOSTILE, 0.7f, 1.2f);
            discard();
        }
    }
}
