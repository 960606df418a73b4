/*
 * Runs an opt-in regression pass once the server has started. When the renleza.selftest property
 * is set, start walks one long script against a single fake player in the overworld and asserts
 * each expectation through check, which throws at the first failure. The script first covers item
 * registration, recipes, a packet roundtrip and the creative tab, then goes through gameplay rules
 * in sequence, spawning test creatures and discarding most of them afterwards. The fake player's
 * data and inventory carry over from section to section, so several sections rely on values set
 * earlier, and at fixed points the script wipes keys starting with "Null" and the inventory to
 * give later sections a known starting state. At the end it hands the same player to two further
 * self-test runners, logs a summary and, on a dedicated server, asks the server to halt.
 */
package dev.renleza.antimage.gameplay;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import dev.renleza.antimage.Renleza;
import dev.renleza.antimage.content.ArcaneConstructEntity;
import dev.renleza.antimage.content.CovenWitchEntity;
import dev.renleza.antimage.content.HexcasterEntity;
import dev.renleza.antimage.content.ManaLeechEntity;
import dev.renleza.antimage.content.ModComponents;
import dev.renleza.antimage.content.ModEffects;
import dev.renleza.antimage.content.ModEntities;
import dev.renleza.antimage.content.ModItems;
import dev.renleza.antimage.content.SealedAntimageEntity;
import dev.renleza.antimage.content.SpellboundKnightEntity;
import dev.renleza.antimage.gameplay.arts.BlinkArt;
import dev.renleza.antimage.gameplay.arts.DispelArt;
import dev.renleza.antimage.gameplay.arts.NullFieldArt;
import dev.renleza.antimage.gameplay.arts.NullShellArt;
import dev.renleza.antimage.gameplay.arts.ReflectArt;
import dev.renleza.antimage.gameplay.arts.SiphonArt;
import dev.renleza.antimage.net.Packets;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

@net.neoforged.fml.common.EventBusSubscriber(modid = "renleza")
public final class SelfTest {
    /** Items that have no recipe under their own id. */
    private static final java.util.Set<String> NO_RECIPE = java.util.Set.of(
            "nullheart", "void_essence", "mage_soul", "inert_core",
            "null_crystal", "deepslate_null_ore",
            "archmage_spawn_egg", "rift_acolyte_spawn_egg", "mana_wraith_spawn_egg",
            "eye_of_the_rift", "voidforged_helmet", "voidforged_chestplate",
            "voidforged_leggings", "voidforged_boots",
            "coven_witch_spawn_egg", "sealed_antimage_spawn_egg", "spellbound_knight_spawn_egg",
            "hexcaster_spawn_egg", "mana_leech_spawn_egg", "arcane_construct_spawn_egg",
            "seal_of_the_first", "ember_heart", "frost_core", "necrotic_phylactery",
            "sacred_relic",
            "evoker_fang", "cultist_brand");

    /**
     * Assertion helper behind every expectation below. A false condition throws
     * IllegalStateException with the check's name in the message, so the run stops at the first
     * failure and nothing after it executes.
     */
    static void check(boolean condition, String name) {
        // A plain throw is used instead of the assert keyword, so the checks run whatever the
        // JVM's -ea setting is.
        if (!condition) throw new IllegalStateException("Renleza regression: " + name);
    }

    /**
     * The whole script runs synchronously inside the server-started handler, so each section sees
     * the world and the fake player exactly as the previous section left them.
     */
    @SubscribeEvent
    public static void start(ServerStartedEvent event) {
        // The run happens only when the JVM property renleza.selftest is "true". Otherwise
        // server start is left as is.
        if (!Boolean.getBoolean("renleza.selftest")) return;
        MinecraftServer server = event.getServer();
        ServerLevel level = server.overworld();
        // This one fake player acts as the caster in nearly every section. Its persistent data and
        // inventory carry over between sections.
        FakePlayer p = FakePlayerFactory.getMinecraft(level);

        // Everything registered, and everything reachable by a player.
        int items = 0, recipes = 0;
        // Counts every deferred item of the mod. The items count is compared with the creative tab
        // size later, so it must include the ids that skip the recipe lookup.
        for (DeferredHolder<Item, ? extends Item> holder : ModItems.ITEMS.getEntries()) {
            items++;
            // An entry in the deferred register whose id is absent from the built-in item registry
            // fails here.
            check(BuiltInRegistries.ITEM.containsKey(holder.getId()), "registered item " + holder.getId());
            String path = holder.getId().getPath();
            // Items listed in NO_RECIPE are counted but skip the recipe lookup. A new item without
            // a recipe under its own id must be added to that set, or the next check fails.
            if (NO_RECIPE.contains(path)) continue;
            // The recipe is looked up by the item's own id, so a recipe stored under any other id
            // does not satisfy this check.
            check(server.getRecipeManager().byKey(holder.getId()).isPresent(), "recipe " + holder.getId());
            // recipes counts only items whose recipe was found, and it is used only in the summary
            // log.
            recipes++;
        }
        // Wire roundtrip of the state packet; decoding needs registry access.
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), level.registryAccess());
        // The try/finally releases the Netty buffer even when the roundtrip check throws.
        try {
            // Array lengths follow the number of registered arts, so the packet carries one
            // cooldown, total and cost per art.
            int count = Arts.count();
            int[] cds = new int[count], totals = new int[count], costs = new int[count];
            // Distinct values per index make a shifted or reordered array fail Arrays.equals. For
            // example, index 3 holds cooldown 30, total 103 and cost 15.
            for (int i = 0; i < count; i++) { cds[i] = i * 10; totals[i] = 100 + i; costs[i] = i * 5; }
            // The check below expects these values back as energy 74, xp 260, selected 4, shell
            // 42, passive cap 30, boss kills 1, max energy 150, and awakened true.
            Packets.State sent = new Packets.State(74, 260, 4, 5, 80, true, false, cds, totals,
                    costs, new int[]{1, 2, 3}, 1, true, 42, 7, 30,
                    new int[]{1, 2, 3, 4, 5, 0, 1, 2}, 150,
                    new int[]{0, 1, -1, 4, -1, 7});
            // Encoding and decoding share one buffer, so the decode reads from where the encode
            // began.
            Packets.State.CODEC.encode(buffer, sent);
            Packets.State back = Packets.State.CODEC.decode(buffer);
            // The expected talent values 1 and 3 sit at indices 0 and 2 of the three-element
            // array. mastery(4) expects 5, index 4 of the eight-element array. slot(3) and slot(2)
            // expect 4 and -1 from the six-element array. readableBytes() == 0 proves the decoder
            // consumed exactly what the encoder wrote, so a field written but never read fails the
            // check.
            check(back.talent(0) == 1 && back.talent(2) == 3 && back.bossKills() == 1 && back.awakened()
                    && back.energy() == 74 && back.selected() == 4 && back.xp() == 260
                    && java.util.Arrays.equals(back.cooldowns(), cds) && java.util.Arrays.equals(back.costs(), costs)
                    && back.shell() == 42 && back.passiveCap() == 30 && back.mastery(4) == 5
                    && back.maxEnergy() == 150 && back.slot(3) == 4 && back.slot(2) == -1
                    && buffer.readableBytes() == 0, "state packet roundtrip");
        } finally {
            // Drops the buffer's reference count whether the roundtrip passed or threw.
            buffer.release();
        }
        // The tab actually contains every registered item.
        CreativeModeTab tab = ModItems.TAB.get();
        // Contents are built with the level's enabled features and the permissions flag set to
        // true, so items shown only to players with permissions are included in the count.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(level.enabledFeatures(), true, level.registryAccess()));
        // The tab must list exactly as many stacks as the deferred register has entries. One
        // missing item or one extra stack both fail.
        check(tab.getDisplayItems().size() == items, "creative tab contains every item");

        // Setting 140 is expected to clamp to 100. A spend of 101 from 100 must fail, a spend of
        // 35 leaves 65, and setting -10 clamps to 0.
        NullEnergy.set(p, 140);
        check(NullEnergy.get(p) == 100, "energy upper clamp");
        // Atomic here means a refused spend changes nothing: after asking for 101, the pool still
        // holds 100.
        check(!NullEnergy.spend(p, 101) && NullEnergy.get(p) == 100, "insufficient energy atomicity");
        check(NullEnergy.spend(p, 35) && NullEnergy.get(p) == 65, "energy spending");
        NullEnergy.set(p, -10);
        check(NullEnergy.get(p) == 0, "energy lower clamp");

        // Setting the NullAntimage flag is what the next check expects to turn equipped on. The
        // same flag is set again after each wipe below.
        Arts.data(p).putBoolean("NullAntimage", true);
        check(Arts.equipped(p), "focus enables HUD/arts");
        // Witch and cow are created without being added to the level.
        Witch witch = EntityType.WITCH.create(level);
        Cow cow = EntityType.COW.create(level);
        check(witch != null && cow != null, "test entities");
        // Only the witch gets NullEssenceDrop set to the current game time before it is drained.
        // The cow gets no such tag and is expected to yield nothing.
        witch.getPersistentData().putLong("NullEssenceDrop", level.getGameTime());
        // The drains trace the witch's pool: 30 of 30 asked, then 50 when 100 is asked, then 0.
        // The pool is therefore expected to hold 80 in total, while the cow yields 0.
        check(Arts.drain(p, cow, 30f) == 0f, "nonmagical resource");
        check(Arts.drain(p, witch, 30f) == 30f, "initial essence");
        check(Arts.drain(p, witch, 100f) == 50f, "essence clamp");
        check(Arts.drain(p, witch, 30f) == 0f, "depleted essence");
        // enemy is expected to be false for the cow and true for the witch.
        check(!Arts.enemy(p, cow) && Arts.enemy(p, witch), "friendly filtering");
        // Drain takes a percentage of the creature's own resource.
        Witch fresh = EntityType.WITCH.create(level);
        // A second witch is used so the percentage test does not start from the pool emptied
        // above.
        fresh.getPersistentData().putLong("NullEssenceDrop", level.getGameTime());
        // Draining 25 percent is expected to return 0.25 and leave a resource ratio of 0.75. Small
        // tolerances absorb float error.
        check(Math.abs(Arts.drainFraction(p, fresh, 0.25f) - 0.25f) < 1e-4f
                && Math.abs(Arts.resourceRatio(fresh) - 0.75f) < 1e-3f, "percentage drain on creatures");
        // A second antimage's energy can be drained too.
        net.neoforged.neoforge.common.util.FakePlayer rival =
                net.neoforged.neoforge.common.util.FakePlayerFactory.get(level, new com.mojang.authlib.GameProfile(
                        java.util.UUID.fromString("0f6b1b52-6a0e-4c8e-9a5b-1c3b2a7d9e01"), "RenlezaRival"));
        // The rival starts at 80 energy. Draining 0.3 must return 0.3 and leave 50. That is 30
        // taken, matching 30 percent of a 100 cap rather than 30 percent of the 80 held.
        NullEnergy.set(rival, 80);
        check(Arts.hasMagic(rival) && Math.abs(Arts.drainFraction(p, rival, 0.3f) - 0.3f) < 1e-4f
                && NullEnergy.get(rival) == 50, "drain takes a rival antimage's energy");
        // Silencing makes casting impossible without draining their pool.
        Arts.silence(p, rival, 40);
        // After silence the rival must be silenced while its energy stays at 50.
        check(Arts.isSilenced(rival) && NullEnergy.get(rival) == 50, "silence forbids casting without draining");
        // Without knowledge the ultimate stays locked and costs nothing.
        Arts.data(p).putInt("NullKnowledge", 0);
        // Energy is refilled to 100 so each cost below can be read directly off the pool.
        NullEnergy.set(p, 100);
        // Art 5 with zero knowledge must leave energy at 100 and start no cooldown.
        Arts.use(p, 5);
        check(NullEnergy.get(p) == 100 && Arts.remaining(p, 5) == 0, "locked ultimate");
        // Art 2 costs 10 here: energy falls from 100 to 90 and a cooldown starts.
        Arts.use(p, 2);
        check(NullEnergy.get(p) == 90 && Arts.remaining(p, 2) > 0, "parry activation");
        // A second use during that cooldown must not charge again, so energy stays at 90.
        Arts.use(p, 2);
        check(NullEnergy.get(p) == 90, "cooldown prevents double spending");
        // With knowledge 400, art 4 is expected to take 60 (90 down to 30) and store a NullField
        // time later than the current game time.
        Arts.data(p).putInt("NullKnowledge", 400);
        Arts.use(p, 4);
        check(NullEnergy.get(p) == 30
                && Arts.data(p).getLong("NullField") > level.getGameTime(), "field activation");
        // Negative spending never mints energy; a silenced antimage casts nothing.
        check(!NullEnergy.spend(p, -1), "negative spending rejected");
        // A negative drain on the witch must return 0 rather than add to its pool.
        check(Arts.drain(p, witch, -10f) == 0f, "negative drain rejected");
        // Clears the field started by art 4. The no-suppression check further down expects no
        // field.
        Arts.data(p).putLong("NullField", 0);
        NullEnergy.set(p, 100);
        // Energy is back at 100 and a 20-tick silence is applied, so the attempted cast of art 1
        // must leave the pool untouched.
        NullEnergy.silence(p, 20);
        Arts.use(p, 1);
        check(NullEnergy.get(p) == 100, "silenced players cannot cast");
        // Twenty ticks use up the 20-tick silence, so the talent and parry sections start
        // unsilenced.
        for (int i = 0; i < 20; i++) NullEnergy.tickSilence(p);

        // Talents: points come from knowledge, ranks are gated by boss kills and awakening.
        Arts.data(p).putInt("NullKnowledge", 600);
        // Knowledge 600 is expected to yield six talent points.
        check(Talents.free(p) == 6, "six earned talent points");
        // These are three upgrades of talent 0 with no boss kill recorded. The first two take a
        // point each (rank 2, four points free), and the third is refused.
        Talents.upgrade(p, 0);
        Talents.upgrade(p, 0);
        Talents.upgrade(p, 0);
        check(Talents.rank(p, 0) == 2 && Talents.free(p) == 4, "boss gates third talent");
        // One recorded boss kill lifts that gate. The fourth upgrade reaches rank 3, after which
        // art 4 is expected to cost 55.
        Arts.data(p).putInt("NullBossKills", 1);
        Talents.upgrade(p, 0);
        check(Talents.rank(p, 0) == 3 && Talents.cost(p, 4) == 55, "suppression upgrade and cost");
        // A fourth rank of talent 0 is refused without awakening.
        Talents.upgrade(p, 0);
        check(Talents.rank(p, 0) == 3, "awakening gates fourth talent");
        // The point budget is a hard cap.
        Talents.upgrade(p, 2);
        // Three points remain. Three upgrades of talent 2 spend them all, with its third rank
        // allowed because a boss kill is now recorded. The upgrade of talent 1 then finds no
        // points left.
        Talents.upgrade(p, 2);
        Talents.upgrade(p, 2);
        Talents.upgrade(p, 1);
        check(Talents.rank(p, 2) == 3 && Talents.rank(p, 1) == 0 && Talents.free(p) == 0, "point budget cannot be exceeded");
        // With spellbreaker at rank 3, art 2's cooldown is expected to be 60.
        check(Talents.cooldown(p, 2) == 60, "parry talent cooldown");
        // Indices -1 and 99 are passed with no check after them, so only the absence of an
        // exception is tested.
        Talents.upgrade(p, -1); Talents.upgrade(p, 99); // invalid indices
        // Respec: refused in combat, refused without cost, then consumes shards.
        Arts.data(p).putLong("NullCombatUntil", level.getGameTime() + 400);
        // NullCombatUntil set 400 ticks ahead counts as being in combat, and reset must leave rank
        // 3 in place.
        Talents.reset(p);
        check(Talents.rank(p, 0) == 3, "combat blocks respec");
        Arts.data(p).putLong("NullCombatUntil", 0);
        // Out of combat but with no shards, reset is still refused.
        Talents.reset(p);
        check(Talents.rank(p, 0) == 3, "respec cannot be free");
        // Four shards are given. The following reset must consume all four and return all six
        // points.
        p.addItem(new net.minecraft.world.item.ItemStack(ModItems.NULL_SHARD.get(), 4));
        Talents.reset(p);
        check(Talents.free(p) == 6 && p.getInventory().countItem(ModItems.NULL_SHARD.get()) == 0,
                "respec consumes four shards and refunds points");
        // Two ranks of talent 2 are bought again. The haste-rune cooldown check further down is
        // measured with these ranks in place.
        Talents.upgrade(p, 2);
        Talents.upgrade(p, 2);

        // The blaze serves only as the fireball's owner. It is placed 5 blocks along z from the
        // player and is not added to the level.
        var blaze = net.minecraft.world.entity.EntityType.BLAZE.create(level);
        check(blaze != null, "blaze owner");
        blaze.setPos(p.position().add(0, 0, 5));
        // The direction (0, 0, -1) points the fireball along negative z.
        var fireball = new net.minecraft.world.entity.projectile.SmallFireball(level, blaze, new Vec3(0, 0, -1));
        // A parry window 10 ticks long plus energy at 0 lets the reward be read as the energy
        // afterwards.
        Arts.data(p).putLong("NullParry", level.getGameTime() + 10);
        NullEnergy.set(p, 0);
        // A successful intercept must hand ownership to the player and keep the projectile alive.
        check(SpellParry.intercept(p, fireball) && fireball.getOwner() == p && !fireball.isRemoved(), "fireball reflected with new owner");
        // The reward is 25 energy and the window is cleared to 0, which is why the repeat
        // intercept below must fail.
        check(NullEnergy.get(p) == 25 && Arts.data(p).getLong("NullParry") == 0, "parry rewards once");
        check(!SpellParry.intercept(p, fireball), "parry cannot reward twice");
        // Arcane bolts are parried too, not only fireballs.
        var bolt = new dev.renleza.antimage.content.ArcaneBoltEntity(level, blaze, 5f);
        // The window is reopened because the fireball parry closed it.
        Arts.data(p).putLong("NullParry", level.getGameTime() + 10);
        // The bolt must count as a magic projectile, and intercepting it must also pass ownership
        // to the player.
        check(Arts.magicProjectile(bolt) && SpellParry.intercept(p, bolt) && bolt.getOwner() == p, "arcane bolt reflected");

        // Null Shell: absorbs, converts, breaks.
        p.addEffect(new MobEffectInstance(ModEffects.NULL_SHELL, 100));
        // With a shell of 12 and energy 0, absorbing 5 must let nothing through, give 10 energy
        // and leave 7. Absorbing 10 then lets 3 through (10 minus the 7 left) and removes the
        // shell effect.
        Arts.data(p).putFloat("NullShell", 12);
        NullEnergy.set(p, 0);
        check(NullShellArt.absorb(p, 5) == 0 && NullEnergy.get(p) == 10
                && NullShellArt.remaining(p) == 7, "shell absorbs and converts");
        check(NullShellArt.absorb(p, 10) == 3 && !p.hasEffect(ModEffects.NULL_SHELL), "shell breaks when exhausted");

        // Blink: finds a destination in open air.
        p.teleportTo(0.5, 250, 0.5);
        // Pitch and yaw of 0 fix the look direction. At height 250 the blink search with range 12
        // is expected to return a destination.
        p.setXRot(0);
        p.setYRot(0);
        check(BlinkArt.destination(p, 12) != null, "blink finds a destination in open air");

        // Siphon: the channel pulses over time and can be stopped.
        {
            // The drainee stands 3 blocks along z with no AI, so it stays in place while the
            // channel pulses.
            Witch drainee = EntityType.WITCH.create(level);
            drainee.moveTo(p.getX(), p.getY(), p.getZ() + 3);
            drainee.setNoAi(true);
            drainee.getPersistentData().putLong("NullEssenceDrop", level.getGameTime());
            level.addFreshEntity(drainee);
            var tag = Arts.data(p);
            // The channel is set up purely through tags: the target's entity id, an end 60 ticks
            // ahead, and the next pulse due now, so the first tickChannel call pulses at once.
            tag.putInt("NullSiphonTarget", drainee.getId());
            tag.putLong("NullSiphonEnd", level.getGameTime() + 60);
            tag.putLong("NullSiphonNext", level.getGameTime());
            // Energy starts at 0, so any gain shows a pulse landed.
            NullEnergy.set(p, 0);
            SiphonArt.tickChannel(p);
            check(SiphonArt.channeling(p) && NullEnergy.get(p) > 0 && Arts.resourceRatio(drainee) < 1f,
                    "siphon channel pulses");
            // stop is called with true; the check only requires the channel to be over afterwards.
            SiphonArt.stop(p, true);
            check(!SiphonArt.channeling(p), "siphon channel stops");

            // Reflection: returns projectiles, magic damage and harmful effects.
            Arts.data(p).putLong("NullReflect", level.getGameTime() + 60);
            // A second blaze owns the incoming fireball. It is placed 6 blocks along z and is not
            // added to the level.
            var mirrorBlaze = EntityType.BLAZE.create(level);
            mirrorBlaze.moveTo(p.getX(), p.getY(), p.getZ() + 6);
            var incoming = new net.minecraft.world.entity.projectile.SmallFireball(
                    level, mirrorBlaze, new Vec3(0, 0, -1));
            // The fireball sits 2 blocks along z at eye height, moving -0.5 per tick. One
            // ReflectArt tick must leave it owned by the player with a positive z velocity.
            incoming.setPos(p.getX(), p.getEyeY(), p.getZ() + 2);
            incoming.setDeltaMovement(0, 0, -0.5);
            level.addFreshEntity(incoming);
            ReflectArt.tick(p);
            check(incoming.getOwner() == p && incoming.getDeltaMovement().z > 0, "reflection turns projectiles around");
            // The reflected fireball is discarded at once so it does not stay in the level for
            // later sections.
            incoming.discard();
            float before = drainee.getHealth();
            // Indirect magic damage sourced from the drainee is reflected; the only proof asked is
            // that the drainee's health drops below its value before.
            check(ReflectArt.reflectDamage(p, drainee.damageSources().indirectMagic(drainee, drainee), 4)
                    && drainee.getHealth() < before, "reflection returns magic damage to the caster");
            // A poison instance aimed at the player must end up on the drainee instead.
            check(ReflectArt.reflectEffect(p, new MobEffectInstance(MobEffects.POISON, 100), drainee)
                    && drainee.hasEffect(MobEffects.POISON), "reflection returns harmful effects");
            // The reflection window is removed and the drainee discarded before the forge section.
            Arts.data(p).remove("NullReflect");
            drainee.discard();
        }

        // Forge: a rune is engraved, and haste runes shorten cooldowns.
        {
            // The menu gets container id 0 and the player's inventory. Slot 0 takes the armor
            // piece, slot 1 the rune, and createResult fills slot 2.
            var menu = new dev.renleza.antimage.content.NullForgeMenu(0, p.getInventory());
            menu.getSlot(0).set(ModItems.NULLSTEEL_CHESTPLATE.get().getDefaultInstance());
            menu.getSlot(1).set(ModItems.RUNE_HASTE.get().getDefaultInstance());
            menu.createResult();
            var result = menu.getSlot(2).getItem();
            // The result stack must carry HASTE in the mod's rune component.
            check(result.get(ModComponents.RUNE.get())
                    == dev.renleza.antimage.content.RuneType.HASTE, "forge engraves rune");
            // Head, chest and legs each get a nullsteel piece with HASTE set directly on the
            // stack, three runes in all.
            for (var slot : new net.minecraft.world.entity.EquipmentSlot[] {
                    net.minecraft.world.entity.EquipmentSlot.HEAD,
                    net.minecraft.world.entity.EquipmentSlot.CHEST,
                    net.minecraft.world.entity.EquipmentSlot.LEGS}) {
                var piece = (slot == net.minecraft.world.entity.EquipmentSlot.HEAD
                        ? ModItems.NULLSTEEL_HELMET.get()
                        : slot == net.minecraft.world.entity.EquipmentSlot.CHEST
                        ? ModItems.NULLSTEEL_CHESTPLATE.get()
                        : ModItems.NULLSTEEL_LEGGINGS.get()).getDefaultInstance();
                piece.set(ModComponents.RUNE.get(), dev.renleza.antimage.content.RuneType.HASTE);
                p.setItemSlot(slot, piece);
            }
            // With three haste runes, art 2's cooldown is expected to be 46, which is
            // Math.round(45.6f).
            check(Runes.count(p, dev.renleza.antimage.content.RuneType.HASTE) == 3
                    && Talents.cooldown(p, 2) == Math.round(45.6f), "haste runes shorten cooldowns");
            // The three slots are emptied so the runes stop affecting later cooldown checks.
            for (var slot : new net.minecraft.world.entity.EquipmentSlot[] {
                    net.minecraft.world.entity.EquipmentSlot.HEAD,
                    net.minecraft.world.entity.EquipmentSlot.CHEST,
                    net.minecraft.world.entity.EquipmentSlot.LEGS})
                p.setItemSlot(slot, net.minecraft.world.item.ItemStack.EMPTY);
        }

        // The Archmage: registered, attributed, and phase-aware.
        var archmage = dev.renleza.antimage.content.ModEntities.ARCHMAGE.get().create(level);
        // A fresh archmage must report 240 max health and count as magical.
        check(archmage != null && archmage.getMaxHealth() == 240 && Arts.magical(archmage),
                "registered magical boss with attributes");
        // Phase is read from health here: 240 gives phase 1, 120 gives phase 2 and 50 gives phase
        // 3.
        archmage.setHealth(240);
        check(Archmage.phase(archmage) == 1, "boss phase one");
        archmage.setHealth(120);
        check(Archmage.phase(archmage) == 2, "boss phase two");
        archmage.setHealth(50);
        check(Archmage.phase(archmage) == 3, "boss phase three");
        // Silence interrupts a pending boss cast.
        archmage.getPersistentData().putInt("NullPhaseReached", 3);
        // With cast 4 pending and NullBossSilence 100 ticks ahead, one stepForTest call must clear
        // the cast to 0.
        archmage.getPersistentData().putInt("NullCast", 4);
        archmage.getPersistentData().putLong("NullBossSilence", level.getGameTime() + 100);
        archmage.stepForTest();
        check(archmage.getPersistentData().getInt("NullCast") == 0, "silence interrupts pending boss cast");
        // The silence is lifted so the shield cast below is not cleared the same way.
        archmage.getPersistentData().putLong("NullBossSilence", 0);
        // A pending Null Shield resolves into resistance.
        archmage.getPersistentData().putInt("NullCast", 3);
        // Cast 3 with its end time equal to the current game time must leave resistance on the
        // boss after one step.
        archmage.getPersistentData().putLong("NullCastEnd", level.getGameTime());
        archmage.stepForTest();
        check(archmage.hasEffect(MobEffects.DAMAGE_RESISTANCE), "boss shield resolves");
        // New creatures register and are magical.
        var acolyte = dev.renleza.antimage.content.ModEntities.RIFT_ACOLYTE.get().create(level);
        var wraith = dev.renleza.antimage.content.ModEntities.MANA_WRAITH.get().create(level);
        // Both new creatures must be created by their registered types and count as magical.
        check(acolyte != null && wraith != null && Arts.magical(acolyte) && Arts.magical(wraith),
                "new magical creatures");
        check(acolyte.isAlliedTo(archmage), "acolytes serve the Archmage");

        // The Nullheart is consumed and awakens the player.
        p.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND,
                dev.renleza.antimage.content.ModItems.NULLHEART.get().getDefaultInstance());
        // The item's use is called directly with the stack in the main hand. Afterwards the hand
        // must be empty, the player awakened, and art 5 must cost 90.
        dev.renleza.antimage.content.ModItems.NULLHEART.get().use(
                p.level(), p, net.minecraft.world.InteractionHand.MAIN_HAND);
        check(Talents.awakened(p) && p.getMainHandItem().isEmpty() && Talents.cost(p, 5) == 90,
                "nullheart consumed once and grants permanent upgrade");

        // Spellbreaker ranks three and four; awakening unlocks the fourth.
        Arts.data(p).putInt("NullKnowledge", 1000);
        // Knowledge 1000 supplies the points. With awakening now true, talent 2 goes from rank 2
        // to 3 (shell capacity 20) and then to 4 (capacity 30).
        Talents.upgrade(p, 2);
        check(Talents.rank(p, 2) == 3 && Talents.shellCapacity(p) == 20f, "rank three spellbreaker");
        Talents.upgrade(p, 2);
        check(Talents.rank(p, 2) == 4 && Talents.shellCapacity(p) == 30f, "awakening unlocks rank four");

        // Death keeps progression and halves energy.
        FakePlayer clone = FakePlayerFactory.get(level, new GameProfile(
                UUID.fromString("548e437b-cb85-460b-8089-dda006ac323d"), "RenlezaClone"));
        // With energy at 80, onClone gets a Clone event with the clone as the new player, p as the
        // original, and true for death. The clone must end with 40 energy, awakening, rank 4 in
        // talent 2 and one boss kill.
        NullEnergy.set(p, 80);
        NullEvents.onClone(new PlayerEvent.Clone(clone, p, true));
        check(NullEnergy.get(clone) == 40 && Talents.awakened(clone) && Talents.rank(clone, 2) == 4
                && Talents.bossKills(clone) == 1, "death retains progression and halves energy");

        // Mastery: bought for levels and shards, capped, idempotent, resettable.
        Arts.data(p).putInt("NullKnowledge", 400);
        // Every mastery stat is zeroed and applied, so baseSpeed is measured without any mastery
        // bonus.
        for (Mastery.Stat stat : Mastery.Stat.values()) Arts.data(p).putInt("NullMastery" + stat.ordinal(), 0);
        Mastery.apply(p);
        double baseSpeed = p.getAttributeValue(Attributes.MOVEMENT_SPEED);
        // The inventory holds exactly 5 shards and the level is 10, so both prices can be read off
        // afterwards.
        p.getInventory().clearContent();
        p.experienceLevel = 10;
        p.getInventory().add(new ItemStack(ModItems.NULL_SHARD.get(), 5));
        Mastery.buy(p, Mastery.Stat.SWIFTNESS.ordinal());
        // levelCost(0) and shardCost(0) are the prices of the first level; the check subtracts
        // them from 10 and 5.
        check(Mastery.level(p, Mastery.Stat.SWIFTNESS) == 1 && p.experienceLevel == 10 - Mastery.levelCost(0)
                && p.getInventory().countItem(ModItems.NULL_SHARD.get()) == 5 - Mastery.shardCost(0),
                "mastery bought for levels and shards");
        // At level 0 the second purchase must be refused, keeping the level at 1.
        p.experienceLevel = 0;
        Mastery.buy(p, Mastery.Stat.SWIFTNESS.ordinal());
        check(Mastery.level(p, Mastery.Stat.SWIFTNESS) == 1, "mastery refuses without levels");
        // With no shards and no levels, six upgrade calls from level 1 must still stop at level 5.
        p.getInventory().clearContent();
        for (int i = 0; i < 6; i++) Mastery.upgrade(p, Mastery.Stat.SWIFTNESS.ordinal());
        check(Mastery.level(p, Mastery.Stat.SWIFTNESS) == 5, "mastery level cap");
        // Five levels of swiftness must lift movement speed above 1.15 times the base.
        check(p.getAttributeValue(Attributes.MOVEMENT_SPEED) > baseSpeed * 1.15, "swiftness raises movement speed");
        // One reservoir level is expected to raise the cap from 100 to 110, so setting 500 clamps
        // to 110.
        Mastery.upgrade(p, Mastery.Stat.RESERVOIR.ordinal());
        NullEnergy.set(p, 500);
        check(NullEnergy.max(p) == 110 && NullEnergy.get(p) == 110, "reservoir raises the energy cap");
        // A second apply must keep the swiftness bonus; the check tests only the lower bound.
        Mastery.apply(p);
        check(p.getAttributeValue(Attributes.MOVEMENT_SPEED) > baseSpeed * 1.15, "mastery apply is idempotent");
        // reset must bring spent to 0 and return speed to baseSpeed within 1e-6.
        Mastery.reset(p);
        check(Mastery.spent(p) == 0 && Math.abs(p.getAttributeValue(Attributes.MOVEMENT_SPEED) - baseSpeed) < 1e-6,
                "mastery reset removes modifiers");
        // Removes every persistent key starting with Null. toList() collects the keys first, so
        // the tag is not changed while its key set is being streamed.
        p.getPersistentData().getAllKeys().stream().filter(k -> k.startsWith("Null"))
                .toList().forEach(p.getPersistentData()::remove);
        p.getInventory().clearContent();
        // The antimage flag is restored because the wipe above removed it.
        Arts.data(p).putBoolean("NullAntimage", true);

        // Story chapters are claimed at a sealed antimage statue.
        SealedAntimageEntity statue = ModEntities.SEALED_ANTIMAGE.get().create(level);
        // The statue is placed 1 block along x, inside the 8-block radius checked next.
        statue.moveTo(p.getX() + 1, p.getY(), p.getZ());
        level.addFreshEntity(statue);
        check(SealedAntimageEntity.near(p, 8.0), "statue found nearby");
        // Three KILL_MAGE progress steps make the first chapter ready.
        Quests.progress(p, Quests.Goal.KILL_MAGE, "", 3);
        check(Quests.storyReady(p), "first chapter progress");
        // knowledgeBefore lets the claim be checked as an exact increase by chapter 0's knowledge
        // value.
        int knowledgeBefore = Arts.knowledge(p);
        Quests.claimStory(p);
        // The inventory was emptied at the wipe above, so all six shards counted here come from
        // the claim.
        check(Quests.chapter(p) == 1 && Arts.knowledge(p) == knowledgeBefore + Quests.STORY.get(0).knowledge()
                && p.getInventory().countItem(ModItems.NULL_SHARD.get()) == 6, "chapter claimed at the statue");
        // More progress of the same kind must not make the next chapter ready.
        Quests.progress(p, Quests.Goal.KILL_MAGE, "", 3);
        check(!Quests.storyReady(p), "only the current chapter counts");
        // NullStory is set to 3. With five mage souls in the inventory the story is ready, and the
        // claim must move the chapter to 4, take all five souls and give one archmage seal.
        Arts.data(p).putInt("NullStory", 3);
        p.getInventory().add(new ItemStack(ModItems.MAGE_SOUL.get(), 5));
        check(Quests.storyReady(p), "delivery counted from the inventory");
        Quests.claimStory(p);
        check(Quests.chapter(p) == 4 && p.getInventory().countItem(ModItems.MAGE_SOUL.get()) == 0
                && p.getInventory().countItem(ModItems.ARCHMAGE_SEAL.get()) == 1, "souls handed over");

        // Daily contracts (tag type 10: compound entries).
        Quests.refresh(p);
        // Type 10 is the NBT id for compound tags. The checks below write goal and need into entry
        // 0 of this list and read it back through the same list.
        ListTag contracts = Arts.data(p).getList("NullContracts", 10);
        check(contracts.size() == 3, "three daily contracts");
        contracts.getCompound(0).putInt("goal", Quests.Goal.SILENCE.ordinal());
        contracts.getCompound(0).putInt("need", 1);
        // This witch exists only to be silenced, which must count toward the rewritten contract.
        Witch target = EntityType.WITCH.create(level);
        Arts.silence(p, target, 20);
        check(contracts.getCompound(0).getInt("have") == 1, "silence counts for a contract");
        // Claiming index 0 must set its done flag.
        Quests.claimContract(p, 0);
        check(contracts.getCompound(0).getBoolean("done"), "contract claimed");

        // Rank three of a talent asks for a mage soul.
        p.getInventory().clearContent();
        // With the inventory emptied, knowledge 1000 and one boss kill, two upgrades give rank 2.
        // Learning rank 3 is then refused while no mage soul is carried.
        Arts.data(p).putInt("NullKnowledge", 1000);
        Arts.data(p).putInt("NullBossKills", 1);
        Talents.upgrade(p, 0);
        Talents.upgrade(p, 0);
        Talents.learn(p, 0);
        // The failure message includes rank, free points and soul count to show which gate held.
        check(Talents.rank(p, 0) == 2 && Talents.soulCost(p, 0) == 1,
                "rank three asks a soul: rank=" + Talents.rank(p, 0) + " free=" + Talents.free(p) + " souls="
                + p.getInventory().countItem(ModItems.MAGE_SOUL.get()));
        // One soul is added; learn must then reach rank 3 and consume it.
        p.getInventory().add(new ItemStack(ModItems.MAGE_SOUL.get(), 1));
        Talents.learn(p, 0);
        check(Talents.rank(p, 0) == 3 && p.getInventory().countItem(ModItems.MAGE_SOUL.get()) == 0,
                "soul paid for rank three");
        // The statue is discarded only now, after the story claims and the soul-priced talent
        // rank.
        statue.discard();

        // The coven: three sisters sharing damage until one is silenced.
        Vec3 covenAt = p.position().add(30, 0, 0);
        // The coven is summoned 30 blocks along x, with null as the third argument.
        check(CovenWitchEntity.summon(level, covenAt, null), "coven summoned");
        // Coven entities within 10 blocks of the summon point are collected. There must be three,
        // with three distinct sister() values.
        List<CovenWitchEntity> sisters = level.getEntitiesOfClass(CovenWitchEntity.class,
                new AABB(covenAt, covenAt).inflate(10));
        check(sisters.size() == 3 && sisters.stream().map(w -> w.sister()).distinct().count() == 3,
                "three different sisters");
        CovenWitchEntity sister = sisters.get(0);
        float hp = sister.getHealth();
        // invulnerableTime is reset so vanilla hurt immunity does not swallow the hit.
        sister.invulnerableTime = 0;
        sister.hurt(level.damageSources().magic(), 10f);
        // 10 magic damage must cost exactly 6 health, so 4 of the 10, or 40 percent, are not taken
        // by this sister.
        check(Math.abs(hp - sister.getHealth() - 6f) < 0.01f, "the coven link turns away 40%");
        // Once silenced, the same 10 damage must cost the full 10.
        Arts.silence(p, sister, 100);
        hp = sister.getHealth();
        sister.invulnerableTime = 0;
        sister.hurt(level.damageSources().magic(), 10f);
        check(Math.abs(hp - sister.getHealth() - 10f) < 0.01f, "silence cuts a sister out of the link");
        // A sister must yield 2 mage souls and a non-empty trophy roll.
        check(Souls.souls(sister, level.getRandom()) == 2 && !Trophies.roll(sister, level.getRandom()).isEmpty(),
                "sisters leave souls and their trophy");
        sisters.forEach(Entity::discard);

        // Weapons: glaive reach, spellthief, voidcleaver slam, cast breaking.
        p.getInventory().clearContent();
        // Null keys and inventory are wiped again and the antimage flag restored, so the weapon
        // section starts from a known state.
        p.getPersistentData().getAllKeys().stream().filter(k -> k.startsWith("Null"))
                .toList().forEach(p.getPersistentData()::remove);
        Arts.data(p).putBoolean("NullAntimage", true);
        // The glaive's default stack must carry an entity interaction range modifier with an
        // amount above 1.0.
        boolean glaiveReach = ModItems.NULL_GLAIVE.get().getDefaultInstance().getAttributeModifiers()
                .modifiers().stream()
                .anyMatch(m -> m.attribute().equals(Attributes.ENTITY_INTERACTION_RANGE) && m.modifier().amount() > 1.0);
        check(glaiveReach, "glaive extends reach");
        // The mark stands 2 blocks along x and holds Speed II for 400 ticks, which steal must move
        // to the player.
        Witch mark = EntityType.WITCH.create(level);
        mark.moveTo(p.getX() + 2, p.getY(), p.getZ());
        level.addFreshEntity(mark);
        mark.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 400, 1));
        check(Weapons.steal(p, mark) && p.hasEffect(MobEffects.MOVEMENT_SPEED)
                && !mark.hasEffect(MobEffects.MOVEMENT_SPEED), "spellthief steals a blessing");
        float markHp = mark.getHealth();
        mark.invulnerableTime = 0;
        // slam with 1f must report at least one hit, lower the mark's health and silence it.
        check(Weapons.slam(p, 1f) >= 1 && mark.getHealth() < markHp && Arts.isSilenced(mark),
                "voidcleaver slam strikes and silences");
        mark.discard();
        HexcasterEntity caster = ModEntities.HEXCASTER.get().create(level);
        // The hexcaster is put into casting state; breakCast must succeed and clear that state.
        caster.setCasting(true);
        check(Weapons.breakCast(caster) && !caster.casting(), "glaive breaks a Renleza caster's spell");

        // The spellbound knight's runic ward halves damage until dispelled.
        SpellboundKnightEntity knight = ModEntities.SPELLBOUND_KNIGHT.get().create(level);
        knight.moveTo(p.getX() + 2, p.getY(), p.getZ());
        level.addFreshEntity(knight);
        // The knight's first hit of 10 must cost 5 while warded; after the dispel the same hit
        // costs 10.
        float kh = knight.getHealth();
        knight.hurt(level.damageSources().magic(), 10f);
        check(knight.warded() && Math.abs(kh - knight.getHealth() - 5f) < 0.01f, "runic ward halves damage");
        // DispelArt.unmake with 4 must return at least 1 and leave the knight unwarded.
        check(DispelArt.unmake(p, knight, 4) >= 1 && !knight.warded(), "dispel shatters the runic ward");
        kh = knight.getHealth();
        // invulnerableTime is reset because the knight was hit moments ago.
        knight.invulnerableTime = 0;
        knight.hurt(level.damageSources().magic(), 10f);
        check(Math.abs(kh - knight.getHealth() - 10f) < 0.01f, "unwarded knight takes full damage");
        knight.discard();

        // Silence unravels a mana leech.
        ManaLeechEntity leech = ModEntities.MANA_LEECH.get().create(level);
        leech.moveTo(p.getX() + 2, p.getY(), p.getZ());
        level.addFreshEntity(leech);
        Arts.silence(p, leech, 40);
        // Silence alone must leave the leech dead, so no discard follows.
        check(!leech.isAlive(), "silence unravels a mana leech");

        // The arcane construct: silenced it goes dormant; hollowed, its core can be ripped out.
        ArcaneConstructEntity golem = ModEntities.ARCANE_CONSTRUCT.get().create(level);
        golem.moveTo(p.getX() + 3, p.getY(), p.getZ());
        level.addFreshEntity(golem);
        // The construct must be magical, an enemy, and awake before it is silenced.
        check(Arts.magical(golem) && Arts.enemy(p, golem) && !golem.dormant(), "construct is a magical enemy");
        Arts.silence(p, golem, 60);
        float gh = golem.getHealth();
        golem.invulnerableTime = 0;
        golem.hurt(level.damageSources().magic(), 5f);
        // After silence, 5 damage costs 10 health, twice the hit, and the construct is dormant.
        check(golem.dormant() && Math.abs(gh - golem.getHealth() - 10f) < 0.01f,
                "silenced construct shuts down and takes double damage");
        check(Souls.souls(golem, level.getRandom()) == 1, "construct leaves a soul");
        // Health is set to 30 percent of max before ripCore. The check then looks for an inert
        // core item entity within 3 blocks of the construct's bounding box.
        golem.setHealth(golem.getMaxHealth() * 0.3f);
        check(golem.ripCore(p) && !golem.isAlive() && !level.getEntitiesOfClass(ItemEntity.class,
                golem.getBoundingBox().inflate(3), drop -> drop.getItem().is(ModItems.INERT_CORE.get())).isEmpty(),
                "severance rips the core out of a hollowed warden");
        // discard is still called even though the construct is expected to be dead.
        golem.discard();

        // Forks: a talent rank can be learned as variant B.
        p.getPersistentData().getAllKeys().stream().filter(k -> k.startsWith("Null"))
                .toList().forEach(p.getPersistentData()::remove);
        p.getInventory().clearContent();
        Arts.data(p).putBoolean("NullAntimage", true);
        // Knowledge 1500, a boss kill and awakening are expected to earn 16 points, which the
        // message calls knowledge points plus the awakening bonus.
        Arts.data(p).putInt("NullKnowledge", 1500);
        Arts.data(p).putInt("NullBossKills", 1);
        Arts.data(p).putBoolean("NullAwakened", true);
        check(Talents.earned(p) == 16, "points: knowledge plus the awakening bonus");
        // This is one plain upgrade, then one passing true. After them the check expects rank 2,
        // echoingHush on, silenceTicks 100 and bit 0b10000 (16) set in talent 0's packed value.
        Talents.upgrade(p, 0);
        Talents.upgrade(p, 0, true);
        check(Talents.rank(p, 0) == 2 && Talents.echoingHush(p)
                && Talents.silenceTicks(p) == 100
                && (Talents.packed(p, 0) & 0b10000) != 0, "fork II learned as variant B");
        // Keystones: at most two, and opposed ones exclude each other.
        Arts.data(p).putInt("NullKnowledge", 2000);
        // Ranks are written straight into NullTalent tags: talents 1 and 4 at 5 and talent 5 at 4.
        // blocker for talent 5 must then answer "keystones".
        Arts.data(p).putInt("NullTalent" + 1, 5);
        Arts.data(p).putInt("NullTalent" + 4, 5);
        Arts.data(p).putInt("NullTalent" + 5, 4);
        check("keystones".equals(Talents.blocker(p, 5)), "at most two keystones");
        // With talent 4 lowered to 4, the check accepts either "opposed" from blocker for talent 2
        // or a rank of talent 2 below 4.
        Arts.data(p).putInt("NullTalent" + 4, 4);
        check("opposed".equals(Talents.blocker(p, 2))
                || Talents.rank(p, 2) < 4, "opposed keystones");
        // With talent 2 written at 4, blocker for talent 2 must answer "opposed".
        Arts.data(p).putInt("NullTalent" + 2, 4);
        check("opposed".equals(Talents.blocker(p, 2)), "devourer and spellbreaker keystones are opposed");
        // All six talent ranks are zeroed after the keystone cases.
        for (int i = 0; i < 6; i++) Arts.data(p).putInt("NullTalent" + i, 0);

        // Ultimates: migration, free first rebinding, paid rebinding, ranks.
        var rite = dev.renleza.antimage.content.ModEntities.SEALED_ANTIMAGE.get().create(level);
        // A sealed antimage is placed 1 block along x before the ultimate choices below.
        rite.moveTo(p.getX() + 1, p.getY(), p.getZ());
        level.addFreshEntity(rite);
        // The awakened player must be eligible and start bound to ultimate 5.
        check(Ultimates.eligible(p) && Ultimates.chosen(p) == 5, "awakened players keep Absolute Null");
        // With NullUlt removed but NullUlt03 present, nothing is bound (-1). Removing NullUlt03 as
        // well must bind 5.
        Arts.data(p).remove("NullUlt");
        check(Ultimates.chosen(p) == -1, "a 0.3 character is never bound automatically");
        Arts.data(p).remove("NullUlt03");
        check(Ultimates.chosen(p) == 5, "migration binds Absolute Null");
        // The first rebinding, to 13, is free. A second, to 14, is refused without souls or
        // shards, so 13 stays.
        Ultimates.choose(p, 13);
        check(Ultimates.chosen(p) == 13, "free first rebinding");
        Ultimates.choose(p, 14);
        check(Ultimates.chosen(p) == 13, "a paid rebinding needs souls and shards");
        // Talents.cost must report 80 for ultimate 13 and 90 for ultimate 5.
        check(Talents.cost(p, 13) == 80 && Talents.cost(p, 5) == 90, "ultimate costs");
        // Two souls are given, and the upgrade to rank 1 must take both.
        p.getInventory().add(new net.minecraft.world.item.ItemStack(ModItems.MAGE_SOUL.get(), 2));
        Ultimates.upgrade(p);
        check(Ultimates.rank(p) == 1 && p.getInventory().countItem(ModItems.MAGE_SOUL.get()) == 0,
                "ultimate rank I for knowledge and souls");

        // The constellation captures hostile projectiles and releases them as
        // a volley owned by the caster.
        Arts.data(p).putInt("NullUlt", 14);
        // The witch owning the fireball stands 6 blocks along x. Art 14 is cast before the
        // fireball exists.
        var hexer = EntityType.WITCH.create(level);
        hexer.moveTo(p.getX() + 6, p.getY(), p.getZ());
        level.addFreshEntity(hexer);
        Arts.get(14).cast(p);
        var star = new net.minecraft.world.entity.projectile.SmallFireball(
                level, hexer, new Vec3(-1, 0, 0));
        // The fireball sits 4 blocks along x at y+1, moving -0.6 per tick; one constellation tick
        // must capture it.
        star.setPos(p.getX() + 4, p.getY() + 1, p.getZ());
        star.setDeltaMovement(-0.6, 0, 0);
        level.addFreshEntity(star);
        dev.renleza.antimage.gameplay.arts.ConstellationArt.tick(p);
        check(dev.renleza.antimage.gameplay.arts.ConstellationArt.captured(star),
                "the constellation captures a hostile projectile");
        // release must return 1, pass the projectile to the player and clear its captured state.
        check(dev.renleza.antimage.gameplay.arts.ConstellationArt.release(p) == 1
                && star.getOwner() == p && !dev.renleza.antimage.gameplay.arts.ConstellationArt.captured(star),
                "the volley returns to its caster");
        star.discard();
        hexer.discard();
        rite.discard();

        // NullField has been cleared and wiped since art 4 ran, so the player's own position must
        // not be suppressed.
        check(!NullFieldArt.suppresses(level, p.position(), p),
                "no field, no suppression");

        // The loadout: newly unlocked arts take free slots, slots swap, and the
        // parry and the ultimates keep their own keys.
        p.teleportTo(0.5, 250, 0.5);
        // The player is moved back into open air at height 250 with a level look. The loadout,
        // combat timer and knowledge are cleared, and the selected art is set to 1.
        p.setXRot(0); p.setYRot(0);
        Arts.data(p).remove("NullLoadout");
        Arts.data(p).remove("NullCombatUntil");
        Arts.data(p).putInt("NullKnowledge", 0);
        Arts.data(p).putInt("NullSelected", 1);
        // With knowledge 0 the first loadout must be art 1, art 0 and an empty slot marked -1.
        int[] loadout = Loadout.get(p);
        check(loadout[0] == 1 && loadout[1] == 0 && loadout[2] == -1, "first loadout holds the unlocked arts");
        // After Arts.learn(p, 60), arts 7 and 15 must both be slotted.
        Arts.learn(p, 60);
        check(Loadout.slotted(p, 7) && Loadout.slotted(p, 15),
                "newly unlocked arts take free slots");
        Arts.data(p).putInt("NullKnowledge", 400);
        // Art 20 replaces art 1 in slot 0, and because art 1 was selected the selection moves to
        // 20.
        check(Loadout.equip(p, 0, 20) && Loadout.get(p)[0] == 20
                && Arts.selected(p) == 20, "equipping over the selected art moves the selection");
        // Equipping 20 into slot 1 swaps: slot 0 receives the 0 that slot 1 held.
        check(Loadout.equip(p, 1, 20) && Loadout.get(p)[0] == 0
                && Loadout.get(p)[1] == 20, "equipping swaps slots");
        // Arts 2 and 5 must be refused for a loadout slot.
        check(!Loadout.equip(p, 2, 2) && !Loadout.equip(p, 2, 5),
                "parry and ultimates keep their own keys");
        // Selecting art 11, which is not in the loadout, must leave the selection at 20.
        Arts.select(p, 11);
        check(Arts.selected(p) == 20, "only carried arts can be selected");
        // Equipping 99 clears slot 1 to -1, and because art 20 was selected there the selection
        // falls back to 0.
        check(Loadout.equip(p, 1, 99) && Loadout.get(p)[1] == -1
                && Arts.selected(p) == 0, "a slot can be cleared");

        // Disruption arts.
        Witch warlock = EntityType.WITCH.create(level);
        // The warlock stands 5 blocks along z with no AI and no gravity, so it stays put for each
        // cast.
        warlock.moveTo(p.getX(), p.getY(), p.getZ() + 5);
        warlock.setNoAi(true);
        warlock.setNoGravity(true);
        level.addFreshEntity(warlock);
        // Energy is set to 100 once for all the casts of arts 15 to 20 that follow.
        NullEnergy.set(p, 100);
        // Art 15 must mark the warlock. trigger then silences it and removes the mark.
        check(Arts.get(15).cast(p) && dev.renleza.antimage.gameplay.arts.HushMarkArt.marked(warlock),
                "hush mark lands");
        check(dev.renleza.antimage.gameplay.arts.HushMarkArt.trigger(warlock, p)
                && Arts.isSilenced(warlock) && !dev.renleza.antimage.gameplay.arts.HushMarkArt.marked(warlock),
                "a marked caster's spell is torn apart");
        // Plunder takes a blessing from the target rather than deleting it.
        warlock.removeAllEffects();
        // Effects and NullBossSilence are cleared, then Speed II is given for art 18 to take.
        warlock.getPersistentData().remove("NullBossSilence");
        warlock.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 400, 1));
        check(Arts.get(18).cast(p) && p.hasEffect(MobEffects.MOVEMENT_SPEED)
                && !warlock.hasEffect(MobEffects.MOVEMENT_SPEED), "plunder steals the strongest blessing");
        // Anchor Seal snaps a blinking target back and silences it.
        check(Arts.get(17).cast(p)
                && dev.renleza.antimage.gameplay.arts.AnchorSealArt.sealed(warlock), "anchor seal lands");
        // sealZ records the z before a 10-block teleport on x. One AnchorSealArt tick must restore
        // z and put x back level with the player's x, and leave the warlock silenced.
        double sealZ = warlock.getZ();
        warlock.teleportTo(warlock.getX() + 10, warlock.getY(), warlock.getZ());
        dev.renleza.antimage.gameplay.arts.AnchorSealArt.tick(p);
        check(Math.abs(warlock.getZ() - sealZ) < 0.01 && Math.abs(warlock.getX() - p.getX()) < 0.01
                && Arts.isSilenced(warlock), "a sealed blink snaps back");
        // Ballast grounds a flyer: levitation is refused.
        warlock.removeAllEffects();
        // Art 19 is cast after effects are cleared. A grounded target must refuse levitation,
        // which shows as addEffect returning false.
        check(Arts.get(19).cast(p)
                && dev.renleza.antimage.gameplay.arts.BallastArt.grounded(warlock)
                && !warlock.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 100)),
                "ballast grounds a flyer");
        // Spells shatter on the Breakwater.
        check(Arts.get(20).cast(p), "breakwater rises");
        // A bolt owned by the warlock is placed 2 blocks along z at y+1, moving toward the player;
        // one breakwater tick must remove it.
        var spell = new dev.renleza.antimage.content.ArcaneBoltEntity(level, warlock, 4);
        spell.setPos(p.getX(), p.getY() + 1, p.getZ() + 2);
        spell.setDeltaMovement(0, 0, -0.5);
        level.addFreshEntity(spell);
        dev.renleza.antimage.gameplay.arts.BreakwaterArt.tick(p);
        check(spell.isRemoved(), "a spell shatters on the breakwater");
        // Severed call unmakes a summon and hushes its master.
        var evoker = EntityType.EVOKER.create(level);
        // The evoker stands 6 blocks along negative x without AI or gravity. The vex, 3 blocks
        // along x, is given the evoker as owner, and art 16 must remove the vex and silence the
        // evoker.
        evoker.moveTo(p.getX() - 6, p.getY(), p.getZ());
        evoker.setNoAi(true);
        evoker.setNoGravity(true);
        level.addFreshEntity(evoker);
        var vex = EntityType.VEX.create(level);
        vex.moveTo(p.getX() + 3, p.getY(), p.getZ());
        vex.setOwner(evoker);
        level.addFreshEntity(vex);
        check(Arts.get(16).cast(p) && vex.isRemoved()
                && Arts.isSilenced(evoker), "severed call unmakes a summon and hushes its master");
        evoker.discard();
        warlock.discard();

        // The warden's seal wheel: a parried wheel leaves the warden dormant.
        var keeper = ModEntities.ARCANE_CONSTRUCT.get().create(level);
        // The keeper is placed 8 blocks along x without gravity, and a seal wheel is created with
        // it as owner.
        keeper.moveTo(p.getX() + 8, p.getY(), p.getZ());
        keeper.setNoGravity(true);
        level.addFreshEntity(keeper);
        var wheel = new dev.renleza.antimage.content.SealWheelEntity(level, keeper);
        level.addFreshEntity(wheel);
        check(wheel.getOwner() == keeper && !keeper.dormant(), "the warden can loose its seal wheel");
        // wheelBack with true must leave the keeper dormant and its wheel no longer out.
        keeper.wheelBack(true);
        check(keeper.dormant() && !keeper.wheelOut(), "a parried wheel darkens the warden's core");
        wheel.discard(); keeper.discard();

        // Smithing: all four shapes resolve, and the new gear is antimage gear.
        for (String piece : new String[] {"helmet", "chestplate", "leggings", "boots"}) {
            // Smithing recipes use ids of the form voidforged_<piece>_smithing, which is why the
            // voidforged item ids are exempt in NO_RECIPE.
            check(server.getRecipeManager().byKey(Renleza.id("voidforged_" + piece + "_smithing")).isPresent(),
                    "smithing recipe voidforged " + piece);
        }
        // Gear must class the chestplate and coat as armor, and the bow and scythe as tools.
        check(Gear.isArmor(ModItems.VOIDFORGED_CHESTPLATE.get().getDefaultInstance())
                && Gear.isArmor(ModItems.HUNTER_COAT.get().getDefaultInstance())
                && Gear.isTool(ModItems.NULL_BOW.get().getDefaultInstance())
                && Gear.isTool(ModItems.VOID_SCYTHE.get().getDefaultInstance()), "new gear is antimage equipment");

        // The Oath: without it there are no arts.
        p.getPersistentData().getAllKeys().stream().filter(k -> k.startsWith("Null"))
                .toList().forEach(p.getPersistentData()::remove);
        // After the wipe the player must be neither sworn nor equipped. Setting NullAntimage alone
        // must make both true.
        p.getInventory().clearContent();
        check(!Oath.sworn(p) && !Arts.equipped(p), "arts need the oath");
        Arts.data(p).putBoolean("NullAntimage", true);
        check(Oath.sworn(p) && Arts.equipped(p), "oath makes the arts innate");

        // Only spellcasters leave mage souls.
        var illusioner = net.minecraft.world.entity.EntityType.ILLUSIONER.create(level);
        // An illusioner must yield one soul and a fresh cow none.
        check(Souls.souls(illusioner, level.getRandom()) == 1
                && Souls.souls(net.minecraft.world.entity.EntityType.COW.create(level), level.getRandom()) == 0,
                "mage souls from spellcasters only");

        // Armor warding from a mixed set.
        p.setItemSlot(net.minecraft.world.entity.EquipmentSlot.CHEST,
                ModItems.VOIDFORGED_CHESTPLATE.get().getDefaultInstance());
        // A voidforged chestplate with hunter boots must give 0.19 warding within 1e-4. Both slots
        // are emptied right after.
        p.setItemSlot(net.minecraft.world.entity.EquipmentSlot.FEET,
                ModItems.HUNTER_BOOTS.get().getDefaultInstance());
        check(Math.abs(Gear.armorWarding(p) - 0.19f) < 1e-4f, "mixed armor warding");
        p.setItemSlot(net.minecraft.world.entity.EquipmentSlot.CHEST,
                net.minecraft.world.item.ItemStack.EMPTY);
        p.setItemSlot(net.minecraft.world.entity.EquipmentSlot.FEET,
                net.minecraft.world.item.ItemStack.EMPTY);

        // Trinkets: without Curios they are counted from the inventory.
        if (!Trinkets.curiosLoaded()) {
            // Runs only when curiosLoaded is false. baseMax is read first. The amulet in inventory
            // slot 3 must then add 20 to the cap, and the eye in slot 4 must make art 1 cost 90
            // percent of its base cost, rounded.
            int baseMax = NullEnergy.max(p);
            p.getInventory().setItem(3, ModItems.VOID_AMULET.get().getDefaultInstance());
            p.getInventory().setItem(4, ModItems.EYE_OF_THE_RIFT.get().getDefaultInstance());
            // invalidate is called after each inventory change in this block: once before the
            // checks and once after clearing.
            Trinkets.invalidate(p);
            check(Trinkets.has(p, Trinkets.Type.VOID_AMULET) && NullEnergy.max(p) == baseMax + 20,
                    "amulet raises the energy cap");
            check(Talents.cost(p, 1) == Math.round(Arts.get(1).baseCost * 0.9f),
                    "eye of the rift lowers costs");
            p.getInventory().clearContent();
            Trinkets.invalidate(p);
        }

        // Riposte strikes and staggers; the hammer burns resource and silences.
        var mage = net.minecraft.world.entity.EntityType.WITCH.create(level);
        // The witch stands 1 block along x; riposte must lower its health and give it Slowness.
        mage.setPos(p.getX() + 1, p.getY(), p.getZ());
        level.addFreshEntity(mage);
        float mageHealth = mage.getHealth();
        dev.renleza.antimage.gameplay.SpellParry.riposte(p, mage);
        check(mage.getHealth() < mageHealth && mage.hasEffect(MobEffects.MOVEMENT_SLOWDOWN),
                "parry riposte strikes and staggers");
        // NullBladeReady is set to 0 before the hammer hit, which must lower the witch's resource
        // ratio and silence it.
        Arts.data(p).putLong("NullBladeReady", 0);
        float ratio = Arts.resourceRatio(mage);
        Weapons.onHit(p, mage, Weapons.Kind.HAMMER);
        check(Arts.resourceRatio(mage) < ratio && mage.hasEffect(ModEffects.SILENCED), "hammer burns and silences");
        mage.discard();

        // Wanderer and bulwark paths.
        Arts.data(p).putInt("NullKnowledge", 2500);
        // Knowledge 2500, a boss kill and awakening must give 21 points, which the message splits
        // into twenty from knowledge and one for awakening.
        Arts.data(p).putInt("NullBossKills", 1);
        Arts.data(p).putBoolean("NullAwakened", true);
        check(Talents.earned(p) == 21, "twenty knowledge points plus the awakening point");
        // These are five ranks of talent 5 and two of talent 4. Art 7 must then cost its base
        // minus 10, scaled by one minus the trinket reduction and rounded, and armor must reach at
        // least 4.
        for (int i = 0; i < 5; i++) Talents.upgrade(p, 5);           // wanderer path complete
        for (int i = 0; i < 2; i++) Talents.upgrade(p, 4);
        check(Talents.rank(p, 5) == 5
                && Talents.cost(p, 7) == Math.round((Arts.get(7).baseCost - 10)
                * (1f - Trinkets.costReduction(p))), "wanderer path");
        check(p.getAttributeValue(Attributes.ARMOR) >= 4, "bulwark grants armor");
        // Momentum halves the next art.
        Arts.data(p).putLong("NullMomentum", level.getGameTime() + 60);
        check(Talents.cost(p, 1) == Math.round(Arts.get(1).baseCost / 2 * (1f - Trinkets.costReduction(p))),
                "momentum halves the next art");
        // Talent ranks are zeroed and Mastery.apply runs again before the data-driven checks.
        for (int i = 0; i < 6; i++) Arts.data(p).putInt("NullTalent" + i, 0);
        Mastery.apply(p);

        // Data-driven resources.
        check(server.getAdvancements().get(Renleza.id("heart")) != null
                && server.getAdvancements().get(Renleza.id("sanctum")) != null, "advancement resources loaded");
        // The rift_sanctum structure must be present in the structure registry of the level's
        // registry access.
        check(level.registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.STRUCTURE)
                .containsKey(Renleza.id("rift_sanctum")), "rift sanctum structure registered");
        // The sanctum loot table must resolve to something other than LootTable.EMPTY.
        check(server.reloadableRegistries().getLootTable(dev.renleza.antimage.world.RiftSanctumPiece.LOOT)
                != net.minecraft.world.level.storage.loot.LootTable.EMPTY, "sanctum loot table");

        // The main hand is emptied before the final wipe.
        p.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                net.minecraft.world.item.ItemStack.EMPTY);

        // Clean up the character for the following self-tests.
        p.getPersistentData().getAllKeys().stream().filter(k -> k.startsWith("Null"))
                .toList().forEach(p.getPersistentData()::remove);
        // The two further runners get the same player, after its Null keys have been wiped.
        CompatSelfTest.run(p);
        ArsSelfTest.run(p);

        // Only a dedicated server is halted, through a task handed to server.execute; the success
        // line below is logged in either case.
        if (server.isDedicatedServer()) server.execute(() -> server.halt(false));
        // Reaching this line means every check above passed. The summary prints the item count,
        // the number of items whose recipe was found, and the art count.
        LogUtils.getLogger().info("RENLEZA SELFTEST PASSED: {} items, {} recipes, {} arts, packets, energy, "
                        + "essence, silence, talents(6 paths), respec, arsenal, trinkets, riposte, oath, souls, story, "
                        + "contracts, coven, rift creatures, new weapons, forks, keystones, ultimates, reliquary, "
                        + "loadout, 0.4 arts, reflection, shell, blink, runes/forge, boss phases/interrupt/shield, "
                        + "creatures, awakening, persistence, worldgen, loot",
                items, recipes, Arts.count());
    }

    /**
     * The private constructor blocks instances; the class only holds static methods and a
     * constant.
     */
    private SelfTest() {
    }
}
