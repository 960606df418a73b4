package dev.renleza.antimage.gameplay;

import com.mojang.logging.LogUtils;

import dev.renleza.antimage.Renleza;
import dev.renleza.antimage.content.ModItems;
import dev.renleza.antimage.content.TrinketItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

/**
 * Trinket queries. When Curios is loaded, what is worn in its slots counts; without it the items
 * count from the hotbar or the offhand. The two lookups never mix in one reading.
 */
public final class Trinkets {
    /**
     * A trinket kind, with its item id and the Curios slot it is worn in.
     */
    public enum Type {
        /**
         * The slot string is the Curios slot id used by tryEquip. Both rings share one kind of
         * slot, as do the two necklaces and the two charms.
         */
        VOID_AMULET("void_amulet", "necklace"),
        SIPHONER_BRACELET("siphoner_bracelet", "bracelet"),
        RING_OF_SEVERING("ring_of_severing", "ring"),
        RING_OF_HUSH("ring_of_hush", "ring"),
        REFLECTOR_BELT("reflector_belt", "belt"),
        HUNTERS_CHARM("hunters_charm", "charm"),
        EYE_OF_THE_RIFT("eye_of_the_rift", "necklace"),
        SEAL_OF_THE_FIRST("seal_of_the_first", "charm");

        public final String id;
        public final String slot;

        Type(String id, String slot) {
            this.id = id;
            this.slot = slot;
        }

        public Item item() {
            return ModItems.trinket(this);
        }
    }

    /**
     * time is the level's game time when the set was read.
     */
    private record Cached(long time, EnumSet<Type> worn) {}

    /**
     * Keyed by player UUID. An entry is reused only within the same game tick.
     */
    private static final Map<UUID, Cached> CACHE = new WeakHashMap<>();
    private static final ResourceLocation CHARM_SPEED = Renleza.id("hunters_charm_speed");

    /**
     * Null until first asked. After that the answer and the found method are kept for the rest of
     * the run.
     */
    private static Boolean curios;
    private static Method getInventory;

    private Trinkets() {}

    public static boolean curiosLoaded() {
        if (curios == null) {
            // ModList may be absent very early in bootstrap.
            curios = ModList.get() != null && ModList.get().isLoaded("curios");
            if (curios) {
                try {
                    getInventory = Class.forName("top.theillusivec4.curios.api.CuriosApi")
                            .getMethod("getCuriosInventory", LivingEntity.class);
                } catch (ReflectiveOperationException e) {
                    // The API surface changed - fall back to the hotbar path rather than crash.
                    LogUtils.getLogger().warn("Renleza: Curios API not as expected, trinkets fall back to the hotbar", e);
                    curios = false;
                }
            }
        }
        return curios;
    }

    private static EnumSet<Type> worn(Player player) {
        long now = player.level().getGameTime();
        Cached cached = CACHE.get(player.getUUID());
        // Many effect queries run each tick for one player, and this keeps it to one scan per
        // tick.
        if (cached != null && cached.time == now) return cached.worn;
        // An EnumSet holds each type once, so two of the same trinket give its effect once.
        EnumSet<Type> worn = EnumSet.noneOf(Type.class);
        if (curiosLoaded()) {
            // Any TrinketItem worn counts by its own type, whatever slot it sits in.
            for (ItemStack stack : curioStacks(player)) {
                if (stack.getItem() instanceof TrinketItem t) worn.add(t.type());
            }
        } else {
            // Without Curios, only the hotbar and offhand are searched.
            for (Type t : Type.values()) {
                if (inHotbar(player, t.item())) worn.add(t);
            }
        }
        // Stored even when empty, so a player with no trinkets is not rescanned within the tick.
        CACHE.put(player.getUUID(), new Cached(now, worn));
        return worn;
    }

    // Reflection keeps Curios a soft dependency: no class here names it at load time.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<ItemStack> curioStacks(Player player) {
        ArrayList<ItemStack> out = new ArrayList<>();
        try {
            // getInventory is set whenever curiosLoaded returned true, and worn checks that first.
            Optional<?> handler = (Optional) getInventory.invoke(null, player);
            // A player without a Curios inventory reads as wearing nothing.
            if (handler.isEmpty()) return out;
            // ICuriosItemHandler.getCurios() -> map of slot id to handler; each has getStacks().
            Map<?, ?> curios = (Map) handler.get().getClass().getMethod("getCurios").invoke(handler.get());
            for (Object stacksHandler : curios.values()) {
                IItemHandler items = (IItemHandler) stacksHandler.getClass().getMethod("getStacks").invoke(stacksHandler);
                for (int i = 0; i < items.getSlots(); i++) {
                    ItemStack stack = items.getStackInSlot(i);
                    if (!stack.isEmpty()) out.add(stack);
                }
            }
        } catch (ReflectiveOperationException | ClassCastException e) {
            // On failure, the stacks gathered so far are still returned.
            LogUtils.getLogger().debug("Renleza: Curios scan failed", e);
        }
        return out;
    }

    private static boolean inHotbar(Player player, Item item) {
        if (player.getOffhandItem().is(item)) return true;
        // Slots 0 to 8 are the hotbar.
        for (int i = 0; i < 9; i++) {
            if (player.getInventory().getItem(i).is(item)) return true;
        }
        return false;
    }

    /**
     * Attempts to wear one item of {@code stack} in the player's Curios slots of its {@link Type#slot}. Returns false (and
     * does not touch the stack) if Curios is absent or no slot of that kind is free.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean tryEquip(Player player, Type type, ItemStack stack) {
        if (!curiosLoaded()) return false;
        try {
            Optional<?> handler = (Optional) getInventory.invoke(null, player);
            if (handler.isEmpty()) return false;
            Optional<?> slots = (Optional) handler.get().getClass()
                    .getMethod("getStacksHandler", String.class).invoke(handler.get(), type.slot);
            if (slots.isEmpty()) return false; // no slot of that kind
            Object stacks = slots.get().getClass().getMethod("getStacks").invoke(slots.get());
            // A handler that is not modifiable throws ClassCastException, which is caught below as
            // a failed equip.
            IItemHandlerModifiable items = (IItemHandlerModifiable) stacks;
            for (int i = 0; i < items.getSlots(); i++) {
                if (items.getStackInSlot(i).isEmpty()) {
                    // split(1) takes one item off the caller's stack and shrinks it.
                    items.setStackInSlot(i, stack.split(1));
                    invalidate(player); // the just-worn trinket counts from the next reading
                    return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException | ClassCastException e) {
            LogUtils.getLogger().warn("Renleza: could not equip trinket through Curios", e);
            return false;
        }
    }

    public static void invalidate(Player player) {
        CACHE.remove(player.getUUID());
    }

    public static boolean has(Player player, Type t) {
        return worn(player).contains(t);
    }

    // ---- effects: callers ask what's owed, rules stay out of their code ----

    /** Void Amulet: +20 maximum energy. */
    public static int maxEnergyBonus(Player player) {
        return has(player, Type.VOID_AMULET) ? 20 : 0;
    }

    /** Void Amulet: +8% magic damage reduction. Seal of the First: +10% on top. */
    public static float magicResist(Player player) {
        // Both together give 0.18.
        return (has(player, Type.VOID_AMULET) ? 0.08f : 0.0f) + (has(player, Type.SEAL_OF_THE_FIRST) ? 0.10f : 0.0f);
    }

    /** Siphoner's Bracelet: +10 percentage points of siphon, and 25% more energy from it. */
    public static float siphonBonus(Player player) {
        return has(player, Type.SIPHONER_BRACELET) ? 0.10f : 0.0f;
    }

    public static float siphonEnergyMultiplier(Player player) {
        return has(player, Type.SIPHONER_BRACELET) ? 1.25f : 1.0f;
    }

    /** Ring of Severing: a faster weapon burn and more art damage. */
    public static float weaponBurnBonus(Player player) {
        return has(player, Type.RING_OF_SEVERING) ? 0.03f : 0.0f;
    }

    public static float mageDamageBonus(Player player) {
        return has(player, Type.RING_OF_SEVERING) ? 1.5f : 0.0f;
    }

    /** Ring of Hush: silences last 1 extra second. */
    public static int silenceBonus(Player player) {
        return has(player, Type.RING_OF_HUSH) ? 20 : 0;
    }

    /** Reflector's Belt: +1 extra second of reflection, and 50% faster reflected projectiles. */
    public static int reflectBonus(Player player) {
        return has(player, Type.REFLECTOR_BELT) ? 20 : 0;
    }

    public static double reflectSpeed(Player player) {
        return has(player, Type.REFLECTOR_BELT) ? 1.5 : 1.0;
    }

    /** Hunter's Charm: 10% more damage to creatures; its speed is applied in {@link #tickAttributes}. */
    public static float creatureDamageMultiplier(Player player) {
        return has(player, Type.HUNTERS_CHARM) ? 1.10f : 1.0f;
    }

    /** Eye of the Rift: -10% art cooldowns. */
    public static float cooldownReduction(Player player) {
        return has(player, Type.EYE_OF_THE_RIFT) ? 0.10f : 0.0f;
    }

    /** Eye of the Rift: -10% art energy cost. Seal of the First: a further -15%, added to it. */
    public static float costReduction(Player player) {
        // Both together give 0.25. Talents.cost lets ultimates use at most 0.10 of it.
        return (has(player, Type.EYE_OF_THE_RIFT) ? 0.10f : 0.0f) + (has(player, Type.SEAL_OF_THE_FIRST) ? 0.15f : 0.0f);
    }

    /** Applies or clears the Hunter's Charm speed modifier. */
    public static void tickAttributes(Player player) {
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null) return;
        if (has(player, Type.HUNTERS_CHARM)) {
            // addOrUpdateTransientModifier replaces a modifier with the same id, so calling this
            // every tick never stacks it, and transient modifiers are not saved. With
            // ADD_MULTIPLIED_BASE, a base speed of 0.1 gains 0.006.
            speed.addOrUpdateTransientModifier(new AttributeModifier(
                    CHARM_SPEED, 0.06, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        } else {
            speed.removeModifier(CHARM_SPEED);
        }
    }
}
