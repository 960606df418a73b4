// Stand-in for Minecraft's Entity: id, position, rotation, velocity, bounding box, riding, persistent data, removal.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.EntityCapability;

public abstract class Entity {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    public enum RemovalReason {
        KILLED, DISCARDED
    }

    private final EntityType<?> type;
    private final Level level;
    private int id = COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean hurtMarked;
    public boolean hasImpulse;
    public boolean noPhysics;
    public float fallDistance;
    public int tickCount;
    public int invulnerableTime;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private boolean noGravity, invulnerable, invisible, glowing, shiftKeyDown, sprinting;
    private Component customName;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        setPos(0, 0, 0);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    /** Nothing saves or loads entities here; kept for the mod's overrides. */
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- ticking and removal
    public void tick() {
        baseTick();
    }

    public void baseTick() {
        xo = x;
        yo = y;
        zo = z;
        yRotO = yRot;
        xRotO = xRot;
        if (invulnerableTime > 0) invulnerableTime--;
        if (vehicle != null) {
            if (vehicle.isRemoved()) stopRiding();
            else setPos(vehicle.getX(), vehicle.getY() + vehicle.getBbHeight(), vehicle.getZ());
        }
        tickCount++;
    }

    /**
     * Records only the first reason and unseats the entity and its passengers; nothing here tells
     * the level, whereas Minecraft also reports the removal to the level's entity callback.
     */
    public void remove(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (vehicle != null) stopRiding();
        for (Entity p : List.copyOf(passengers)) p.stopRiding();
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void kill() {
        remove(RemovalReason.KILLED);
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean shouldBeSaved() {
        return !isRemoved();
    }

    public void stopSeenByPlayer(ServerPlayer player) {
    }

    // ---- position and rotation
    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(xo + (x - xo) * partialTick, yo + (y - yo) * partialTick, zo + (z - zo) * partialTick);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public float getEyeHeight() {
        return type.getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    public Vec3 getEyePosition(float partialTick) {
        return getPosition(partialTick).add(0, getEyeHeight(), 0);
    }

    public double getRandomX(double scale) {
        return x + getBbWidth() * (2 * random.nextDouble() - 1) * scale;
    }

    public double getRandomZ(double scale) {
        return z + getBbWidth() * (2 * random.nextDouble() - 1) * scale;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        double w = getBbWidth() / 2;
        this.bb = new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void moveTo(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
        setYRot(yRot);
        setXRot(xRot);
        yRotO = this.yRot;
        xRotO = this.xRot;
    }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z);
        for (Entity p : passengers) p.setPos(x, y + getBbHeight(), z);
    }

    /** A straight move that stops on the block below when falling and at a block in the way sideways. */
    public void move(MoverType type, Vec3 movement) {
        double nx = x + movement.x, ny = y + movement.y, nz = z + movement.z;
        boolean landed = false;
        horizontalCollision = false;
        if (!noPhysics) {
            // Tests just one block, at the entity's x and z and the new y, instead of colliding
            // the whole bounding box as Minecraft does, so a wide entity can overlap blocks beside
            // that column.
            if (movement.y < 0 && solidAt(x, ny, z)) {
                ny = Math.floor(ny) + 1;
                landed = true;
            }
            if ((movement.x != 0 || movement.z != 0) && solidAt(nx, ny, nz)) {
                horizontalCollision = true;
                nx = x;
                nz = z;
            }
        }
        setPos(nx, ny, nz);
        if (landed) {
            deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
            checkFallDamage(movement.y, true, level.getBlockState(blockPosition().below()), blockPosition().below());
        } else if (movement.y < 0) {
            fallDistance -= (float) movement.y;
        }
        onGround = landed || movement.y == 0 && onGround;
    }

    private boolean solidAt(double px, double py, double pz) {
        return !level.getBlockState(BlockPos.containing(px, py, pz)).isAir();
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        // Clamps pitch to -90..90 on every set, whereas Minecraft's setXRot stores any finite
        // value unclamped.
        if (Float.isFinite(xRot)) this.xRot = Math.max(-90, Math.min(90, xRot));
    }

    public float getYHeadRot() {
        // Returns the body yaw, whereas Minecraft's base Entity returns 0 here and ignores
        // setYHeadRot, leaving head yaw to LivingEntity.
        return yRot;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public Vec3 getLookAngle() {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        float cy = (float) Math.cos(yaw), sy = (float) Math.sin(yaw);
        float cp = (float) Math.cos(pitch), sp = (float) Math.sin(pitch);
        return new Vec3(sy * cp, -sp, cy * cp);
    }

    public Vec3 getViewVector(float partialTick) {
        // Ignores partialTick, whereas Minecraft interpolates between the previous and current
        // rotation.
        return getLookAngle();
    }

    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor == EntityAnchorArgument.Anchor.EYES ? getEyePosition() : position();
        double dx = target.x - from.x, dy = target.y - from.y, dz = target.z - from.z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Unlike Minecraft, pitch and yaw are not wrapped into -180..180, and xRotO and yRotO are
        // not set to the new look.
        setXRot((float) -Math.toDegrees(Math.atan2(dy, horizontal)));
        setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90F);
        setYHeadRot(getYRot());
    }

    // ---- velocity
    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
    }

    public void push(Entity other) {
        double dx = other.getX() - x, dz = other.getZ() - z;
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01) return;
        d = Math.sqrt(d);
        // Minecraft caps the 1/sqrt factor at 1 and skips the push for a side that is a vehicle or
        // not pushable; neither happens here, so for dx = 0.25, dz = 0 this gives d = 0.5 and a
        // push of 0.25 / 0.5 * 0.05 / 0.5 = 0.05, twice Minecraft's 0.025.
        dx = dx / d * 0.05 / d;
        dz = dz / d * 0.05 / d;
        push(-dx, 0, -dz);
        other.push(dx, 0, dz);
    }

    public boolean onGround() {
        return onGround;
    }

    public void resetFallDistance() {
        fallDistance = 0;
    }

    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return false;
    }

    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround && fallDistance > 0) {
            causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            resetFallDistance();
        }
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    protected double getDefaultGravity() {
        return 0;
    }

    public double getGravity() {
        return noGravity ? 0 : getDefaultGravity();
    }

    // ---- size and distance
    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 pos) {
        double dx = x - pos.x, dy = y - pos.y, dz = z - pos.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(double px, double py, double pz) {
        return distanceToSqr(new Vec3(px, py, pz));
    }

    // ---- flags
    public boolean isSpectator() {
        return false;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        // Lacks Minecraft's other cases: sources from a creative player, fire against fire-immune
        // entities and falls against fall-immune types.
        return isRemoved() || invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    public void setGlowingTag(boolean glowing) {
        this.glowing = glowing;
    }

    public boolean isInWaterRainOrBubble() {
        return false;
    }

    public boolean isControlledByLocalInstance() {
        return !level.isClientSide();
    }

    public boolean isAlliedTo(Entity other) {
        return false;
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public void handleEntityEvent(byte event) {
    }

    // ---- names
    public Component getName() {
        return customName != null ? customName : getTypeName();
    }

    protected Component getTypeName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public boolean shouldShowName() {
        // Shows the name whenever one is set, whereas Minecraft reads a separate
        // custom-name-visible flag.
        return hasCustomName();
    }

    // ---- riding
    public boolean startRiding(Entity mount, boolean force) {
        // Refuses when already riding and ignores force, whereas Minecraft first dismounts from
        // the old vehicle, rejects a mount that would form a riding loop, and uses force to skip
        // its canRide and canAddPassenger checks.
        if (mount == this || vehicle != null) return false;
        vehicle = mount;
        mount.passengers.add(this);
        setPos(mount.getX(), mount.getY() + mount.getBbHeight(), mount.getZ());
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public boolean hasPassenger(Entity entity) {
        return passengers.contains(entity);
    }

    // ---- world interaction
    public MinecraftServer getServer() {
        return level.getServer();
    }

    public <T> T getCapability(EntityCapability<T, Void> capability) {
        return capability.getCapability(this, null);
    }

    public void playerTouch(Player player) {
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    public ItemEntity spawnAtLocation(ItemLike item) {
        return spawnAtLocation(new ItemStack(item));
    }

    public ItemEntity spawnAtLocation(ItemStack stack) {
        return spawnAtLocation(stack, 0F);
    }

    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level.isClientSide()) return null;
        ItemEntity drop = new ItemEntity(level, x, y + yOffset, z, stack);
        drop.setDefaultPickUpDelay();
        level.addFreshEntity(drop);
        return drop;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName().getString() + " id=" + id + " " + x + "," + y + "," + z + "]";
    }
}
