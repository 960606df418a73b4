/*
 * Checks single rules of the mod against the player of a client host booted once for the class.
 * fresh() runs before each test: it wipes the player's persistent data, inventory and equipment
 * slots, marks the player sworn and ticks once, so each test sees only the state it sets up. Tests
 * call gameplay methods directly, post damage events on the NeoForge bus and read back the new
 * damage, or roundtrip packet codecs through a buffer. Some tests tick the host after changing
 * gear or inventory so that per-tick checks pick up the change. No test depends on the order in
 * which the others run.
 */
package dev.renleza.antimage;

import static dev.renleza.antimage.Host.player;
import static dev.renleza.antimage.Host.run;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.renleza.antimage.content.ModComponents;
import dev.renleza.antimage.content.ModItems;
import dev.renleza.antimage.content.NullForgeMenu;
import dev.renleza.antimage.content.RiftAcolyteEntity;
import dev.renleza.antimage.content.RuneType;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Loadout;
import dev.renleza.antimage.gameplay.NullEnergy;
import dev.renleza.antimage.gameplay.Quests;
import dev.renleza.antimage.gameplay.Talents;
import dev.renleza.antimage.gameplay.Ultimates;
import dev.renleza.antimage.net.Packets;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the mod's parts rest on, checked on the booted host's player; each test starts from a fresh sworn hunter. */
class RulesTest {
    /**
     * Set by fresh() before each test to the host's one player.
     */
    ServerPlayer p;

    @BeforeAll
    static void boot() {
        // Booting with the client gives a level and a player for every test to use.
        Host.boot("--client");
    }

    @BeforeEach
    void fresh() {
        p = player();
        CompoundTag data = p.getPersistentData();
        // Copies the key set first so removing keys does not change the set being looped over.
        for (String key : Set.copyOf(data.getAllKeys())) data.remove(key);
        p.getInventory().clearContent();
        // Every equipment slot is emptied as well, so no rune or ward from an earlier test's gear
        // carries over.
        for (EquipmentSlot slot : EquipmentSlot.values()) p.setItemSlot(slot, ItemStack.EMPTY);
        Arts.data(p).putBoolean("NullAntimage", true);
        // One tick so per-tick checks see the emptied player before the test begins.
        run("tick 1");
    }

    /**
     * A new stack of the item carrying the given rune component, as the forge would engrave it.
     */
    private static ItemStack engraved(Item item, RuneType rune) {
        ItemStack stack = new ItemStack(item);
        stack.set(ModComponents.RUNE.get(), rune);
        return stack;
    }

    /**
     * The buffer is tied to the level's registries so codecs that write registry entries can
     * encode; zero readable bytes after decoding shows decode read exactly what encode wrote.
     */
    private static <T> T roundtrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T value) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player().level().registryAccess());
        codec.encode(buf, value);
        T back = codec.decode(buf);
        assertEquals(0, buf.readableBytes(), "every written byte is read back");
        return back;
    }

    @Test
    void energyClampSpendAndRefund() {
        // set clamps into 0..100: 140 reads back as 100 and -10 as 0.
        NullEnergy.set(p, 140);
        assertEquals(100, NullEnergy.get(p));
        // spend refuses more than is held and refuses a negative amount, leaving energy unchanged.
        assertFalse(NullEnergy.spend(p, 101));
        assertFalse(NullEnergy.spend(p, -1));
        assertTrue(NullEnergy.spend(p, 35));
        assertEquals(65, NullEnergy.get(p));
        // 65 + 50 = 115 clamps to 100; the -20 refund must not lower that, and the second
        // applyRefund must pay nothing more.
        NullEnergy.refund(p, 50);
        NullEnergy.refund(p, -20);
        NullEnergy.applyRefund(p);
        NullEnergy.applyRefund(p);
        assertEquals(100, NullEnergy.get(p), "a refund is paid once and clamped");
        NullEnergy.set(p, -10);
        assertEquals(0, NullEnergy.get(p));
    }

    @Test
    void silenceBlocksCastingUntilItWearsOff() {
        NullEnergy.set(p, 50);
        NullEnergy.silence(p, 20);
        // A shorter silence does not cut a longer one short: 20 stays after a 5.
        NullEnergy.silence(p, 5);
        assertEquals(20, NullEnergy.silenceTicks(p), "the longer silence stays");
        // A silenced use spends no energy and starts no cooldown.
        Arts.use(p, Arts.PARRY);
        assertEquals(50, NullEnergy.get(p));
        assertEquals(0, Arts.remaining(p, Arts.PARRY));
        // After 20 ticks the silence is gone and the same use spends energy and starts the
        // cooldown.
        run("tick 20");
        assertFalse(Arts.isSilenced(p));
        Arts.use(p, Arts.PARRY);
        assertTrue(NullEnergy.get(p) < 50 && Arts.remaining(p, Arts.PARRY) > 0);
    }

    @Test
    void costsAndCooldownsUnderTalentsRunesAndTrinkets() {
        // Silence's base cost and cooldown, which the talent formulas return when nothing modifies
        // them.
        int cost = Arts.get(Arts.SILENCE).baseCost, cooldown = Arts.get(Arts.SILENCE).baseCooldown;
        assertEquals(cost, Talents.cost(p, Arts.SILENCE));
        assertEquals(cooldown, Talents.cooldown(p, Arts.SILENCE));
        Arts.data(p).putInt("NullTalent" + Talents.SUPPRESSION, 1);
        assertEquals(cost - 5, Talents.cost(p, Arts.SILENCE), "Suppression rank 1 takes 5 off its school");
        // All four armor pieces carry haste, yet the expected cooldown counts only three runes at
        // 8% each.
        p.setItemSlot(EquipmentSlot.HEAD, engraved(ModItems.NULLSTEEL_HELMET.get(), RuneType.HASTE));
        p.setItemSlot(EquipmentSlot.CHEST, engraved(ModItems.NULLSTEEL_CHESTPLATE.get(), RuneType.HASTE));
        p.setItemSlot(EquipmentSlot.LEGS, engraved(ModItems.NULLSTEEL_LEGGINGS.get(), RuneType.HASTE));
        p.setItemSlot(EquipmentSlot.FEET, engraved(ModItems.NULLSTEEL_BOOTS.get(), RuneType.HASTE));
        p.getInventory().add(new ItemStack(ModItems.EYE_OF_THE_RIFT.get()));
        p.getInventory().add(new ItemStack(ModItems.SEAL_OF_THE_FIRST.get()));
        run("tick 1");
        // Three runes and the 10% from the trinkets: for a base of 100 ticks, 100 * (1 - 0.24 -
        // 0.10) = 66.
        assertEquals(Math.round(cooldown * (1 - 3 * 0.08f - 0.10f)), Talents.cooldown(p, Arts.SILENCE), "haste counts three runes");
        // Cost drops by 5 for Suppression first and is then scaled by 0.75, so a base of 25 gives
        // 20 * 0.75 = 15.
        assertEquals(Math.round((cost - 5) * 0.75f), Talents.cost(p, Arts.SILENCE));
        // Ultimates keep 90% of their base cost under the same gear.
        assertEquals(Math.round(Ultimates.baseCost(Arts.ABSOLUTE) * 0.9f), Talents.cost(p, Arts.ABSOLUTE), "ultimates take at most 10% off");
    }

    @Test
    void magicDamageWardArithmetic() {
        // The event is posted on the bus so every handler runs, and getNewDamage reads what they
        // leave.
        LivingDamageEvent.Pre hit = new LivingDamageEvent.Pre(p, p.damageSources().magic(), 10);
        NeoForge.EVENT_BUS.post(hit);
        assertEquals(10f, hit.getNewDamage(), "no ward without gear");
        p.setItemSlot(EquipmentSlot.HEAD, engraved(ModItems.NULLSTEEL_HELMET.get(), RuneType.WARDING));
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.NULLSTEEL_CHESTPLATE.get()));
        p.getInventory().add(new ItemStack(ModItems.VOID_AMULET.get()));
        run("tick 1");
        hit = new LivingDamageEvent.Pre(p, p.damageSources().magic(), 10);
        NeoForge.EVENT_BUS.post(hit);
        // The three reductions add up to 0.33, so 10 magic damage becomes 6.7.
        assertEquals(10 * (1 - 0.2f - 0.05f - 0.08f), hit.getNewDamage(), 1e-4f, "two pieces, one warding rune, the amulet");
        // 3.3 points prevented times 4 is 13.2, which rounds to 13 energy.
        assertEquals(Math.round(10 * 0.33f * 4), NullEnergy.get(p), "4 energy per point prevented");
        LivingDamageEvent.Pre plain = new LivingDamageEvent.Pre(p, p.damageSources().fall(), 10);
        NeoForge.EVENT_BUS.post(plain);
        assertEquals(10f, plain.getNewDamage(), "only magic is warded");
        p.setItemSlot(EquipmentSlot.LEGS, engraved(ModItems.NULLSTEEL_LEGGINGS.get(), RuneType.WARDING));
        p.setItemSlot(EquipmentSlot.FEET, engraved(ModItems.NULLSTEEL_BOOTS.get(), RuneType.WARDING));
        p.setItemSlot(EquipmentSlot.CHEST, engraved(ModItems.NULLSTEEL_CHESTPLATE.get(), RuneType.WARDING));
        p.getInventory().add(new ItemStack(ModItems.SEAL_OF_THE_FIRST.get()));
        Arts.data(p).putBoolean("NullAwakened", true);
        run("tick 1");
        hit = new LivingDamageEvent.Pre(p, p.damageSources().magic(), 10);
        NeoForge.EVENT_BUS.post(hit);
        // More warded pieces, the seal and awakening would pass 0.8 but the ward stops there: 10 *
        // 0.2 = 2.
        assertEquals(2f, hit.getNewDamage(), 1e-4f, "the ward is capped at 0.8");
    }

    @Test
    void weaponBonusOnlyOnPlayerAttacks() {
        p.getInventory().add(new ItemStack(ModItems.NULLBLADE.get()));
        run("summon minecraft:witch 0 0 2");
        LivingEntity witch = p.level().getEntitiesOfClass(Witch.class, p.getBoundingBox().inflate(8)).get(0);
        // The same 8 damage twice, once as the player's melee strike and once as indirect magic
        // from the player.
        LivingDamageEvent.Pre strike = new LivingDamageEvent.Pre(witch, p.damageSources().playerAttack(p), 8);
        LivingDamageEvent.Pre art = new LivingDamageEvent.Pre(witch, p.damageSources().indirectMagic(p, p), 8);
        NeoForge.EVENT_BUS.post(strike);
        NeoForge.EVENT_BUS.post(art);
        witch.discard();
        // Only the strike gains the blade's bonus, 8 to 11; the art stays at 8.
        assertEquals(11f, strike.getNewDamage(), "the blade's charged bonus");
        assertEquals(8f, art.getNewDamage(), "an art is no weapon strike");
        // Absorption soaks the raised damage: a warded acolyte (Absorption II) loses 8 less health than a bare one.
        run("summon rift_acolyte 0 0 2", "summon rift_acolyte 1 0 2");
        List<RiftAcolyteEntity> two = p.level().getEntitiesOfClass(RiftAcolyteEntity.class, p.getBoundingBox().inflate(8));
        // Absorption with amplifier 1 is Absorption II, 8 points of absorption, so both acolytes
        // take the same raised hit but the warded one loses 8 less health.
        two.get(0).addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 200, 1));
        for (LivingEntity acolyte : two) {
            acolyte.hurt(p.damageSources().playerAttack(p), 8);
            // Each acolyte is discarded right after its hit; its health can still be read
            // afterwards.
            acolyte.discard();
        }
        assertEquals(two.get(1).getHealth() + 8, two.get(0).getHealth(), 1e-4f, "the blade's bonus is added before absorption");
    }

    @Test
    void packetCodecsRoundtrip() {
        assertEquals(1599, roundtrip(Packets.Action.CODEC, new Packets.Action(1599)).id());
        // Mixes negative, fractional and large values so each field's encoding is exercised; the
        // record's equals compares every field.
        Packets.Fx fx = new Packets.Fx(7, 1.5, -2, 3, 4, 5, -6.25, -1, 42, 0xFF7FF0DC, 0.5f, -2f, 300);
        assertEquals(fx, roundtrip(Packets.Fx.CODEC, fx));
        CompoundTag quests = new CompoundTag();
        quests.putInt("story", 3);
        assertEquals(3, roundtrip(Packets.QuestState.CODEC, new Packets.QuestState(quests)).data().getInt("story"));
        int n = Arts.count();
        // Each array holds distinct values per index, so a field decoded into the wrong array or
        // out of order would fail the checks below.
        int[] cds = new int[n], totals = new int[n], costs = new int[n];
        for (int i = 0; i < n; i++) { cds[i] = i; totals[i] = 100 + i; costs[i] = 300 + i; }
        Packets.State back = roundtrip(Packets.State.CODEC, new Packets.State(74, 260, 4, 5, 80, true, false, cds, totals, costs,
                new int[]{1, 2, 3, 4, 5, 6}, 2, true, 42, 7, 30, new int[]{1, 0, 2, 0, 0, 3, 0, 1}, 150, new int[]{0, 1, -1, 4, -1, 7}));
        // The scalar fields are compared as one list so a mismatch shows all of them at once.
        assertEquals(List.of(74, 260, 4, 5, 80, 2, 42, 7, 30, 150), List.of(back.energy(), back.xp(), back.selected(), back.parry(),
                back.field(), back.bossKills(), back.shell(), back.silenced(), back.passiveCap(), back.maxEnergy()));
        assertTrue(back.active() && !back.irons() && back.awakened());
        assertArrayEquals(cds, back.cooldowns());
        assertArrayEquals(totals, back.cooldownTotals());
        assertArrayEquals(costs, back.costs());
        assertArrayEquals(new int[]{0, 1, -1, 4, -1, 7}, back.loadout());
        assertArrayEquals(new int[]{1, 0, 2, 0, 0, 3, 0, 1}, back.mastery());
    }

    @Test
    void talentGatesForksAndKeystones() {
        // With no knowledge the first talent is blocked for lack of points.
        assertEquals("points", Talents.blocker(p, 0));
        Arts.learn(p, 2000);
        Talents.learn(p, 0);
        // The second learn passes true and takes rank 2's fork as variant B.
        Talents.learn(p, 0, true);
        assertTrue(Talents.variantB(p, 0, 2), "rank 2 is a fork");
        // Rank 3 needs a boss kill before anything else.
        assertEquals("boss", Talents.blocker(p, 0));
        Arts.data(p).putInt("NullBossKills", 1);
        // Even with the kill, rank 3 is not taken without a mage soul in the inventory.
        Talents.learn(p, 0);
        assertEquals(2, Talents.rank(p, 0), "rank 3 costs a mage soul");
        p.getInventory().add(new ItemStack(ModItems.MAGE_SOUL.get()));
        // With the soul the rank rises to 3 and the soul is used up.
        Talents.learn(p, 0);
        assertEquals(3, Talents.rank(p, 0));
        assertEquals(0, p.getInventory().countItem(ModItems.MAGE_SOUL.get()));
        assertEquals("awakening", Talents.blocker(p, 0));
        Arts.data(p).putBoolean("NullAwakened", true);
        // Rank set straight to 4; with the opposed talent at 5, the blocker reports the opposition
        // ahead of anything else.
        Arts.data(p).putInt("NullTalent0", 4);
        Arts.data(p).putInt("NullTalent" + Talents.OPPOSED[0], 5);
        assertEquals("opposed", Talents.blocker(p, 0));
        Arts.data(p).putInt("NullTalent" + Talents.OPPOSED[0], 0);
        // With talents 1 and 2 at rank 5 the keystone count is two, and talent 0 is then blocked
        // by keystones.
        Arts.data(p).putInt("NullTalent1", 5);
        Arts.data(p).putInt("NullTalent2", 5);
        assertEquals(2, Talents.keystones(p));
        assertEquals("keystones", Talents.blocker(p, 0));
    }

    @Test
    void questProgress() {
        assertEquals(0, Quests.chapter(p));
        // Progress on another goal does not count toward chapter 0; 5 mage kills count only up to
        // the need of 3.
        Quests.progress(p, Quests.Goal.SILENCE, "", 4);
        assertEquals(0, Quests.storyHave(p), "another goal does not count");
        Quests.progress(p, Quests.Goal.KILL_MAGE, "", 5);
        assertEquals(3, Quests.storyHave(p), "progress stops at the chapter's need");
        assertTrue(Quests.storyReady(p));
        // Claiming with the story ready still fails while no sealed antimage is near.
        Quests.claimStory(p);
        assertEquals(0, Quests.chapter(p), "claiming needs the sealed antimage near");
        run("summon sealed_antimage 0 0 3");
        // With the statue three blocks off the claim moves to chapter 1 and resets progress to 0.
        Quests.claimStory(p);
        assertEquals(1, Quests.chapter(p));
        assertEquals(0, Quests.storyHave(p));
        Arts.data(p).putBoolean("NullAntimage", false);
        Arts.data(p).putBoolean("NullRenounced", true);
        // After renouncing, the same progress call adds nothing.
        Quests.progress(p, Quests.Goal.SILENCE, "", 4);
        assertEquals(0, Quests.storyHave(p), "an unsworn player makes no progress");
    }

    @Test
    void loadoutRules() {
        Arts.learn(p, 400);
        // Parry and ultimates are refused in any slot, and Constellation is still locked at 400
        // knowledge.
        assertFalse(Loadout.equip(p, 0, Arts.PARRY), "parry is never slotted");
        assertFalse(Loadout.equip(p, 0, Arts.ABSOLUTE), "ultimates are never slotted");
        assertFalse(Loadout.equip(p, 0, Arts.CONSTELLATION), "a locked art cannot be slotted");
        int[] before = Loadout.get(p);
        // Equipping the art from slot 3 into slot 0 swaps the two slots.
        assertTrue(Loadout.equip(p, 0, before[3]));
        int[] after = Loadout.get(p);
        assertEquals(before[3], after[0]);
        assertEquals(before[0], after[3], "the slots swap, never duplicate");
        Arts.select(p, after[0]);
        // Clearing slot 0 removes the selected art, so the selection moves to the art now first in
        // the loadout.
        assertTrue(Loadout.equip(p, 0, Loadout.CLEAR));
        assertEquals(after[1], Arts.selected(p), "the selection moves to the first slotted art");
        // NullCombatUntil 100 ticks ahead counts as in combat, and the loadout then refuses
        // changes.
        Arts.data(p).putLong("NullCombatUntil", p.level().getGameTime() + 100);
        assertFalse(Loadout.equip(p, 0, after[0]), "no change in combat");
    }

    @Test
    void forgeResult() {
        NullForgeMenu menu = new NullForgeMenu(0, p.getInventory());
        // Two blades in the input still give a result of one engraved blade.
        menu.getSlot(0).set(new ItemStack(ModItems.NULLBLADE.get(), 2));
        menu.getSlot(1).set(new ItemStack(ModItems.RUNE_HASTE.get()));
        ItemStack result = menu.getSlot(2).getItem();
        assertEquals(1, result.getCount());
        assertEquals(RuneType.HASTE, result.get(ModComponents.RUNE.get()));
        assertFalse(menu.getSlot(2).mayPickup(p), "three levels are needed");
        menu.getSlot(0).set(engraved(ModItems.NULLBLADE.get(), RuneType.HASTE));
        // A blade already carrying the haste rune gets no result from the same rune.
        assertTrue(menu.getSlot(2).getItem().isEmpty(), "the same rune again gives nothing");
        menu.getSlot(0).set(new ItemStack(ModItems.NULL_SHARD.get()));
        assertTrue(menu.getSlot(2).getItem().isEmpty(), "only gear takes a rune");
        assertNull(new ItemStack(ModItems.NULL_SHARD.get()).get(ModComponents.RUNE.get()));
    }

    @Test
    void commandFailurePaths() {
        List<Component> said = new ArrayList<>();
        var commands = Host.server().getCommands();
        // A console source with no entity and permission 4; kit and stats each answer with one
        // refusal.
        CommandSourceStack console = new CommandSourceStack(said::add, p.position(), p.serverLevel(), 4, "Server", Host.server(), null);
        commands.performPrefixedCommand(console, "/renleza kit");
        commands.performPrefixedCommand(console, "/renleza stats");
        assertEquals(2, said.size(), "kit and stats refuse a non-player");
        // A player source with permission 0: kit is refused with a message and gives nothing, so
        // three messages in all.
        CommandSourceStack guest = new CommandSourceStack(said::add, p.position(), p.serverLevel(), 0, "Dev", Host.server(), p);
        commands.performPrefixedCommand(guest, "/renleza kit");
        assertTrue(p.getInventory().isEmpty(), "kit needs permission 2");
        assertEquals(3, said.size());
        commands.performPrefixedCommand(guest, "/renleza stats");
        // stats is allowed and its reply, the fourth message, starts with zero knowledge after
        // fresh().
        assertTrue(said.get(3).getString().startsWith("Knowledge 0"), said.toString());
    }
}
