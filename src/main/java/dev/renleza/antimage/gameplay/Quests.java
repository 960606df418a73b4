/*
 * Tracks a seven-chapter story and three daily contracts for each player, keeping counters in the
 * CompoundTag that Arts.data returns. Deaths reach progress through onKill, and drain amounts
 * reach it through burned. progress raises the current chapter's tally and every matching open
 * contract, caps each at its need, and calls sync when anything changed. Delivery goals keep no
 * tally: storyHave and contractHave read the inventory live, and the claim methods remove the
 * items. Contracts exist only after refresh has written them. Both claims check proximity and
 * readiness before paying out through reward.
 */
package dev.renleza.antimage.gameplay;

import dev.renleza.antimage.compat.ArsCompat;
import dev.renleza.antimage.compat.IronsCompat;
import dev.renleza.antimage.content.ArchmageEntity;
import dev.renleza.antimage.content.ModItems;
import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.content.ModTags;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * The Antimage bargain:
 *
 * <ol>
 *   <li><b>The story</b> – seven chapters, done in order.</li>
 *   <li><b>Contracts</b> – three bounties redrawn every day.</li>
 * </ol>
 *
 * All of it server-authoritative: progress is hooked deaths + a burn tap, the
 * payment is checked and taken on claim.
 */
@EventBusSubscriber(modid = "renleza")
public final class Quests {

  /** What a chapter (or a contract) demands. */
  public enum Goal {
    KILL_MAGE,
    KILL,
    BURN,
    SILENCE,
    PARRY,
    REFLECT,
    SOULS,
    TROPHIES,
    ARCHMAGE,
    COVEN;

    /**
     * Delivery goals count what the player CARRIES, not what they've done –
     * and they spend the items on claim.
     */
    public boolean delivery() {
      // Only SOULS and TROPHIES are delivery goals; the other eight goals use a stored tally that
      // progress raises.
      return this == SOULS || this == TROPHIES;
    }
  }

  /**
   * need is the count the goal demands, and knowledge and xp are paid through reward. reward is a
   * Supplier, so each claim gets a newly built stack.
   */
  public record Chapter(Goal goal, int need, int knowledge, int xp,
      java.util.function.Supplier<ItemStack> reward) {}

  /** The story chapters, in order. */
  public static final List<Chapter> STORY = List.of(
      new Chapter(Goal.KILL_MAGE, 3, 120, 40,
          () -> new ItemStack(ModItems.NULL_SHARD.get(), 6)),
      new Chapter(Goal.SILENCE, 5, 150, 60,
          () -> new ItemStack(ModItems.RUNE_BLANK.get(), 2)),
      new Chapter(Goal.BURN, 300, 180, 80,
          () -> new ItemStack(ModItems.VOID_ESSENCE.get(), 4)),
      new Chapter(Goal.SOULS, 5, 200, 100,
          () -> new ItemStack(ModItems.ARCHMAGE_SEAL.get())),
      new Chapter(Goal.ARCHMAGE, 1, 300, 150,
          () -> new ItemStack(ModItems.VOID_UPGRADE_TEMPLATE.get())),
      new Chapter(Goal.TROPHIES, 3, 300, 150,
          () -> new ItemStack(ModItems.BROKEN_SEAL.get())),
      new Chapter(Goal.COVEN, 1, 500, 300,
          () -> new ItemStack(ModItems.SEAL_OF_THE_FIRST.get())));

  /**
   * Keys inside Arts.data: STORY_KEY holds the chapters finished, HAVE_KEY the tally for the
   * current non-delivery chapter, CONTRACTS the list of contract compounds, and DAY the day number
   * they were drawn for.
   */
  private static final String STORY_KEY = "NullStory";
  private static final String HAVE_KEY = "NullStoryHave";
  private static final String CONTRACTS = "NullContracts";
  private static final String DAY = "NullContractDay";

  private Quests() {}

  /** Chapters finished, clamped to the story's length. */
  public static int chapter(Player p) {
    // A missing key reads as 0, so a new player starts at chapter 0. Clamping keeps a stored value
    // outside 0..7 from indexing past STORY.
    return java.lang.Math.clamp(Arts.data(p).getInt(STORY_KEY), 0, STORY.size());
  }

  public static boolean finished(Player p) {
    return chapter(p) >= STORY.size();
  }

  /** Whether the stack is tagged as a trophy. */
  public static boolean isTrophy(ItemStack s) {
    return s.is(ModTags.TROPHIES);
  }

  /** Distinct trophy items in the main inventory. */
  public static int trophyKinds(Player p) {
    java.util.Set<net.minecraft.world.item.Item> kinds = new java.util.HashSet<>();
    // Only the main items list is scanned, and the set counts each trophy item once however many
    // copies are held. For example, two stacks of one trophy plus one stack of another gives 2.
    for (ItemStack s : p.getInventory().items) if (isTrophy(s)) kinds.add(s.getItem());
    return kinds.size();
  }

  /** What the player is holding that a Delivery goal would take. */
  public static int carried(Player p, Goal goal) {
    return switch (goal) {
      // countItem sums every mage soul stack in the inventory.
      case SOULS -> p.getInventory().countItem(ModItems.MAGE_SOUL.get());
      case TROPHIES -> trophyKinds(p);
      default -> 0;
    };
  }

  /** Pull up to {@code need} delivered items out of the inventory. */
  private static void consume(Player p, Goal goal, int need) {
    // Creative players keep their items, but the caller still pays the reward.
    if (p.isCreative()) return;
    if (goal == Goal.SOULS) {
      take(p, ModItems.MAGE_SOUL.get(), need);
    } else if (goal == Goal.TROPHIES) {
      // Takes one item from each distinct trophy kind until need kinds are removed, which matches
      // how trophyKinds counts. With need 3 and four kinds held, the first three kinds found in
      // slot order each lose one.
      java.util.Set<net.minecraft.world.item.Item> taken = new java.util.HashSet<>();
      for (ItemStack s : p.getInventory().items) {
        if (taken.size() >= need) break;
        if (isTrophy(s) && taken.add(s.getItem())) s.shrink(1);
      }
    }
    p.getInventory().setChanged();
  }

  /**
   * Walks every container slot and shrinks matching stacks until count is removed. Example: count
   * 5 against stacks of 3 and 4 empties the first and leaves 2 in the second. If fewer are held,
   * all of them are taken.
   */
  static void take(Player p, net.minecraft.world.item.Item item, int count) {
    int left = count;
    for (int i = 0; i < p.getInventory().getContainerSize() && left > 0; i++) {
      ItemStack s = p.getInventory().getItem(i);
      if (s.is(item)) {
        int n = java.lang.Math.min(left, s.getCount());
        s.shrink(n);
        left -= n;
      }
    }
  }

  /** Story progress toward the current chapter (0 when there is none). */
  public static int storyHave(Player p) {
    int c = chapter(p);
    if (c >= STORY.size()) return 0;
    Chapter ch = STORY.get(c);
    // Delivery chapters read the inventory live and other chapters read the stored tally. Both are
    // capped at need.
    return ch.goal.delivery()
        ? java.lang.Math.min(ch.need, carried(p, ch.goal))
        : java.lang.Math.min(ch.need, Arts.data(p).getInt(HAVE_KEY));
  }

  public static boolean storyReady(Player p) {
    int c = chapter(p);
    return c < STORY.size() && storyHave(p) >= STORY.get(c).need;
  }

  // ---- progress hooks ----

  /** Credit every active goal of this kind. Server-side, sworn players only. */
  public static void progress(Player p, Goal goal, String target, int amount) {
    // Returns without effect on the client, for an amount of zero or less, or when Oath.sworn is
    // false.
    if (!(p instanceof ServerPlayer sp) || amount <= 0 || !Oath.sworn(p)) return;
    boolean changed = false;
    CompoundTag d = Arts.data(p);

    int c = chapter(p);
    // Delivery chapters are skipped because their count comes from the inventory at claim time.
    if (c < STORY.size() && STORY.get(c).goal == goal && !goal.delivery()) {
      int need = STORY.get(c).need;
      int before = d.getInt(HAVE_KEY);
      // Once the tally reaches need it no longer changes, so the ready message shows only on the
      // call that crosses it. Example: need 300, before 280, amount 30 stores 300 and sends the
      // message.
      if (before < need) {
        d.putInt(HAVE_KEY, java.lang.Math.min(need, before + amount));
        changed = true;
        if (before + amount >= need) {
          sp.displayClientMessage(
              net.minecraft.network.chat.Component.translatable("message.renleza.story_ready"), true);
        }
      }
    }

    // Type 10 is the compound tag id. getList yields an empty list when nothing is stored. Entries
    // are edited in place, so updates land in the player's data.
    ListTag list = d.getList(CONTRACTS, 10);
    for (int i = 0; i < list.size(); i++) {
      CompoundTag k = list.getCompound(i);
      if (k.getBoolean("done")) continue;
      if (k.getInt("goal") != goal.ordinal()) continue;
      // Only KILL contracts compare the entity id; every other goal matches on the goal alone.
      if (goal == Goal.KILL && !k.getString("target").equals(target)) continue;
      int need = k.getInt("need"), before = k.getInt("have");
      if (before < need) {
        k.putInt("have", java.lang.Math.min(need, before + amount));
        changed = true;
        if (before + amount >= need) {
          sp.displayClientMessage(
              net.minecraft.network.chat.Component.translatable("message.renleza.contract_ready"), true);
        }
      }
    }
    // One sync per call, however many entries changed.
    if (changed) sync(sp);
  }

  /** Converts a drained fraction into burn units, 100 per whole. */
  public static void burned(Player p, float fraction) {
    if (fraction <= 0) return;
    CompoundTag d = Arts.data(p);
    // Carry the remainder across ticks, or slow drains would never count.
    float acc = d.getFloat("NullBurnAcc") + fraction * 100f;
    // Example: a fraction of 0.004 adds 0.4 per call. On the third call acc is 1.2, so 1 unit is
    // credited and 0.2 is kept.
    int whole = (int) acc;
    d.putFloat("NullBurnAcc", acc - whole);
    if (whole > 0) progress(p, Goal.BURN, "", whole);
  }

  @SubscribeEvent
  public static void onKill(LivingDeathEvent event) {
    LivingEntity victim = event.getEntity();
    // Only server-side deaths count. The killer is the damage's causing entity, and a player's own
    // death is excluded.
    if (victim.level().isClientSide) return;
    if (!(event.getSource().getEntity() instanceof Player p) || victim == p) return;

    // This namespace:path string is what KILL contract targets are compared against.
    String id = BuiltInRegistries.ENTITY_TYPE.getKey(victim.getType()).toString();
    progress(p, Goal.KILL, id, 1);

    // A single death can credit KILL, ARCHMAGE and KILL_MAGE together. KILL_MAGE also counts other
    // players for whom Oath.mage holds.
    if (victim instanceof ArchmageEntity) progress(p, Goal.ARCHMAGE, "", 1);
    if (Arts.magical(victim)
        || IronsCompat.isMageEntity(victim)
        || (victim instanceof Player q && Oath.mage(q))) {
      progress(p, Goal.KILL_MAGE, "", 1);
    }
  }

  // ---- the daily contracts ----

  private record Template(Goal goal, String target, int min, int max, int knowledge) {}

  /**
   * Rebuilt on each refresh. Entries for the optional mods are added only when their compat class
   * reports them available, so the pool size varies.
   */
  private static List<Template> templates() {
    List<Template> t = new ArrayList<>();
    // Always-present hostiles.
    t.add(new Template(Goal.KILL, "minecraft:witch", 2, 4, 40));
    t.add(new Template(Goal.KILL, "minecraft:evoker", 1, 2, 60));
    t.add(new Template(Goal.KILL, "minecraft:blaze", 4, 8, 50));
    t.add(new Template(Goal.KILL, "renleza:rift_acolyte", 3, 5, 50));
    t.add(new Template(Goal.KILL, "renleza:mana_wraith", 2, 4, 45));
    t.add(new Template(Goal.KILL, "renleza:spellbound_knight", 2, 3, 60));
    t.add(new Template(Goal.KILL, "renleza:hexcaster", 2, 3, 60));
    t.add(new Template(Goal.KILL, "renleza:mana_leech", 6, 10, 35));
    t.add(new Template(Goal.KILL, "renleza:arcane_construct", 1, 1, 120));
    // Optional mod mages – only contracts you can actually meet.
    if (IronsCompat.isAvailable()) {
      for (String mage :
          new String[] {"pyromancer", "cryomancer", "necromancer", "priest", "archevoker", "cultist"}) {
        t.add(new Template(Goal.KILL, "irons_spellbooks:" + mage, 1, 3, 80));
      }
    }
    if (ArsCompat.isAvailable()) {
      t.add(new Template(Goal.KILL, "ars_nouveau:wilden_hunter", 2, 4, 60));
      t.add(new Template(Goal.KILL, "ars_nouveau:wilden_stalker", 2, 4, 60));
      t.add(new Template(Goal.KILL, "ars_nouveau:wilden_guardian", 2, 3, 70));
    }
    // Goal-shaped bounties work against anything.
    t.add(new Template(Goal.KILL_MAGE, "", 4, 8, 50));
    t.add(new Template(Goal.BURN, "", 150, 300, 50));
    t.add(new Template(Goal.SILENCE, "", 4, 8, 45));
    t.add(new Template(Goal.PARRY, "", 3, 6, 45));
    t.add(new Template(Goal.REFLECT, "", 3, 5, 50));
    // Delivery bounty.
    t.add(new Template(Goal.SOULS, "", 2, 4, 70));
    return t;
  }

  /**
   * Picks uniformly from pool. taken holds goal+target strings for one refresh; after 20 colliding
   * draws the last pick is kept even if it repeats.
   */
  private static CompoundTag roll(RandomSource r, List<Template> pool, java.util.Set<String> taken) {
    // Avoid two contracts with the same goal and target.
    int guard = 0;
    Template t;
    do {
      t = pool.get(r.nextInt(pool.size()));
    } while (!taken.add(t.goal + t.target) && ++guard < 20);
    // BURN needs are rounded down to multiples of 50.
    int need = t.min + r.nextInt(t.max - t.min + 1);
    if (t.goal == Goal.BURN) need = (need / 50) * 50;

    CompoundTag k = new CompoundTag();
    // The goal is stored as its enum ordinal, so reordering Goal changes what saved contracts
    // mean.
    k.putInt("goal", t.goal.ordinal());
    k.putString("target", t.target);
    k.putInt("need", need);
    k.putInt("have", 0);
    // Knowledge scales with size, except for BURN.
    k.putInt("knowledge", t.knowledge + need * (t.goal == Goal.BURN ? 0 : 5));
    // Rewards are rolled now and stored with the contract: xp 20 to 49, shards 2 to 5, a 35%
    // chance of a soul and a 15% chance of a trophy.
    k.putInt("xp", 20 + r.nextInt(30));
    k.putInt("shards", 2 + r.nextInt(4));
    k.putBoolean("soul", r.nextFloat() < 0.35f);
    k.putBoolean("trophy", r.nextFloat() < 0.15f);
    return k;
  }

  /** Redraw the contracts if the day has turned. */
  public static void refresh(ServerPlayer p) {
    CompoundTag d = Arts.data(p);
    // The day number is day time divided by 24000. The stored list is kept while it exists and the
    // day matches; when the number changes, all three contracts are redrawn, unfinished ones
    // included.
    long day = p.level().getDayTime() / 24000L;
    if (d.contains(CONTRACTS) && d.getLong(DAY) == day) return;
    d.putLong(DAY, day);
    ListTag list = new ListTag();
    List<Template> pool = templates();
    java.util.Set<String> taken = new java.util.HashSet<>();
    // taken is shared across the three rolls, which keeps them distinct.
    for (int i = 0; i < 3; i++) list.add(roll(p.getRandom(), pool, taken));
    d.put(CONTRACTS, list);
  }

  /** Progress on a contract, live from inventory for delivery goals. */
  public static int contractHave(Player p, CompoundTag k) {
    // floorMod keeps an out-of-range stored ordinal inside the enum instead of throwing.
    Goal g = Goal.values()[Math.floorMod(k.getInt("goal"), Goal.values().length)];
    return g.delivery() ? java.lang.Math.min(k.getInt("need"), carried(p, g)) : k.getInt("have");
  }

  // ---- claiming ----

  /** Advance the story. The client's words are not enough – proximity and the tally decide. */
  public static void claimStory(ServerPlayer p) {
    // Requires SealedAntimageEntity.near(p, 8), and readiness comes from the server's own tally or
    // inventory.
    if (!dev.renleza.antimage.content.SealedAntimageEntity.near(p, 8)) return;
    if (finished(p) || !storyReady(p)) return;
    int c = chapter(p);
    Chapter ch = STORY.get(c);
    // Items are removed before the chapter advances. HAVE_KEY is reset so the next chapter's tally
    // starts at zero.
    if (ch.goal.delivery()) consume(p, ch.goal, ch.need);
    Arts.data(p).putInt(STORY_KEY, c + 1);
    Arts.data(p).putInt(HAVE_KEY, 0);
    reward(p, ch.knowledge, ch.xp, ch.reward.get());
    // c is still the finished chapter's index, so the first chapter uses story.renleza.0.done.
    p.sendSystemMessage(
        net.minecraft.network.chat.Component.translatable("story.renleza." + c + ".done")
            .withStyle(net.minecraft.ChatFormatting.AQUA));
    // Finishing the last chapter awards the freed advancement.
    if (c + 1 >= STORY.size()) NullAdvancements.award(p, "freed");
    sync(p);
  }

  /** Collect a contract – only near the sealed Antimage, and only when filled. */
  public static void claimContract(ServerPlayer p, int index) {
    if (!dev.renleza.antimage.content.SealedAntimageEntity.near(p, 8)) return;
    ListTag list = Arts.data(p).getList(CONTRACTS, 10);
    // An out-of-range index is ignored.
    if (index < 0 || index >= list.size()) return;
    CompoundTag k = list.getCompound(index);
    Goal g = Goal.values()[Math.floorMod(k.getInt("goal"), Goal.values().length)];
    // A done contract cannot be claimed twice; it stays in the list until refresh replaces it.
    if (k.getBoolean("done") || contractHave(p, k) < k.getInt("need")) return;

    // Delivery contracts lose their items first. After that, shards are always paid, and a soul or
    // a random trophy only when rolled.
    if (g.delivery()) consume(p, g, k.getInt("need"));
    k.putBoolean("done", true);
    ItemStack bonus = new ItemStack(ModItems.NULL_SHARD.get(), k.getInt("shards"));
    reward(p, k.getInt("knowledge"), k.getInt("xp"), bonus);
    if (k.getBoolean("soul")) give(p, new ItemStack(ModItems.MAGE_SOUL.get()));
    if (k.getBoolean("trophy")) give(p, Trophies.random(p.getRandom()));
    // This lifetime count survives daily redraws, and from the tenth claim on each claim calls the
    // contracts award.
    int total = Arts.data(p).getInt("NullContractsDone") + 1;
    Arts.data(p).putInt("NullContractsDone", total);
    if (total >= 10) NullAdvancements.award(p, "contracts");
    sync(p);
  }

  /**
   * Shared payout for both claims: knowledge via Arts.learn, experience points, the item unless it
   * is empty, then a sound and a particle burst at chest height.
   */
  private static void reward(ServerPlayer p, int knowledge, int xp, ItemStack item) {
    Arts.learn(p, knowledge);
    p.giveExperiencePoints(xp);
    if (!item.isEmpty()) give(p, item);
    ModSounds.play(p, ModSounds.UI_TALENT, 1.0f, 1.1f);
    Fx.burst(p.serverLevel(), p.position().add(0, 1.0, 0), Fx.RUNE, 0xFF7FF0DC, 18, 0.12f);
  }

  private static void give(Player p, ItemStack s) {
    // When the inventory cannot hold the stack, it is dropped instead.
    if (!p.getInventory().add(s)) p.drop(s, false);
  }

  /** Push the whole pact to the client. Cheap enough to just send on change. */
  public static void sync(ServerPlayer p) {
    // Bundles story state, a copy of the contracts and several Ultimates and Talents values into
    // one QuestState packet sent to this player. have is the raw stored tally, not storyHave.
    CompoundTag d = Arts.data(p);
    CompoundTag out = new CompoundTag();
    out.putInt("story", chapter(p));
    out.putInt("have", d.getInt(HAVE_KEY));
    out.put("contracts", d.getList(CONTRACTS, 10).copy());
    out.putLong("day", d.getLong(DAY));
    out.putInt("ult", Ultimates.chosen(p));
    out.putInt("ultRank", Ultimates.rank(p));
    out.putBoolean("ultEligible", Ultimates.eligible(p));
    out.putBoolean("ultFree", d.getBoolean("NullUltFreeSwap"));
    out.putBoolean("coven", Ultimates.covenBroken(p));
    out.putInt("bonusPoints", Talents.bonusPoints(p));
    net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(
        p, new dev.renleza.antimage.net.Packets.QuestState(out));
  }

  /** Parse a contract's target as a resource location, or null if it isn't one. */
  public static ResourceLocation targetId(CompoundTag k) {
    // Returns null when the stored target text is not a valid resource location.
    return ResourceLocation.tryParse(k.getString("target"));
  }
}
