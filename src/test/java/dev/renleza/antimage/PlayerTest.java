/*
 * Drives the mod end to end through a client host with one player, booted once for the class. Each
 * test sends text commands through Host.run (key presses, screen clicks, ticks, summons, gives)
 * and then checks server state on that player, or what the client shows, prints or was sent. The
 * tests run in the fixed @Order sequence and share the one player, so state can carry from one
 * test to the next. clear() runs after each test and closes any open screen, discards every
 * non-player entity near the player, empties the inventory and ticks once. sworn and casting wipe
 * the player's persistent data into a known sworn state before a test builds on it.
 */
package dev.renleza.antimage;

import static dev.renleza.antimage.Host.player;
import static dev.renleza.antimage.Host.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.renleza.antimage.client.ArchmageRenderer;
import dev.renleza.antimage.client.model.ArchmageModel;
import dev.renleza.antimage.content.ArcaneBoltEntity;
import dev.renleza.antimage.content.ArchmageEntity;
import dev.renleza.antimage.content.ModComponents;
import dev.renleza.antimage.content.ModItems;
import dev.renleza.antimage.content.CovenWitchEntity;
import dev.renleza.antimage.content.RiftChakramEntity;
import dev.renleza.antimage.content.RuneType;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Loadout;
import dev.renleza.antimage.gameplay.Mastery;
import dev.renleza.antimage.gameplay.NullEnergy;
import dev.renleza.antimage.gameplay.Oath;
import dev.renleza.antimage.gameplay.Quests;
import dev.renleza.antimage.gameplay.Talents;
import dev.renleza.antimage.gameplay.Trinkets;
import dev.renleza.antimage.gameplay.Ultimates;
import dev.renleza.antimage.gameplay.arts.AnchorSealArt;
import dev.renleza.antimage.net.Packets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Test;

/** Each part of the mod, started as a player starts it on a client with one logged-in player. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlayerTest {
    /**
     * Log printed while booting, kept so loginAndRespawn can count the welcome lines sent at
     * login.
     */
    static String start;

    @BeforeAll
    static void boot() {
        // Booted once for the whole class; every test runs in this same client session.
        start = Host.boot("--client");
    }

    /** The next test starts with no screen open and no creature left. */
    @AfterEach
    void clear() {
        // Closes whatever the last test left open (wheel, codex, forge, chest), then discards
        // every non-player entity in the 64-block box, so a later entities(...).get(0) finds only
        // what that test summons.
        if (Minecraft.getInstance().screen != null) run("press ESC");
        for (Entity e : entities(Entity.class)) if (!(e instanceof Player)) e.discard();
        player().getInventory().clearContent();
        // One tick so the discards and the emptied inventory are processed before the next test
        // starts.
        run("tick 1");
    }

    static <T extends Entity> List<T> entities(Class<T> type) {
        // The box is the player's block grown by 64 blocks on every side, so the result depends on
        // where the player stands; the sanctum test moves the player away and returns to near the
        // origin for this reason.
        return player().serverLevel().getEntitiesOfClass(type, new AABB(player().blockPosition()).inflate(64));
    }

    /** A fresh sworn hunter with this much knowledge. */
    static ServerPlayer sworn(int knowledge) {
        ServerPlayer p = player();
        CompoundTag data = p.getPersistentData();
        // The key set is copied first because removing keys from data while looping over its live
        // key set would change the set under the loop; this wipes whatever earlier tests left in
        // persistent data.
        for (String key : Set.copyOf(data.getAllKeys())) data.remove(key);
        p.removeAllEffects();
        // The sworn flag is written directly, without the codex use that the oath test goes
        // through.
        Arts.data(p).putBoolean("NullAntimage", true);
        // Grants the given knowledge; tests pass 400 or more to unlock the arts they cast, while
        // sworn(0) leaves the player with none.
        Arts.learn(p, knowledge);
        return p;
    }

    /** A fresh sworn hunter knowing every art, full of energy, with this art in the loadout's last slot and selected. */
    static ServerPlayer casting(int art) {
        ServerPlayer p = sworn(400);
        // 100 is the cap (RulesTest reads 140 back as 100), so the cast that follows is not
        // refused for energy.
        NullEnergy.set(p, 100);
        // Slot 5 is the loadout's last; selecting the art as well makes the R key cast it.
        Loadout.equip(p, 5, art);
        Arts.select(p, art);
        return p;
    }

    @Test @Order(1)
    void load() {
        // The creative tab must list exactly as many stacks as there are registered item holders,
        // so each item appears once.
        int items = ModItems.ITEMS.getEntries().size();
        ModItems.ITEMS.getEntries().forEach(h -> assertTrue(BuiltInRegistries.ITEM.containsKey(h.getId()), h.getId().toString()));
        CreativeModeTab tab = ModItems.TAB.get();
        // buildContents has to run before getDisplayItems returns anything; the true argument
        // builds the tab as for a player with operator permission.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(player().level().enabledFeatures(), true, player().level().registryAccess()));
        assertEquals(items, tab.getDisplayItems().size());
        assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(Renleza.id("archmage")));
    }

    @Test @Order(2)
    void commands() {
        // The three commands run in one call and their log is returned as one string, with chat
        // lines tagged "[chat]"; the stats line expects all zeros because no earlier test in the
        // order has sworn the player or learned anything.
        String out = run("/renleza", "/renleza kit", "/renleza stats");
        assertTrue(out.contains("[chat] Welcome, hunter."), out);
        assertTrue(out.contains("[chat] Knowledge 0, energy 0, free talent points 0, bosses slain 0"), out);
        assertTrue(player().getInventory().countItem(ModItems.VOIDCLEAVER.get()) > 0);
    }

    @Test @Order(3)
    void loginAndRespawn() {
        // Splitting on the phrase yields one piece more than the number of matches, so length - 1
        // counts the welcomes; exactly one must have come at login.
        assertEquals(1, start.split("Welcome, hunter").length - 1, start);
        ServerPlayer p = sworn(150);
        assertTrue(p.getKnownRecipes().contains(Renleza.id("nullblade")), "recipes granted at login");
        assertTrue(Packets.quests.contains("story"), "quests synced at login");
        int knowledge = Arts.knowledge(p);
        NullEnergy.set(p, 80);
        // 1000 generic-kill damage kills outright; the log of the next tick must show the respawn.
        p.hurt(p.damageSources().genericKill(), 1000);
        String out = run("tick 1");
        assertTrue(out.contains("Respawned"), out);
        // Respawning replaces the ServerPlayer object, so player() is fetched again and must
        // differ from p.
        ServerPlayer q = player();
        assertTrue(q != p && q.isAlive());
        assertEquals(knowledge, Arts.knowledge(q));
        // Energy of 80 before death comes back as 40, half of it, while knowledge is kept whole.
        assertEquals(40, NullEnergy.get(q));
        // A respawn is not a login, so no second welcome may be printed.
        assertFalse(out.contains("Welcome"), out);
    }

    @Test @Order(4)
    void tooltip() {
        ItemStack blade = new ItemStack(ModItems.NULLBLADE.get());
        // A nullblade engraved with the warding rune must show the engraving line and the rune's
        // effect line in its tooltip.
        blade.set(ModComponents.RUNE.get(), RuneType.WARDING);
        String lines = blade.getTooltipLines(Item.TooltipContext.EMPTY, player(), TooltipFlag.NORMAL).toString();
        assertTrue(lines.contains("Engraved"), lines);
        assertTrue(lines.contains("Cuts through wards"), lines);
    }

    @Test @Order(5)
    void arts() {
        ServerPlayer p = casting(Arts.FIELD);
        // G starts the parry: at full energy it spends 10 (100 to 90) and puts the parry on
        // cooldown.
        run("press G");
        assertEquals(90, NullEnergy.get(p));
        assertTrue(Arts.remaining(p, Arts.PARRY) > 0);
        // R casts the selected Field; NullField holds a game time past the current one, when the
        // field ends.
        String out = run("press R", "tick 5");
        assertTrue(Arts.data(p).getLong("NullField") > p.level().getGameTime(), out);
        // After five ticks the client's copy from the state packet must match the server's energy
        // and show the Field cooldown.
        assertEquals(NullEnergy.get(p), Packets.client.energy());
        assertTrue(Packets.client.cooldowns()[Arts.FIELD] > 0);
        // The ultimate is bound by writing NullUlt directly, and energy is refilled because the
        // Field cast spent some.
        Arts.data(p).putInt("NullUlt", Arts.ABSOLUTE);
        NullEnergy.set(p, 100);
        run("press Z");
        assertTrue(Arts.remaining(p, Arts.ABSOLUTE) > 0, "Z casts the bound ultimate");
        // Anchor Seal refuses the teleport of an enderman hit by an arrow: the seal breaks and silences it.
        p = casting(Arts.ANCHOR_SEAL);
        // The enderman is summoned six blocks off and sealed by the R cast before anything hits
        // it.
        run("summon minecraft:enderman 0 0 6", "press R");
        EnderMan ender = entities(EnderMan.class).get(0);
        assertTrue(AnchorSealArt.sealed(ender));
        run("give null_bow", "give arrow", "use 20", "tick 3");
        assertTrue(Arts.isSilenced(ender) && !AnchorSealArt.sealed(ender));
        // Hush Mark fires as a marked evoker starts a spell at the player, whose fangs then never land.
        p = casting(Arts.HUSH_MARK);
        // Full health first, so an unchanged 20 later shows that no fang reached the player.
        p.heal(20);
        run("summon minecraft:evoker 0 0 6", "press R");
        Evoker evoker = entities(Evoker.class).get(0);
        // The target is set by hand so the evoker starts casting at the player within the 30 ticks
        // that follow.
        evoker.setTarget(p);
        run("tick 30");
        assertTrue(Arts.isSilenced(evoker));
        assertEquals(20f, p.getHealth());
    }

    @Test @Order(6)
    void constellationThrowsBack() {
        ServerPlayer p = sworn(400);
        Arts.data(p).putInt("NullUlt", Arts.CONSTELLATION);
        NullEnergy.set(p, 100);
        // Z casts the bound Constellation with a witch six blocks away to serve as the bolt's
        // caster.
        run("summon minecraft:witch 0 0 6", "press Z");
        Witch witch = entities(Witch.class).get(0);
        // The bolt is owned by the witch, so a bolt thrown back has a caster to fly at and hurt.
        ArcaneBoltEntity bolt = new ArcaneBoltEntity(p.level(), witch, 5f);
        // Fired along negative z at speed 1 with no spread; 110 ticks give time for the catch and
        // the throw back.
        bolt.shoot(0, 0, -1, 1f, 0f);
        p.level().addFreshEntity(bolt);
        run("tick 110");
        assertTrue(witch.getHealth() < witch.getMaxHealth(), "the bolt caught at once is thrown back at its caster");
    }

    @Test @Order(7)
    void wheel() {
        ServerPlayer p = sworn(400);
        // The art in the loadout's second slot, which pressing 2 on the wheel must select.
        int second = Loadout.get(p)[1];
        // V opens the wheel, and "show" reports the current screen's class name.
        assertTrue(run("tick 5", "press V", "show").contains("Screen: WheelScreen"));
        run("press 2");
        assertEquals(second, Arts.selected(p));
    }

    @Test @Order(8)
    void codex() {
        assertTrue(run("press H", "show").contains("Screen: CodexScreen"));
        // Each click is a screen position in the codex's current layout; every click is checked by
        // text that only the page it opens contains.
        assertTrue(run("click 366 62", "show").contains("Antimage gear"));
        // The second click only moves the mouse over an ingredient, whose tooltip must then appear
        // in the shown text.
        assertTrue(run("click 102 50", "click 237 141", "show").contains("Shards and essence, forged into metal."), "the hovered ingredient's tooltip");
        assertTrue(run("click 366 85", "show").contains("Mana Leech"));
        assertTrue(run("click 366 108", "show").contains("The Oath"));
    }

    @Test @Order(9)
    void statue() {
        ServerPlayer p = sworn(400);
        // The sealed antimage is the statue; using it opens the Contracts screen that the
        // following actions go through.
        run("summon sealed_antimage 0 0 2");
        assertTrue(run("use", "show").contains("Contracts"));
        int rank = Talents.rank(p, 0);
        // The next line asserts the new rank at once, so this host must have handled the action on
        // the server by the time sendToServer returns.
        PacketDistributor.sendToServer(new Packets.Action(200));
        assertEquals(rank + 1, Talents.rank(p, 0));
        // Levels and a null shard are given before the next action, which is expected to raise the
        // first mastery stat from 0 to 1.
        run("xp 3", "give null_shard");
        PacketDistributor.sendToServer(new Packets.Action(300));
        assertEquals(1, Mastery.level(p, Mastery.Stat.values()[0]));
        // Awakening and one boss kill are written directly before the action that must bind the
        // first ultimate.
        Arts.data(p).putBoolean("NullAwakened", true);
        Arts.data(p).putInt("NullBossKills", 1);
        PacketDistributor.sendToServer(new Packets.Action(500));
        assertEquals(Ultimates.ALL[0], Ultimates.chosen(p));
        // With the screen still open, this tab must list the ranks of the ultimate just bound.
        assertTrue(run("click 366 85", "show").contains("Rank III · Wider Field"), "the bound ultimate's ranks");
    }

    @Test @Order(10)
    void oath() {
        // Unsworn but renounced, so using the codex must swear the oath and grant its advancement.
        Arts.data(player()).putBoolean("NullAntimage", false);
        Arts.data(player()).putBoolean("NullRenounced", true);
        String out = run("give codex", "use");
        assertTrue(out.contains("You have sworn the oath."), out);
        assertTrue(out.contains("[chat] Dev has made the advancement [The Oath]"), out);
        assertTrue(Oath.sworn(player()));
        // ESC closes the codex screen; between the two sneak commands the codex is used twice,
        // which must renounce the oath.
        run("press ESC", "sneak");
        out = run("use", "use", "sneak");
        assertFalse(Oath.sworn(player()), out);
    }

    @Test @Order(11)
    void wards() {
        ServerPlayer p = sworn(400);
        NullEnergy.set(p, 50);
        // G starts a parry on 50 energy, and the energy is read after paying for it.
        run("press G");
        int energy = NullEnergy.get(p);
        // Six magic damage during the parry must leave health at 20 and raise energy.
        p.hurt(p.damageSources().magic(), 6);
        assertEquals(20f, p.getHealth(), "the parry takes the hit");
        assertTrue(NullEnergy.get(p) > energy, "and pays energy back");
        // Thirty ticks outlast the parry, so the same hit then lands in full: 20 - 6 = 14 with no
        // gear on.
        run("tick 30");
        p.hurt(p.damageSources().magic(), 6);
        assertEquals(14f, p.getHealth(), "once the parry is over");
        // Health is restored so later tests start at full.
        p.heal(20);
    }

    @Test @Order(12)
    void weapons() {
        ServerPlayer p = sworn(0);
        // The glaive's reach: a witch 4 blocks away is hit only with it in hand.
        run("summon minecraft:witch 0 0 4", "attack");
        // The witch four blocks away is still at full health after a bare-hand attack.
        LivingEntity far = entities(Witch.class).get(0);
        assertEquals(far.getMaxHealth(), far.getHealth());
        // The tick lets the given glaive reach the hand before the next attack.
        run("give null_glaive", "tick 1", "attack");
        assertTrue(far.getHealth() < far.getMaxHealth());
        // Discarded so the next get(0) returns the new witch, not this one.
        far.discard();
        p.getInventory().clearContent();
        run("tick 10"); // the weapons' swing cooldown
        run("give spellbreaker_hammer", "summon minecraft:witch 0 0 2");
        LivingEntity witch = entities(Witch.class).get(0);
        run("attack");
        assertTrue(Arts.isSilenced(witch));
        assertTrue(witch.getHealth() < witch.getMaxHealth());
        p.getInventory().clearContent();
        // The thrown chakram must be gone within 100 ticks, so it was caught rather than running
        // out its 120.
        run("give rift_chakram", "use", "tick 100");
        assertTrue(entities(RiftChakramEntity.class).isEmpty(), "the chakram is caught before its 120 ticks");
    }

    @Test @Order(13)
    void forge() {
        ServerPlayer p = player();
        // Two levels, one short of the three the forge asks for (see RulesTest.forgeResult).
        p.experienceLevel = 2;
        run("setblock null_forge 0 1 2", "give nullblade", "give rune_haste");
        // The panel's top left is at 125 37: the hotbar from 133 179, the inputs at 152 84 and 201 84, the result at 259 84.
        String out = run("use", "click 133 179", "click 152 84", "click 151 179", "click 201 84", "show");
        assertTrue(out.contains("NullForgeScreen") && out.contains("[1 Nullblade at 259 84]"), out);
        run("click 259 84");
        // Nothing may be carried after clicking the result, because two levels cannot pay.
        assertTrue(p.containerMenu.getCarried().isEmpty(), "2 levels cannot pay");
        // xp 3 raises the player from 2 to 5 levels; taking the result costs 3, which leaves the 2
        // asserted below, and the click at 133 179 drops the carried blade into inventory slot 0.
        out = run("xp 3", "click 259 84", "click 133 179", "show");
        assertEquals(RuneType.HASTE, p.getInventory().getItem(0).get(ModComponents.RUNE.get()));
        assertTrue(out.contains("Engraved: Rune of Haste"), "the tooltip of the slot under the mouse");
        assertEquals(2, p.experienceLevel);
        // Removes the forge so the block does not stay in the world.
        run("setblock air 0 1 2");
    }

    @Test @Order(14)
    void trinkets() {
        ServerPlayer p = sworn(0);
        // One tick so the trinket check finds the amulet just put in the inventory.
        run("give void_amulet", "tick 1");
        assertTrue(Trinkets.has(p, Trinkets.Type.VOID_AMULET));
        // With the amulet the energy cap rises from 100 to 120.
        assertEquals(120, NullEnergy.max(p));
    }

    @Test @Order(15)
    void heartAndSeals() {
        ServerPlayer p = sworn(400);
        p.getInventory().clearContent();
        // Using the nullheart must awaken the player and grant its advancement.
        String out = run("give nullheart", "use");
        assertTrue(Talents.awakened(p) && out.contains("advancement [Heart of the Void]"), out);
        p.getInventory().clearContent();
        // One archmage seal must summon exactly one archmage.
        out = run("give archmage_seal", "use");
        assertEquals(1, entities(ArchmageEntity.class).size(), out);
        p.getInventory().clearContent();
        // On peaceful the broken seal is refused with a message and spawns no coven; difficulty is
        // set back to normal within the same run.
        out = run("/difficulty peaceful", "give broken_seal", "use", "/difficulty normal");
        assertTrue(out.contains("You are not ready for this foe.") && entities(CovenWitchEntity.class).isEmpty(), out);
        // The same seal used again on normal must summon the coven.
        out = run("use");
        assertFalse(entities(CovenWitchEntity.class).isEmpty(), out);
        // The leader falls mid-channel: her sisters leave the ritual and may attack again.
        for (int t = 0; t < 400 && entities(CovenWitchEntity.class).stream().noneMatch(CovenWitchEntity::ritual); t++) {
            p.setHealth(p.getMaxHealth());
            run("tick 1");
        }
        List<CovenWitchEntity> coven = entities(CovenWitchEntity.class);
        // The test takes the coven witch with the lowest entity id as the leader.
        CovenWitchEntity leader = coven.stream().min((a, b) -> a.getId() - b.getId()).orElseThrow();
        assertTrue(leader.ritual(), "the ritual began");
        leader.hurt(p.damageSources().playerAttack(p), 1000);
        // The list was taken before the kill, so the filter skips the dead leader and checks only
        // the survivors.
        assertTrue(coven.stream().filter(LivingEntity::isAlive).noneMatch(CovenWitchEntity::ritual), "the survivors left the ritual");
    }

    @Test @Order(16)
    void creatures() {
        List<String> kinds = List.of("archmage", "rift_acolyte", "mana_wraith", "coven_witch", "hexcaster",
                "mana_leech", "spellbound_knight", "arcane_construct", "sealed_antimage");
        // All nine creatures are summoned eight blocks away; after 20 ticks the shown text must
        // name each by its id.
        for (String k : kinds) run("summon " + k + " 0 0 8");
        String out = run("tick 20", "show");
        for (String k : kinds) assertTrue(out.contains("renleza:" + k), out);
        LivingEntity witch = entities(CovenWitchEntity.class).get(0);
        // A coven witch killed by a player attack must leave a mage soul on the ground after one
        // tick.
        witch.hurt(player().damageSources().playerAttack(player()), 1000);
        run("tick 1");
        assertTrue(entities(ItemEntity.class).stream().anyMatch(i -> i.getItem().is(ModItems.MAGE_SOUL.get())));
    }

    @Test @Order(17)
    void quests() {
        ServerPlayer p = sworn(0);
        int chapter = Quests.chapter(p);
        // Three witches killed by the player give 3 story progress, the chapter's need as
        // RulesTest shows.
        run("summon minecraft:witch 0 0 6", "summon minecraft:witch 1 0 6", "summon minecraft:witch 2 0 6");
        for (Witch w : entities(Witch.class)) w.hurt(p.damageSources().playerAttack(p), 1000);
        // The statue must be near for the following claim action to move the chapter on.
        run("summon sealed_antimage 0 0 2");
        assertEquals(3, Quests.storyHave(p));
        PacketDistributor.sendToServer(new Packets.Action(400));
        assertEquals(chapter + 1, Quests.chapter(p));
    }

    @Test @Order(18)
    void sanctum() {
        // Teleports far from the origin so the sanctum is placed away from the area the other
        // tests use.
        String out = run("tp 1000 64 1000", "place rift_sanctum");
        // The log ends with "Placed rift_sanctum from x y z to x y z"; everything up to the phrase
        // is cut and "to" dropped, so "from 990 60 995 to 1010 70 1005" gives [990, 60, 995, 1010,
        // 70, 1005], two corners.
        int[] box = Arrays.stream(out.replaceAll("(?s).*Placed rift_sanctum from ", "").trim().split(" "))
                .filter(w -> !w.equals("to")).mapToInt(Integer::parseInt).toArray();
        List<ChestBlockEntity> chests = new ArrayList<>();
        BlockPos chest = null;
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(box[0], box[1], box[2]), new BlockPos(box[3], box[4], box[5])))
            if (player().level().getBlockEntity(pos) instanceof ChestBlockEntity found && chests.add(found)) chest = pos.immutable();
        assertEquals(2, chests.size(), out);
        assertTrue(chests.stream().noneMatch(ChestBlockEntity::isEmpty), "the chests hold the sanctum's loot");
        assertFalse(entities(Mob.class).isEmpty(), "guardians");
        // Forty blocks east of the placement the sanctum's title must not appear.
        assertFalse(run("tp 1040 64 1000", "tick 20").contains("[The Rift Sanctum]"), "outside the sanctum");
        // Stands 1.5 blocks north of the chest, facing south (yaw 0) and 30 degrees down, so "use"
        // opens that chest.
        out = run("tp " + (chest.getX() + 0.5) + " " + chest.getY() + " " + (chest.getZ() - 1.5) + " 0 30", "use", "show");
        assertTrue(out.contains("Screen: ContainerScreen") && out.contains("Chest"), out);
        // After closing the chest, the player stands inside the sanctum and the title must show
        // within 20 ticks.
        assertTrue(run("press ESC", "tick 20").contains("[The Rift Sanctum]"), "inside it");
        // Back near the origin, where the later test summons its creatures.
        run("tp 0.5 64 0.5");
    }

    @Test @Order(19)
    void advancements() {
        Arts.data(player()).putBoolean("NullAntimage", false);
        Arts.data(player()).putBoolean("NullRenounced", true);
        // Swearing with the codex must grant the focus advancement.
        run("give codex", "use");
        ServerPlayer p = player();
        assertTrue(p.getAdvancements().getOrStartProgress(p.getServer().getAdvancements().get(Renleza.id("focus"))).isDone());
        // Spending the last of the 24 points a player can earn makes a master.
        p = sworn(2000);
        for (String flag : List.of("NullAwakened", "NullCovenBroken")) Arts.data(p).putBoolean(flag, true);
        Arts.data(p).putInt("NullContractsDone", 30);
        // These ranks add up to 5 + 5 + 4 + 4 + 4 + 1 = 23 points, so one more makes 24; the flags
        // and contract count set above are written directly.
        int[] ranks = {5, 5, 4, 4, 4, 1};
        for (int i = 0; i < ranks.length; i++) Arts.data(p).putInt("NullTalent" + i, ranks[i]);
        run("summon sealed_antimage 0 0 2");
        // The action is expected to spend that 24th point, after which the master advancement must
        // be done.
        PacketDistributor.sendToServer(new Packets.Action(205));
        assertTrue(p.getAdvancements().getOrStartProgress(p.getServer().getAdvancements().get(Renleza.id("master"))).isDone());
    }

    @Test @Order(20)
    void clientFxHudRenderers() {
        ServerPlayer p = casting(Arts.FIELD);
        // A one-element array so the lambda below can change the count.
        int[] fx = {0};
        var handler = Packets.fxHandler;
        // The wrapper counts each effect packet and still passes it on, so the client draws it as
        // usual.
        Packets.fxHandler = f -> {
            fx[0]++;
            handler.accept(f);
        };
        run("summon archmage 0 0 6", "summon arcane_construct 3 0 6", "press R");
        // Restored right after the cast so no later test runs through the counting wrapper.
        Packets.fxHandler = handler;
        assertTrue(fx[0] > 0, "the cast sent its effects to the client");
        String out = run("tick 5", "show");
        assertTrue(out.contains("[R]") && out.contains("Field "), out);
        assertEquals(2, Minecraft.getInstance().entitiesRendered());
        // The archmage's death clip sinks the body (model y grows downward).
        ArchmageEntity dying = entities(ArchmageEntity.class).get(0);
        // A renderer built on the client's dispatcher, used only to get a model instance to pose.
        ArchmageModel model = new ArchmageRenderer(new EntityRendererProvider.Context(Minecraft.getInstance().getEntityRenderDispatcher())).getModel();
        // Posed at age 60 before the death clip starts, to record the standing height of the root.
        model.setupAnim(dying, 0, 0, 60, 0, 0);
        float standing = model.root().y;
        // The clip starts at tick 0, so posing again at age 60 samples it 60 ticks (3 seconds) in.
        dying.deathAnimation.start(0);
        model.setupAnim(dying, 0, 0, 60, 0, 0);
        assertTrue(model.root().y > standing + 9, "sunk " + (model.root().y - standing));
        // The bow's pull properties, as its model reads them while the bow is drawn.
        run("give null_bow", "give arrow 8");
        // In vanilla the bow's pull is ticks of use divided by 20, so after 10 ticks pull reads
        // 0.5 and pulling reads 1.
        p.startUsingItem(InteractionHand.MAIN_HAND);
        run("tick 10");
        Player client = Minecraft.getInstance().player;
        ItemStack bow = client.getMainHandItem();
        assertEquals(0.5f, ItemProperties.getProperty(bow, ResourceLocation.withDefaultNamespace("pull")).unclampedCall(bow, null, client, 0));
        assertEquals(1f, ItemProperties.getProperty(bow, ResourceLocation.withDefaultNamespace("pulling")).unclampedCall(bow, null, client, 0));
    }
}
