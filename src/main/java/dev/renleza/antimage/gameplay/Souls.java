/*
 * Adds a stack of mage souls to a creature's drops when a player caused its death, with the count
 * taken from souls. souls first checks the registry namespace for the two optional mods. It then
 * checks the entity class for players and the remaining casters, some with fixed counts and some
 * with a random chance of one. A nonzero count also plays a pillar and a particle burst at the
 * body.
 */
package dev.renleza.antimage.gameplay;

import dev.renleza.antimage.compat.IronsCompat;
import dev.renleza.antimage.content.ArcaneConstructEntity;
import dev.renleza.antimage.content.CovenWitchEntity;
import dev.renleza.antimage.content.HexcasterEntity;
import dev.renleza.antimage.content.ModItems;
import dev.renleza.antimage.content.RiftAcolyteEntity;
import dev.renleza.antimage.content.SpellboundKnightEntity;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Illusioner;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

/**
 * The harvest. Mages and other magical creatures killed by a player drop
 * mage souls.
 */
@EventBusSubscriber(modid = "renleza")
public final class Souls {
  /** Irons Spells bosses that rate more than one soul. */
  private static final Set<String> IRONS_BOSSES = Set.of("dead_king", "fire_boss");

  private Souls() {}

  @SubscribeEvent
  public static void drops(LivingDropsEvent event) {
    LivingEntity victim = event.getEntity();
    // Runs on server levels only; the cast also supplies the random source passed to souls.
    if (!(victim.level() instanceof ServerLevel level)) return;
    // Only a player's kill leaves anything to find.
    if (!(event.getSource().getEntity() instanceof Player)) return;

    // A count of zero means nothing drops and no effects play.
    int souls = souls(victim, level.getRandom());
    if (souls <= 0) return;

    // Placed at half the victim's height and added to the event's drop list, so it leaves with the
    // rest of the loot.
    ItemEntity drop = new ItemEntity(level, victim.getX(),
        victim.getY() + victim.getBbHeight() * 0.5, victim.getZ(),
        new ItemStack(ModItems.MAGE_SOUL.get(), souls));
    drop.setDefaultPickUpDelay();
    event.getDrops().add(drop);

    Fx.pillar(level, victim.position(), 0.35f, 2.5f, 0xFFE0A8F5, 18);
    Fx.burst(level, victim.position().add(0, victim.getBbHeight() * 0.6, 0), Fx.MOTE,
        0xFFE0A8F5, 16, 0.08f);
  }

  /** How many souls this death is worth. 0 means the kill leaves nothing. */
  public static int souls(LivingEntity victim, RandomSource random) {
    ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(victim.getType());

    // Mod entities are judged by namespace before any class test, so the branches below never see
    // them. Bosses listed in IRONS_BOSSES give 3, and entities IronsCompat accepts as mages give
    // 1.
    if (id.getNamespace().equals("irons_spellbooks")) {
      if (IRONS_BOSSES.contains(id.getPath())) return 3;
      return IronsCompat.isMageEntity(victim) ? 1 : 0;
    }
    if (id.getNamespace().equals("ars_nouveau")) {
      if (id.getPath().equals("wilden_boss")) return 3;
      // Any other wilden_ entity has a 20% chance of one soul.
      return id.getPath().startsWith("wilden_") && random.nextFloat() < 0.20f ? 1 : 0;
    }

    // A player gives one soul only if Oath.mage holds for them.
    if (victim instanceof Player p) return Oath.mage(p) ? 1 : 0;

    if (victim instanceof CovenWitchEntity) return 2;
    if (victim instanceof ArcaneConstructEntity) return 1;

    // Chance drops: a hexcaster gives one soul when nextFloat is below 0.30, about three kills in
    // ten.
    if (victim instanceof HexcasterEntity) return random.nextFloat() < 0.30f ? 1 : 0;
    if (victim instanceof SpellboundKnightEntity)
      return random.nextFloat() < 0.20f ? 1 : 0;
    // Each branch returns, so the first matching class decides the count.
    if (victim instanceof Illusioner) return 1;
    if (victim instanceof Evoker) return random.nextFloat() < 0.50f ? 1 : 0;
    if (victim instanceof RiftAcolyteEntity) return random.nextFloat() < 0.35f ? 1 : 0;
    if (victim instanceof Witch) return random.nextFloat() < 0.15f ? 1 : 0;

    // Every other entity gives nothing.
    return 0;
  }
}
