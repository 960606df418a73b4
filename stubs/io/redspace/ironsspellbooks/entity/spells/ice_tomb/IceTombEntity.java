// Stand-in for Iron's Spells' IceTombEntity: a block of ice holding its victim as a passenger until it melts or is dispelled.
package io.redspace.ironsspellbooks.entity.spells.ice_tomb;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class IceTombEntity extends Entity implements AntiMagicSusceptible {
    /** Eight seconds, then the tomb melts and frees its victim. */
    private static final int LIFETIME = 160;

    public IceTombEntity(EntityType<? extends IceTombEntity> type, Level level) {
        super(type, level);
    }

    /** The owner is the caster; the tomb does nothing with it, so it is not kept. */
    public IceTombEntity(Level level, Entity owner) {
        this(IronsSpellbooks.ICE_TOMB.get(), level);
    }

    /** The ice_tomb spell: a tomb at the target, holding it. */
    public static void encase(Level level, LivingEntity caster, LivingEntity target) {
        if (target == null) return;
        IceTombEntity tomb = new IceTombEntity(level, caster);
        tomb.setPos(target.position());
        if (level.addFreshEntity(tomb)) target.startRiding(tomb, true);
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && tickCount > LIFETIME) shatter();
    }

    /** A counterspell shatters the tomb at once. */
    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        shatter();
    }

    private void shatter() {
        List.copyOf(getPassengers()).forEach(Entity::stopRiding);
        discard();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}
}
