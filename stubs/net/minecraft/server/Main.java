// Stand-in for the game's launcher: loads the mod as the loader does, starts a server (with --client a client and one player) and takes console lines.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hollingsworth.arsnouveau.ArsNouveau;
import com.mojang.authlib.GameProfile;

import io.redspace.ironsspellbooks.IronsSpellbooks;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import top.theillusivec4.curios.api.CuriosApi;

import org.lwjgl.glfw.GLFW;

public final class Main {
    /** The package holding the mod's classes (the mod's own code, as its jar would). */
    private static final String MOD_PACKAGE = "dev/renleza/antimage";
    private final ClassLoader loader = Main.class.getClassLoader();
    private final Minecraft mc;
    private String modId;
    private MinecraftServer server;
    private ServerPlayer player;

    private Main(boolean client) {
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        mc = client ? Minecraft.getInstance() : null;
    }

    /** Arguments: [--client] [--mods a,b,c]. Exits 0 when the server stops or the input ends, 1 on a start failure. */
    public static void main(String[] args) {
        int code = 0;
        try {
            Main main = boot(args);
            if (main.server.isRunning()) main.console();
        } catch (Throwable t) {
            t.printStackTrace();
            code = 1;
        }
        System.exit(code);
    }

    /** Parses the arguments, loads the mod and starts the server (and the client): what main does before the console. */
    public static Main boot(String... args) throws Exception {
        boolean client = false;
        List<String> mods = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--client" -> client = true;
                case "--mods" -> mods.addAll(List.of(args[++i].split(",")));
                default -> throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        Main main = new Main(client);
        main.start(mods);
        return main;
    }

    /** Loads the mod, starts the server and logs the player in, unless the server stopped during its start. */
    private void start(List<String> mods) throws Exception {
        // In the game the mod loader, not the launcher, constructs the @Mod class and registers
        // the @EventBusSubscriber classes; here start does both itself by scanning the class path
        // and keeps only the first @Mod class in sorted resource order.
        BuiltInRegistries.bootstrap();
        IEventBus modBus = BusBuilder.builder().build();
        List<Class<?>> classes = new ArrayList<>();
        for (String name : list(MOD_PACKAGE)) {
            if (name.endsWith(".class") && !name.contains("-"))
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
        }
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class under " + MOD_PACKAGE));
        modId = modClass.getAnnotation(Mod.class).value();
        ModList.setLoaded(modId);
        ModList.setLoaded(mods.toArray(String[]::new));
        try {
            modClass.getConstructor(IEventBus.class).newInstance(modBus);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception cause ? cause : e;
        }
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null && List.of(sub.value()).contains(FMLEnvironment.dist))
                (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
        }
        for (String mod : mods) {
            switch (mod) {
                case "irons_spellbooks" -> IronsSpellbooks.install(modBus);
                case "ars_nouveau" -> ArsNouveau.install(modBus);
                case "curios" -> { }
                default -> throw new IllegalArgumentException("No stand-in for the mod " + mod);
            }
        }

        for (Registry<?> registry : BuiltInRegistries.REGISTRY) modBus.post(new RegisterEvent(registry.key(), registry));
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new EntityAttributeModificationEvent());
        modBus.post(new RegisterSpawnPlacementsEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent());
        if (mc != null) {
            modBus.post(new FMLClientSetupEvent());
            modBus.post(new RegisterKeyMappingsEvent());
            modBus.post(new RegisterGuiLayersEvent());
            modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new RegisterParticleProvidersEvent());
            modBus.post(new RegisterMenuScreensEvent());
        }

        for (String name : list("assets")) {
            String[] parts = name.split("/");
            // The game's own lang file and those of the installed mods.
            if (name.matches("assets/[^/]+/lang/en_us\\.json")
                    && (parts[1].equals("minecraft") || ModList.get().isLoaded(parts[1]))) {
                Map<String, String> lang = new HashMap<>();
                json(name).entrySet().forEach(e -> lang.put(e.getKey(), e.getValue().getAsString()));
                Language.inject(lang);
            }
        }
        ServerPlayer.messageSink = (message, actionBar) ->
                System.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
        ServerPlayer.menuSink = (menu, title) -> {
            ServerPlayer opener = player;
            if (opener != null && opener.containerMenu == menu) MenuScreens.open(menu, title, () -> {
                menu.removed(opener);
                if (opener.containerMenu == menu) opener.containerMenu = null;
            });
        };

        server = new MinecraftServer(mc == null);
        loadData();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        server.runTasks();
        if (!server.isRunning()) return;
        if (mc != null) {
            mc.level = new ClientLevel(server.overworld());
            link(new ServerPlayer(server, server.overworld(),
                    new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8)), "Dev")));
            server.getPlayerList().placeNewPlayer(player);
            afterStep();
        }
    }

    /** The client plays as this server player: packets reach it, and a LocalPlayer stands beside it. */
    private void link(ServerPlayer serverPlayer) {
        player = serverPlayer;
        PacketDistributor.serverPlayer = serverPlayer;
        mc.player = new LocalPlayer(mc.level, serverPlayer);
    }

    /** data/NS/{recipe,advancement,loot_table,tags/item,worldgen/structure,curios}/PATH.json, honouring neoforge:conditions. */
    private void loadData() throws IOException {
        for (String name : list("data")) {
            String[] parts = name.split("/", 4);
            if (parts.length < 4 || !name.endsWith(".json")) continue;
            String path = parts[3].substring(0, parts[3].length() - 5);
            JsonObject json = json(name);
            if (!conditionsMet(json)) continue;
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(parts[1], path);
            switch (parts[2]) {
                case "recipe" -> {
                    if (!server.getRecipeManager().add(id, json)) System.err.println("Recipe not loaded: " + id);
                }
                case "advancement" -> server.getAdvancements().add(new AdvancementHolder(id, Advancement.fromJson(json)));
                case "loot_table" -> Registry.register(server.registryAccess().registryOrThrow(Registries.LOOT_TABLE), id,
                        LootTable.fromJson(json));
                case "tags" -> {
                    if (!path.startsWith("item/")) continue;
                    List<ResourceLocation> values = new ArrayList<>();
                    for (JsonElement v : json.getAsJsonArray("values"))
                        values.add(ResourceLocation.parse(v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString()));
                    TagKey.bind(ItemTags.create(ResourceLocation.fromNamespaceAndPath(parts[1], path.substring(5))), values);
                }
                case "worldgen" -> {
                    if (!path.startsWith("structure/")) continue;
                    Structure structure = BuiltInRegistries.STRUCTURE_TYPE.get(ResourceLocation.parse(json.get("type").getAsString()))
                            .codec().decode(json).getOrThrow();
                    Registry<Structure> structures = server.registryAccess().registryOrThrow(Registries.STRUCTURE);
                    Registry.register(structures, ResourceLocation.fromNamespaceAndPath(parts[1], path.substring(10)), structure);
                }
                case "curios" -> {
                    if (ModList.get().isLoaded("curios")) CuriosApi.loadData(path, json);
                }
                default -> { }
            }
        }
    }

    private static boolean conditionsMet(JsonObject json) {
        if (!json.has("neoforge:conditions")) return true;
        for (JsonElement element : json.getAsJsonArray("neoforge:conditions")) {
            JsonObject condition = element.getAsJsonObject();
            String type = condition.get("type").getAsString();
            if (!type.equals("neoforge:mod_loaded")) throw new IllegalArgumentException("Unknown condition " + type);
            if (!ModList.get().isLoaded(condition.get("modid").getAsString())) return false;
        }
        return true;
    }

    /** Every resource below dir in the class path's directories (the build's classes folders), sorted. */
    private List<String> list(String dir) throws IOException {
        List<String> out = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources(dir))) {
            try (Stream<Path> files = Files.walk(Path.of(url.toURI()))) {
                Path root = Path.of(url.toURI());
                files.filter(Files::isRegularFile)
                        .forEach(f -> out.add(dir + "/" + root.relativize(f).toString().replace('\\', '/')));
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        }
        Collections.sort(out);
        return out;
    }

    private JsonObject json(String name) throws IOException {
        try (InputStreamReader in = new InputStreamReader(loader.getResourceAsStream(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Reads console lines until the input ends, `quit`, or the server stops; then the client logs out. */
    private void console() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && line(line); ) {
        }
        if (mc != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
    }

    /** Runs one console line; false once the console should stop (`quit`, or the server stopped). */
    public boolean line(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return true;
        System.out.println("> " + line);
        if (line.equals("quit")) return false;
        try {
            run(line.split("\\s+"), line);
        } catch (RuntimeException e) {
            System.out.println("Error: " + e);
            e.printStackTrace();
        }
        afterStep();
        return server.isRunning();
    }

    private void run(String[] a, String line) {
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(player == null ? server.createCommandSourceStack()
                    : new CommandSourceStack(player::sendSystemMessage, player.position(), player.serverLevel(), 4,
                            player.getScoreboardName(), server, player), line);
            return;
        }
        switch (a[0]) {
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "press" -> press(a[1]);
            case "click" -> System.out.println(client().click(Integer.parseInt(a[1]), Integer.parseInt(a[2]), 0)
                    ? "Clicked" : "Nothing to click there");
            case "use" -> use(a.length > 1 ? Integer.parseInt(a[1]) : 0);
            case "sneak" -> {
                player().setShiftKeyDown(!player.isShiftKeyDown());
                client().player.setShiftKeyDown(player.isShiftKeyDown());
                System.out.println(player.isShiftKeyDown() ? "Sneaking" : "Standing");
            }
            case "attack" -> {
                Entity target = target(player());
                if (target == null) System.out.println("Nothing to attack");
                else player.attack(target);
            }
            case "give" -> {
                ItemStack stack = new ItemStack(lookup(BuiltInRegistries.ITEM, a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                String given = stack.getCount() + " " + stack.getHoverName().getString();
                player().getInventory().add(stack);
                System.out.println("Gave " + given);
            }
            case "summon" -> summon(a);
            case "setblock" -> server.overworld().setBlockAndUpdate(BlockPos.containing(offset(a, 2)),
                    lookup(BuiltInRegistries.BLOCK, a[1]).defaultBlockState());
            case "place" -> place(a[1]);
            case "tp" -> {
                player().moveTo(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]),
                        a.length > 5 ? Float.parseFloat(a[4]) : player.getYRot(), a.length > 5 ? Float.parseFloat(a[5]) : player.getXRot());
                player.setYHeadRot(player.getYRot());
            }
            case "xp" -> player().giveExperienceLevels(Integer.parseInt(a[1]));
            case "show" -> show();
            default -> System.out.println("Unknown verb " + a[0]);
        }
    }

    /** After each console line: queued server tasks run, a dead player respawns, the client copy and a frame catch up. */
    private void afterStep() {
        server.runTasks();
        respawnIfDead();
        if (mc != null) {
            mc.player.syncFromServer();
            mc.renderFrame();
        }
    }

    /** The dead player comes back at once, as a client pressing "Respawn" would; the client follows the new player. */
    private void respawnIfDead() {
        if (player == null || !player.isDeadOrDying() && !player.isRemoved()) return;
        link(server.getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED));
        System.out.println("Respawned");
    }

    /**
     * N game ticks: the server's, then the client's, then a frame. With a client a tick lasts 50 ms of real time, as in
     * the game, since client code eases what it draws by the real time between frames.
     */
    private void tick(int n) {
        for (int i = 0; i < n && server.isRunning(); i++) {
            // Without a client the loop does not wait, so ticks run back to back, while the game's
            // server loop waits for each 50 ms tick before starting the next.
            long end = System.nanoTime() + 50_000_000L;
            server.tickServer();
            respawnIfDead();
            if (mc != null) {
                mc.tick();
                mc.renderFrame();
                LockSupport.parkNanos(end - System.nanoTime());
            }
        }
    }

    /** A key (a letter, a digit or ESC); without an open screen the client handles it in one input pass (a client tick). */
    private void press(String key) {
        int code;
        if (key.equalsIgnoreCase("ESC")) code = GLFW.GLFW_KEY_ESCAPE;
        else if (key.length() == 1 && Character.isLetterOrDigit(key.charAt(0))) code = Character.toUpperCase(key.charAt(0));
        else throw new IllegalArgumentException("Unknown key " + key);
        boolean screenOpen = client().screen != null;
        mc.pressKey(code);
        if (!screenOpen) mc.tick();
    }

    /** Right-click: the entity looked at, else the block (its use, then the item's useOn), else the held item's use. */
    private void use(int hold) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        BlockHitResult block = blockHit(player());
        Entity target = target(player);
        if (target != null) {
            if (both((p, level) -> target.interact(p, hand)).consumesAction()) return;
        } else if (block != null) {
            if (!player.isShiftKeyDown()
                    && both((p, level) -> level.getBlockState(block.getBlockPos()).useWithoutItem(level, p, block)).consumesAction()) return;
            if (!player.getMainHandItem().isEmpty()
                    && both((p, level) -> p.getMainHandItem().useOn(new UseOnContext(p, hand, block))).consumesAction()) return;
        }
        both((p, level) -> {
            ItemStack stack = p.getItemInHand(hand);
            if (stack.isEmpty() || p.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
            InteractionResultHolder<ItemStack> result = stack.use(level, p, hand);
            if (result.getObject() != stack) p.setItemInHand(hand, result.getObject());
            return result.getResult();
        });
        if (hold > 0) tick(hold);
        if (player.isUsingItem()) player.releaseUsingItem();
        if (mc != null) mc.player.stopUsingItem();
    }

    /** Runs a right-click as the client does (on the LocalPlayer, holding a copy of the item) and then as the server does. */
    private InteractionResult both(BiFunction<Player, Level, InteractionResult> action) {
        if (mc != null) {
            mc.player.syncFromServer();
            mc.player.setItemInHand(InteractionHand.MAIN_HAND, mc.player.getMainHandItem().copy());
            action.apply(mc.player, mc.level);
        }
        InteractionResult result = action.apply(player, player.level());
        if (mc != null) mc.player.syncFromServer();
        return result;
    }

    /** The pickable entity on the player's line of sight within its entity interaction range, in front of any block. */
    private static Entity target(Player p) {
        double reach = p.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE);
        Vec3 eye = p.getEyePosition(), end = eye.add(p.getViewVector(1F).scale(reach));
        BlockHitResult block = blockHit(p);
        double best = block == null ? reach * reach : block.getLocation().distanceToSqr(eye);
        Entity found = null;
        for (Entity e : p.level().getEntities(p, p.getBoundingBox().expandTowards(end.subtract(eye)).inflate(1), Entity::isPickable)) {
            AABB box = e.getBoundingBox();
            Optional<Vec3> hit = box.contains(eye) ? Optional.of(eye) : box.clip(eye, end);
            if (hit.isPresent() && hit.get().distanceToSqr(eye) < best) {
                best = hit.get().distanceToSqr(eye);
                found = e;
            }
        }
        return found;
    }

    /** The block on the player's line of sight within its block interaction range, or null. */
    private static BlockHitResult blockHit(Player p) {
        Vec3 eye = p.getEyePosition();
        double reach = p.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
        BlockHitResult hit = p.level().clip(new ClipContext(eye, eye.add(p.getViewVector(1F).scale(reach)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, p));
        return hit.getType() == HitResult.Type.BLOCK ? hit : null;
    }

    private void summon(String[] a) {
        ServerLevel level = server.overworld();
        Entity entity = lookup(BuiltInRegistries.ENTITY_TYPE, a[1]).create(level);
        Vec3 at = a.length > 4 ? offset(a, 2) : origin().add(0, 0, 3);
        entity.moveTo(at.x, at.y, at.z, 0F, 0F);
        if (entity instanceof Mob mob)
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), MobSpawnType.COMMAND, null);
        level.addFreshEntity(entity);
        System.out.println("Summoned " + entity.getName().getString() + " #" + entity.getId());
    }

    private void place(String name) {
        ServerLevel level = server.overworld();
        Structure structure = lookup(server.registryAccess().registryOrThrow(Registries.STRUCTURE), name);
        StructureStart start = structure.generate(new Structure.GenerationContext(server.registryAccess(), new ChunkGenerator(),
                new RandomState(), RandomSource.create(level.getSeed()), level.getSeed(), new ChunkPos(BlockPos.containing(origin())), level));
        if (!start.isValid()) {
            System.out.println("No place for " + name + " here");
            return;
        }
        start.placeAll(level, new ChunkGenerator(), level.getSeed());
        level.structureManager().addStart(structure, start);
        BoundingBox box = start.getBoundingBox();
        System.out.printf("Placed %s from %d %d %d to %d %d %d%n", name, box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ());
    }

    /**
     * The text (and items) the open screen and the HUD drew in the last frame, then the entities near the player: living
     * ones with their health (and absorption), item entities with their stack, projectiles.
     */
    private void show() {
        if (mc != null) {
            System.out.println("Screen: " + (mc.screen == null ? "none" : mc.screen.getClass().getSimpleName()));
            mc.lastFrameText().forEach(text -> System.out.println("  " + text));
        }
        Vec3 at = origin();
        for (Entity e : server.overworld().getEntities((Entity) null, new AABB(at, at).inflate(32),
                e -> e instanceof LivingEntity || e instanceof ItemEntity || e instanceof Projectile)) {
            String what = e instanceof LivingEntity l
                    ? String.format("%s %.1f/%.1f", l.getName().getString(), l.getHealth(), l.getMaxHealth())
                            + (l.getAbsorptionAmount() > 0 ? String.format(" +%.1f", l.getAbsorptionAmount()) : "")
                    : e instanceof ItemEntity i ? i.getItem().getCount() + " " + i.getItem().getHoverName().getString()
                    : e.getName().getString();
            System.out.printf("  %s #%d %s at %.1f %.1f %.1f%n", BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()), e.getId(), what,
                    e.getX(), e.getY(), e.getZ());
        }
    }

    /** The player's feet, or the world spawn without a player. */
    private Vec3 origin() {
        return player != null ? player.position() : new Vec3(0.5, Level.FLOOR_Y, 0.5);
    }

    private Vec3 offset(String[] a, int from) {
        return origin().add(Double.parseDouble(a[from]), Double.parseDouble(a[from + 1]), Double.parseDouble(a[from + 2]));
    }

    /** A registry entry by id; a name without a namespace is looked up in the mod's, then the game's. */
    private <T> T lookup(Registry<T> registry, String name) {
        ResourceLocation id = name.contains(":") ? ResourceLocation.parse(name) : ResourceLocation.fromNamespaceAndPath(modId, name);
        if (!registry.containsKey(id) && !name.contains(":")) id = ResourceLocation.withDefaultNamespace(name);
        if (!registry.containsKey(id)) throw new IllegalArgumentException("Unknown " + registry.key().location().getPath() + " " + name);
        return registry.get(id);
    }

    private ServerPlayer player() {
        if (player == null) throw new IllegalStateException("No player: start with --client");
        return player;
    }

    private Minecraft client() {
        if (mc == null) throw new IllegalStateException("No client: start with --client");
        return mc;
    }
}
