// Stand-in for Minecraft's LivingEntity: health, hurt with NeoForge damage events, death and drops, effects, attributes, equipment.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final ItemStack[] equipment = new ItemStack[EquipmentSlot.values().length];
    private final ItemStack[] lastEquipment = new ItemStack[EquipmentSlot.values().length];
    private float health;
    private float absorption;
    private float speed;
    protected float lastHurt;
    protected boolean dead;
    public int hurtTime, deathTime;
    public float yBodyRot, yBodyRotO, yHeadRot;
    public float attackAnim;
    public boolean swinging;
    public float xxa, yya, zza;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private int lastHurtByPlayerTime;
    protected ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    protected int useItemRemaining;
    private List<ItemEntity> capturedDrops;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        java.util.Arrays.fill(equipment, ItemStack.EMPTY);
        java.util.Arrays.fill(lastEquipment, ItemStack.EMPTY);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
        this.yHeadRot = getYRot();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.MAX_ABSORPTION).add(Attributes.JUMP_STRENGTH);
    }

    /**
     * Defines no synched data here, unlike the game's LivingEntity, which registers health, living
     * flags and effect data; health lives in a plain field instead.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    // ---- attributes
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setZza(float zza) {
        this.zza = zza;
    }

    public void setXxa(float xxa) {
        this.xxa = xxa;
    }

    // ---- health
    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(getMaxHealth(), health));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (getHealth() > 0) setHealth(getHealth() + amount);
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0;
    }

    public float getAbsorptionAmount() {
        return absorption;
    }

    public void setAbsorptionAmount(float amount) {
        this.absorption = Math.max(0, Math.min((float) getAttributeValue(Attributes.MAX_ABSORPTION), amount));
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    // ---- damage
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The game's hurt also handles shield blocking and the hurt sound, and skips knockback for
        // some damage types; none of that runs in this stub.
        if (level().isClientSide() || isInvulnerableTo(source) || isDeadOrDying() || dead) return false;
        float dealt = amount;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            hurtTime = 10;
        }
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
            if (attacker instanceof Player) lastHurtByPlayerTime = 100;
        }
        actuallyHurt(source, dealt);
        Entity by = source.getDirectEntity();
        if (by != null && by != this)
            knockback(0.4, by.getX() - getX(), by.getZ() - getZ());
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Armor and resistance reduce the hit; LivingDamageEvent.Pre sees (and may change) it, then absorption soaks what it can before health. */
    protected void actuallyHurt(DamageSource source, float amount) {
        float damage = amount;
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            float armor = (float) getAttributeValue(Attributes.ARMOR);
            float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            float effective = Math.max(armor * 0.2F, Math.min(20F, armor - damage / (2F + toughness / 4F)));
            damage *= 1F - effective / 25F;
        }
        // Enchantment protection, which the game applies after resistance, is not subtracted here.
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (resistance != null && !source.is(DamageTypeTags.BYPASSES_RESISTANCE))
            damage = Math.max(0, damage * (25 - (resistance.getAmplifier() + 1) * 5) / 25F);
        LivingDamageEvent.Pre pre = new LivingDamageEvent.Pre(this, source, damage);
        NeoForge.EVENT_BUS.post(pre);
        damage = Math.max(0, pre.getNewDamage());
        float absorbed = Math.min(absorption, damage);
        setAbsorptionAmount(absorption - absorbed);
        damage -= absorbed;
        if (damage > 0) setHealth(getHealth() - damage);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount, damage));
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        // The safe distance is fixed at 3 blocks, where the game reads the SAFE_FALL_DISTANCE and
        // FALL_DAMAGE_MULTIPLIER attributes; for example, distance 5 and multiplier 1 give ceil(2)
        // = 2.
        int damage = (int) Math.ceil((distance - 3.0F) * multiplier);
        return damage > 0 && hurt(source, damage);
    }

    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0 || x * x + z * z < 1.0E-5) return;
        Vec3 v = getDeltaMovement();
        Vec3 dir = new Vec3(x, 0, z).normalize().scale(strength);
        setDeltaMovement(v.x / 2 - dir.x, onGround() ? Math.min(0.4, v.y / 2 + strength) : v.y, v.z / 2 - dir.z);
    }

    @Override
    public void kill() {
        hurt(damageSources().genericKill(), Float.MAX_VALUE);
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        // The game also sets the dying pose and tells clients of the death; this stub only marks
        // the entity dead and drops loot.
        if (level() instanceof ServerLevel serverLevel) dropAllDeathLoot(serverLevel, source);
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        capturedDrops = new ArrayList<>();
        boolean recentlyHit = lastHurtByPlayerTime > 0;
        // Only the subclass's custom loot is collected; the loot table and experience drops that
        // the game adds do not happen here.
        dropCustomDeathLoot(level, source, recentlyHit);
        List<ItemEntity> drops = capturedDrops;
        capturedDrops = null;
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, recentlyHit)).isCanceled())
            drops.forEach(level::addFreshEntity);
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
    }

    @Override
    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (capturedDrops == null) return super.spawnAtLocation(stack, yOffset);
        if (stack.isEmpty()) return null;
        ItemEntity drop = new ItemEntity(level(), getX(), getY() + yOffset, getZ(), stack);
        drop.setDefaultPickUpDelay();
        capturedDrops.add(drop);
        return drop;
    }

    protected void tickDeath() {
        if (++deathTime >= 20 && !level().isClientSide() && !isRemoved()) remove(RemovalReason.KILLED);
    }

    /**
     * Null here, where the game returns the generic hurt and death sounds; getVoicePitch is
     * likewise fixed at 1 instead of randomised.
     */
    protected SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    protected SoundEvent getDeathSound() {
        return null;
    }

    protected float getSoundVolume() {
        return 1.0F;
    }

    public float getVoicePitch() {
        return 1.0F;
    }

    // ---- effects
    public boolean addEffect(MobEffectInstance instance) {
        return addEffect(instance, null);
    }

    public boolean addEffect(MobEffectInstance instance, Entity source) {
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, instance, source);
        NeoForge.EVENT_BUS.post(event);
        MobEffectEvent.Applicable.Result result = event.getResult();
        if (result == MobEffectEvent.Applicable.Result.DO_NOT_APPLY
                || result == MobEffectEvent.Applicable.Result.DEFAULT && !canBeAffected(instance)) return false;
        MobEffect effect = instance.getEffect().value();
        MobEffectInstance existing = activeEffects.get(effect);
        if (existing == null) {
            activeEffects.put(effect, instance);
            effect.addAttributeModifiers(attributes, instance.getAmplifier());
            effect.onEffectStarted(this, instance.getAmplifier());
            return true;
        }
        if (!existing.update(instance)) return false;
        effect.removeAttributeModifiers(attributes);
        effect.addAttributeModifiers(attributes, existing.getAmplifier());
        return true;
    }

    public boolean canBeAffected(MobEffectInstance instance) {
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect.value());
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect.value());
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect.value());
        if (removed == null) return false;
        effect.value().removeAttributeModifiers(attributes);
        setAbsorptionAmount(absorption);
        return true;
    }

    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) return false;
        for (MobEffectInstance instance : List.copyOf(activeEffects.values())) removeEffect(instance.getEffect());
        return true;
    }

    protected void tickEffects() {
        for (MobEffectInstance instance : List.copyOf(activeEffects.values()))
            if (!instance.tick(this) && !level().isClientSide()) removeEffect(instance.getEffect());
    }

    // ---- equipment and hands
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment[slot.ordinal()];
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment[slot.ordinal()] = stack;
        // Modifiers are swapped at once on each set here, whereas the game compares slots during
        // the tick and also posts NeoForge's equipment change event.
        detectEquipmentUpdates();
    }

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(getSlotForHand(hand));
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(getSlotForHand(hand), stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    /** Host: swaps held and worn item attribute modifiers when a slot's stack changed. */
    protected void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = getItemBySlot(slot), before = lastEquipment[slot.ordinal()];
            if (now == before || ItemStack.isSameItemSameComponents(now, before) && now.getCount() == before.getCount()) continue;
            applyItemModifiers(before, slot, false);
            applyItemModifiers(now, slot, true);
            lastEquipment[slot.ordinal()] = now.copy();
        }
    }

    private void applyItemModifiers(ItemStack stack, EquipmentSlot slot, boolean add) {
        if (stack.isEmpty()) return;
        for (ItemAttributeModifiers.Entry entry : stack.getAttributeModifiers().modifiers()) {
            if (!entry.slot().test(slot)) continue;
            AttributeInstance instance = getAttribute(entry.attribute());
            if (instance == null) continue;
            if (add) instance.addOrUpdateTransientModifier(entry.modifier());
            else instance.removeModifier(entry.modifier().id());
        }
    }

    public void swing(InteractionHand hand) {
        swing(hand, false);
    }

    /**
     * Hand and updateSelf are ignored; the game records the swinging arm and, on the server, sends
     * the swing animation to clients.
     */
    public void swing(InteractionHand hand, boolean updateSelf) {
        swinging = true;
        attackAnim = 0;
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        // The duration comes straight from the stack; under NeoForge the game first posts a
        // use-start event that can change or cancel it.
        useItemRemaining = stack.getUseDuration(this);
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public void releaseUsingItem() {
        if (isUsingItem()) useItem.releaseUsing(level(), this, useItemRemaining);
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    private void updateUsingItem() {
        if (!isUsingItem()) return;
        // Holding a different stack object stops use here, while the game stops only when the held
        // item is no longer the same item.
        if (getItemInHand(usedHand) != useItem) {
            stopUsingItem();
            return;
        }
        useItem.onUseTick(level(), this, useItemRemaining);
        if (--useItemRemaining == 0 && !level().isClientSide()) {
            ItemStack result = useItem.finishUsingItem(level(), this);
            InteractionHand hand = usedHand;
            stopUsingItem();
            setItemInHand(hand, result);
        }
    }

    public boolean randomTeleport(double x, double y, double z, boolean particles) {
        BlockPos pos = BlockPos.containing(x, y, z);
        while (pos.getY() > Level.MIN_Y && level().getBlockState(pos.below()).isAir()) pos = pos.below();
        if (level().getBlockState(pos.below()).isAir()) return false;
        double oldX = getX(), oldY = getY(), oldZ = getZ();
        teleportTo(x, pos.getY(), z);
        if (level().noCollision(this)) return true;
        teleportTo(oldX, oldY, oldZ);
        return false;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public boolean isPushable() {
        return isAlive() && !isSpectator();
    }

    protected void doPush(Entity entity) {
        entity.push(this);
    }

    // ---- sight
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        if (to.distanceTo(from) > 128) return false;
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .getType() == HitResult.Type.MISS;
    }

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    // ---- ticking
    @Override
    public void tick() {
        super.tick();
        updateUsingItem();
        aiStep();
        yBodyRotO = yBodyRot;
        if (swinging && (attackAnim += 1F / 6F) >= 1F) {
            swinging = false;
            attackAnim = 0;
        }
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        if (lastHurtByPlayerTime > 0) lastHurtByPlayerTime--;
        if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
        if (!level().isClientSide()) detectEquipmentUpdates();
        tickEffects();
        if (isDeadOrDying()) tickDeath();
    }

    public void aiStep() {
        if (isDeadOrDying()) {
            xxa = 0;
            zza = 0;
        } else if (!level().isClientSide()) {
            serverAiStep();
        }
        if (getVehicle() == null && isControlledByLocalInstance()) travel(new Vec3(xxa, yya, zza));
        if (!level().isClientSide())
            for (Entity other : level().getEntities(this, getBoundingBox(), Entity::isPushable)) doPush(other);
    }

    protected void serverAiStep() {
    }

    public void travel(Vec3 input) {
        boolean ground = onGround();
        // Friction and gravity are fixed here; the game takes friction from the block below (0.6
        // for most blocks, times 0.91 gives 0.546) and gravity from the GRAVITY attribute.
        float friction = ground ? 0.546F : 0.91F;
        double length = input.lengthSqr();
        if (length > 1.0E-7) {
            Vec3 dir = (length > 1 ? input.normalize() : input).scale(ground ? getSpeed() : 0.02F);
            double sin = Math.sin(getYRot() * Math.PI / 180), cos = Math.cos(getYRot() * Math.PI / 180);
            setDeltaMovement(getDeltaMovement().add(dir.x * cos - dir.z * sin, dir.y, dir.z * cos + dir.x * sin));
        }
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        double gravity = isNoGravity() ? 0 : 0.08;
        setDeltaMovement(v.x * friction, (v.y - gravity) * 0.98, v.z * friction);
        calculateEntityAnimation(false);
    }

    public void calculateEntityAnimation(boolean flying) {
    }
}
