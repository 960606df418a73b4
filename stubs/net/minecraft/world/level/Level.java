// Stand-in for Minecraft's Level: time, entities by id, a block map (stone below y 64, air above), clip and queries.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public abstract class Level implements LevelAccessor, LevelHeightAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")),
            ResourceLocation.withDefaultNamespace("overworld"));
    /** Host world shape: stone from MIN_Y up to FLOOR_Y - 1, air from FLOOR_Y up to MAX_Y - 1. */
    public static final int MIN_Y = -64, FLOOR_Y = 64, MAX_Y = 320;
    private static final float[] MOON_BRIGHTNESS = {1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F};

    public final boolean isClientSide;
    /**
     * Seeded with 0, so each run draws the same numbers; Minecraft's level random has no fixed
     * seed.
     */
    public final RandomSource random = RandomSource.create(0L);
    private final RegistryAccess registryAccess;
    private DamageSources damageSources;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private long gameTime;
    private long dayTime;
    private Difficulty difficulty = Difficulty.NORMAL;

    protected Level(boolean isClientSide, RegistryAccess registryAccess) {
        this.isClientSide = isClientSide;
        this.registryAccess = registryAccess;
    }

    /** Host tick: time moves on, each live entity ticks between EntityTickEvent.Pre/Post, removed ones are dropped. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e.isRemoved()) continue;
            if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) continue;
            e.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        }
        entities.values().removeIf(Entity::isRemoved);
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    public int getMinBuildHeight() {
        return MIN_Y;
    }

    @Override
    public int getMaxBuildHeight() {
        return MAX_Y;
    }

    /**
     * Always the overworld here, while Minecraft's level returns the key of its own dimension.
     */
    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public MinecraftServer getServer() {
        return null;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }

    /** The recipes of the running server (the client shares them, as after the vanilla recipe sync). */
    public RecipeManager getRecipeManager() {
        return MinecraftServer.current().getRecipeManager();
    }

    /**
     * Always the default flags here; Minecraft returns the features enabled for the world.
     */
    public FeatureFlagSet enabledFeatures() {
        return FeatureFlags.DEFAULT_FLAGS;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    /**
     * Counts ticks 0 to 12999 and 23000 to 23999 of each day as day, e.g. time 30000 is 6000 and
     * so day; Minecraft's level judges by how dark the sky is.
     */
    public boolean isDay() {
        long t = getDayTime() % 24000L;
        return t < 13000L || t >= 23000L;
    }

    /** Normal until /difficulty sets another. */
    public Difficulty getDifficulty() {
        return difficulty;
    }

    /** Host: the level data's difficulty (the server sets it). */
    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    @Override
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Inhabited time is always 0 here and the moon phase is the day count mod 8, e.g. day time
        // 50000 is day 2, brightness 0.5; Minecraft reads the chunk's inhabited time and the
        // dimension's moon phase.
        return new DifficultyInstance(getDifficulty(), getDayTime(), 0L, MOON_BRIGHTNESS[(int) (getDayTime() / 24000L % 8L)]);
    }

    // ---- entities ----

    /** Adds the entity unless it is already here or an EntityJoinLevelEvent listener cancels it. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.get(entity.getId()) == entity) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.put(entity.getId(), entity);
        return true;
    }

    public Entity getEntity(int id) {
        Entity e = entities.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (!e.isRemoved() && type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> !e.isSpectator());
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, e -> !e.isSpectator());
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    /** The closest non-spectator player within distance (any distance when negative). */
    public Player getNearestPlayer(Entity entity, double distance) {
        Player best = null;
        double bestSq = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player p : players()) {
            if (p.isSpectator()) continue;
            double d = p.distanceToSqr(entity.getX(), entity.getY(), entity.getZ());
            if (d < bestSq || (distance < 0 && best == null)) {
                best = p;
                bestSq = d;
            }
        }
        return best;
    }

    /**
     * Runs the handler on this same entity at once, while Minecraft's server level sends the event
     * to clients, whose copies of the entity handle it.
     */
    public void broadcastEntityEvent(Entity entity, byte event) {
        entity.handleEntityEvent(event);
    }

    public boolean mayInteract(Player player, BlockPos pos) {
        return true;
    }

    // ---- effects the host does not render ----

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    // ---- blocks ----

    private static BlockState generated(BlockPos pos) {
        return pos.getY() >= MIN_Y && pos.getY() < FLOOR_Y ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s != null ? s : generated(pos);
    }

    /** Sets the state; a changed block drops its block entity, and an EntityBlock makes a new one. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored: no neighbor updates, block callbacks or client sync happen,
        // unlike Minecraft, which acts on them.
        if (pos.getY() < MIN_Y || pos.getY() >= MAX_Y) return false;
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        BlockPos at = pos.immutable();
        if (state.equals(generated(at))) blocks.remove(at);
        else blocks.put(at, state);
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(at);
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntity be = eb.newBlockEntity(at, state);
                if (be != null) {
                    be.setLevel(this);
                    blockEntities.put(at, be);
                }
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always leaves air, where Minecraft leaves the block of any fluid at the position, such
        // as water for a waterlogged block.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    /** One above the highest block of the column that the heightmap type counts. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            if (type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        }
        return getMinBuildHeight();
    }

    public boolean canSeeSky(BlockPos pos) {
        // Compares y with the WORLD_SURFACE height, where Minecraft checks for full sky light.
        return pos.getY() >= getHeight(Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ());
    }

    public boolean noCollision(Entity entity) {
        return noCollision(entity, entity.getBoundingBox());
    }

    /** True when no block collision box overlaps the given box. */
    public boolean noCollision(Entity entity, AABB box) {
        // The entity is not used, so no entity collision box or world border blocks here, as they
        // can in Minecraft.
        int x0 = Mth.floor(box.minX - 1.0E-7), x1 = Mth.floor(box.maxX + 1.0E-7);
        int y0 = Mth.floor(box.minY - 1.0E-7), y1 = Mth.floor(box.maxY + 1.0E-7);
        int z0 = Mth.floor(box.minZ - 1.0E-7), z1 = Mth.floor(box.maxZ + 1.0E-7);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    for (AABB b : getBlockState(pos).getCollisionShape(this, pos).toAabbs()) {
                        if (b.move(x, y, z).intersects(box)) return false;
                    }
                }
            }
        }
        return true;
    }

    /** Walks the blocks along the ray in order and returns the first collision box it enters. */
    public BlockHitResult clip(ClipContext ctx) {
        // Collision boxes are always tested, so OUTLINE or a fluid mode in the context changes
        // nothing, unlike Minecraft.
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int ex = Mth.floor(to.x), ey = Mth.floor(to.y), ez = Mth.floor(to.z);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - from.x : from.x - x) * tdx;
        double ty = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - from.y : from.y - y) * tdy;
        double tz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - from.z : from.z - z) * tdz;
        for (int guard = 0; guard < 100000; guard++) {
            BlockHitResult hit = clipBlock(new BlockPos(x, y, z), from, to);
            if (hit != null) return hit;
            if (x == ex && y == ey && z == ez) break;
            if (tx <= ty && tx <= tz) {
                if (tx > 1) break;
                x += sx;
                tx += tdx;
            } else if (ty <= tz) {
                if (ty > 1) break;
                y += sy;
                ty += tdy;
            } else {
                if (tz > 1) break;
                z += sz;
                tz += tdz;
            }
        }
        Direction back = Direction.UP;
        double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        if (ax >= ay && ax >= az) back = dx > 0 ? Direction.WEST : Direction.EAST;
        else if (az >= ay) back = dz > 0 ? Direction.NORTH : Direction.SOUTH;
        else if (dy > 0) back = Direction.DOWN;
        return BlockHitResult.miss(to, back, BlockPos.containing(to));
    }

    private BlockHitResult clipBlock(BlockPos pos, Vec3 from, Vec3 to) {
        BlockHitResult best = null;
        double bestSq = Double.MAX_VALUE;
        for (AABB b : getBlockState(pos).getCollisionShape(this, pos).toAabbs()) {
            AABB box = b.move(pos.getX(), pos.getY(), pos.getZ());
            var at = box.clip(from, to);
            if (at.isEmpty() || at.get().distanceToSqr(from) >= bestSq) continue;
            Vec3 p = at.get();
            bestSq = p.distanceToSqr(from);
            best = new BlockHitResult(p, face(box, p), pos, false);
        }
        return best;
    }

    private static Direction face(AABB b, Vec3 p) {
        double[] d = {Math.abs(p.x - b.minX), Math.abs(p.x - b.maxX), Math.abs(p.y - b.minY),
                Math.abs(p.y - b.maxY), Math.abs(p.z - b.minZ), Math.abs(p.z - b.maxZ)};
        Direction[] faces = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
        int best = 0;
        for (int i = 1; i < 6; i++) if (d[i] < d[best]) best = i;
        return faces[best];
    }
}
