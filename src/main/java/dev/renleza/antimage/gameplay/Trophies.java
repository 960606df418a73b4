/*
 * Adds trophy items to mob drops when the killing blow comes from a player. The drop handler runs
 * only on the server, asks `roll` for a stack and, if one comes back, adds a glowing item entity
 * to the event's drop list. `roll` has two routes: coven witches always yield the item for their
 * sister, and every other entity looks up its registry id in `DROPS` and rolls that entry's
 * chance. `all` and `random` cover the six trophy items without regard to any victim.
 */
package dev.renleza.antimage.gameplay;

import dev.renleza.antimage.content.CovenWitchEntity;
import dev.renleza.antimage.content.ModItems;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

/**
 * Trophy items that spellcasting enemies may drop when killed by a player.
 */
@EventBusSubscriber(modid = "renleza")
public final class Trophies {
    private Trophies() {}

    /**
     * The item is a supplier, resolved only when a drop is made; chance is compared against
     * `nextFloat()`, which lies in [0,1), so 1.0 always drops and 0 never does.
     */
    private record Drop(Supplier<Item> item, float chance) {}

    /** Entity id to trophy and drop chance. */
    private static final Map<String, Drop> DROPS = Map.ofEntries(
            Map.entry("irons_spellbooks:pyromancer", new Drop(ModItems.EMBER_HEART, 0.25F)),
            Map.entry("irons_spellbooks:cryomancer", new Drop(ModItems.FROST_CORE, 0.25F)),
            Map.entry("irons_spellbooks:necromancer", new Drop(ModItems.NECROTIC_PHYLACTERY, 0.25F)),
            Map.entry("irons_spellbooks:priest", new Drop(ModItems.SACRED_RELIC, 0.25F)),
            Map.entry("irons_spellbooks:archevoker", new Drop(ModItems.EVOKER_FANG, 0.35F)),
            Map.entry("irons_spellbooks:cultist", new Drop(ModItems.CULTIST_BRAND, 0.25F)),
            // Bosses — the sure thing
            Map.entry("irons_spellbooks:fire_boss", new Drop(ModItems.EMBER_HEART, 1.0F)),
            Map.entry("irons_spellbooks:dead_king", new Drop(ModItems.NECROTIC_PHYLACTERY, 1.0F)),
            Map.entry("minecraft:blaze", new Drop(ModItems.EMBER_HEART, 0.03F)),
            Map.entry("minecraft:stray", new Drop(ModItems.FROST_CORE, 0.05F)),
            Map.entry("minecraft:witch", new Drop(ModItems.NECROTIC_PHYLACTERY, 0.05F)),
            Map.entry("minecraft:evoker", new Drop(ModItems.EVOKER_FANG, 0.12F)),
            Map.entry("minecraft:illusioner", new Drop(ModItems.CULTIST_BRAND, 0.50F)),
            Map.entry("renleza:rift_acolyte", new Drop(ModItems.CULTIST_BRAND, 0.05F)),
            Map.entry("renleza:hexcaster", new Drop(ModItems.NECROTIC_PHYLACTERY, 0.08F)),
            Map.entry("renleza:arcane_construct", new Drop(ModItems.SACRED_RELIC, 0.15F)),
            Map.entry("ars_nouveau:wilden_guardian", new Drop(ModItems.EVOKER_FANG, 0.08F)),
            Map.entry("ars_nouveau:wilden_boss", new Drop(ModItems.SACRED_RELIC, 1.0F)));

    /**
     * Builds a fresh array of the six trophies on each call.
     */
    public static Item[] all() {
        return new Item[]{
                ModItems.EMBER_HEART.get(), ModItems.FROST_CORE.get(),
                ModItems.NECROTIC_PHYLACTERY.get(), ModItems.SACRED_RELIC.get(),
                ModItems.EVOKER_FANG.get(), ModItems.CULTIST_BRAND.get()};
    }

    public static ItemStack random(RandomSource r) {
        Item[] all = all();
        // `nextInt(6)` gives 0 to 5, so each of the six trophies has a 1 in 6 chance.
        return new ItemStack(all[r.nextInt(all.length)]);
    }

    /** The drop a death yields, or empty. */
    public static ItemStack roll(LivingEntity victim, RandomSource r) {
        // Coven witches skip both the table and the chance roll: they always drop.
        if (victim instanceof CovenWitchEntity w) {
            return new ItemStack(switch (w.sister()) {
                case PYRE -> ModItems.EMBER_HEART.get();
                case FROST -> ModItems.FROST_CORE.get();
                case BLOOD -> ModItems.NECROTIC_PHYLACTERY.get();
            });
        }
        // The key is the registry id as "namespace:path", for example "minecraft:blaze"; unlisted
        // entities get null and so no drop.
        Drop drop = DROPS.get(BuiltInRegistries.ENTITY_TYPE.getKey(victim.getType()).toString());
        // Example: a blaze has chance 0.03, so it drops an Ember Heart only when the roll is below
        // 0.03, about 3 kills in 100.
        return drop != null && r.nextFloat() < drop.chance ? new ItemStack(drop.item.get()) : ItemStack.EMPTY;
    }

    @SubscribeEvent
    public static void drops(LivingDropsEvent event) {
        LivingEntity victim = event.getEntity();
        // Client-side copies of the event are ignored.
        if (!(victim.level() instanceof ServerLevel level)) return;
        // The source's entity is whoever is credited with the damage; deaths with no player behind
        // them give nothing.
        if (!(event.getSource().getEntity() instanceof Player)) return;

        ItemStack trophy = roll(victim, level.getRandom());
        if (trophy.isEmpty()) return;

        // Half a block above the victim's feet; it is added to the event's drop list instead of
        // being spawned directly.
        ItemEntity drop = new ItemEntity(level, victim.getX(), victim.getY() + 0.5, victim.getZ(), trophy);
        drop.setDefaultPickUpDelay();
        drop.setGlowingTag(true);
        event.getDrops().add(drop);
    }
}
