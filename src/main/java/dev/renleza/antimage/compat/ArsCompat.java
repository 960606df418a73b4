/*
 * Binds to Ars Nouveau's mana capability, caster tools, summons, source tiles and spell events by
 * reflection, caching the classes and methods in static fields the first time anything calls
 * resolve. Player mana reads and drains fetch the capability object on each call and invoke the
 * cached methods on it. drainSource scans the blocks around a point and pulls Source from matching
 * tiles. registerHooks adds two event-bus listeners: one decides whether a spell cast is
 * cancelled, using castOrigin to find where it came from, and the other zeroes mana regeneration.
 * Most failures end in zero, null or false instead of an exception.
 */
package dev.renleza.antimage.compat;

import com.mojang.logging.LogUtils;

import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.arts.NullFieldArt;

import java.lang.reflect.Method;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.EntityCapability;
import net.neoforged.neoforge.common.NeoForge;

/**
 * All Ars Nouveau integration in one place, bound over reflection so Ars stays
 * an optional dependency: nothing below links against Ars at class-load time,
 * Ars classes are looked up only after {@link #loaded()} returns true, and
 * {@link #resolve()} logs any member that failed to bind and leaves the
 * integration unavailable instead of crashing.
 *
 * <p>Spell casts are cancelled inside a Null Field, while silenced, under the
 * oath or when the Hushmark triggers; mana regeneration is cut to zero for
 * silenced, famished or suppressed entities.</p>
 */
public final class ArsCompat {
    public static final String MOD_ID = "ars_nouveau";

    /**
     * resolved makes the lookup run at most once; available is true only when every lookup in
     * resolve succeeded.
     */
    private static boolean resolved, available;
    private static EntityCapability<Object, Void> manaCap;
    private static Method getMana, getMaxMana, removeMana;
    private static Class<?> casterTool, summon, sourceTile;
    private static Method getSource, removeSource, contextCaster, casterPosition;

    private ArsCompat() {}

    /**
     * ModList.get() can be null early in loading, so it is checked before isLoaded.
     */
    public static boolean loaded() {
        return ModList.get() != null && ModList.get().isLoaded(MOD_ID);
    }

    private static void resolve() {
        if (resolved) {
            return;
        }
        // Set before the mod check and the lookups, so a failed or skipped lookup is never
        // retried. A call made before the mod is reported loaded leaves the integration
        // unavailable for the rest of the session.
        resolved = true;
        if (!loaded()) {
            return;
        }
        try {
            manaCap = (EntityCapability<Object, Void>)
                    Class.forName("com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry")
                            .getField("MANA_CAPABILITY").get(null);
            Class<?> cap = Class.forName("com.hollingsworth.arsnouveau.api.mana.IManaCap");
            getMana = cap.getMethod("getCurrentMana");
            getMaxMana = cap.getMethod("getMaxMana");
            removeMana = cap.getMethod("removeMana", double.class);
            casterTool = Class.forName("com.hollingsworth.arsnouveau.api.item.ICasterTool");
            summon = Class.forName("com.hollingsworth.arsnouveau.api.entity.ISummon");
            sourceTile = Class.forName("com.hollingsworth.arsnouveau.api.source.ISourceTile");
            getSource = sourceTile.getMethod("getSource");
            removeSource = sourceTile.getMethod("removeSource", int.class);
            contextCaster = Class.forName("com.hollingsworth.arsnouveau.api.spell.SpellContext")
                    .getMethod("getCaster");
            casterPosition = Class.forName(
                            "com.hollingsworth.arsnouveau.api.spell.wrapped_caster.IWrappedCaster")
                    .getMethod("getPosition");
            // Reached only after every lookup above succeeded. If a later lookup throws, fields
            // bound before it stay set, but available stays false, so the public methods that
            // check isAvailable ignore them.
            available = true;
        } catch (ReflectiveOperationException | ClassCastException e) {
            // NoSuchMethod/NoSuchField (both ReflectiveOperationException) or a
            // capability field that no longer holds a capability.
            LogUtils.getLogger().error("Renleza: incompatible Ars Nouveau API", e);
        }
    }

    public static boolean isAvailable() {
        resolve();
        return available;
    }

    /**
     * Returns the player's mana capability object. Returns null when the integration is
     * unavailable or the capability query throws.
     */
    private static Object cap(Player p) {
        if (!isAvailable()) {
            return null;
        }
        try {
            return p.getCapability(manaCap);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static float getMana(Player p) {
        Object cap = cap(p);
        if (cap == null) {
            return 0f;
        }
        try {
            // getCurrentMana's boxed result is unboxed as a double, then narrowed to float.
            return (float) (double) getMana.invoke(cap);
        } catch (ReflectiveOperationException e) {
            return 0f;
        }
    }

    public static float maxMana(Player p) {
        Object cap = cap(p);
        if (cap == null) {
            return 0f;
        }
        try {
            // getMaxMana's boxed result is unboxed as an int and widened to float.
            return (int) getMaxMana.invoke(cap);
        } catch (ReflectiveOperationException e) {
            return 0f;
        }
    }

    /** Removes up to {@code amount}; returns what actually left the pool. */
    public static float drainMana(Player p, float amount) {
        Object cap = cap(p);
        if (cap == null || amount <= 0f) {
            return 0f;
        }
        try {
            // Mana is read before and after removal, so the returned amount is what really left
            // the pool. Example: before 30, amount 50 removes 30; if 30 is then gone, 30 is
            // returned. The max clamps to 0 if mana rose in between.
            float before = getMana(p);
            removeMana.invoke(cap, (double) Math.min(before, amount));
            return Math.max(0f, before - getMana(p));
        } catch (ReflectiveOperationException e) {
            return 0f;
        }
    }

    private static boolean caster(ItemStack s) {
        // An empty stack or an unbound casterTool counts as no caster.
        return !s.isEmpty() && casterTool != null && casterTool.isInstance(s.getItem());
    }

    /** A caster tool in either hand. */
    public static boolean hasCaster(Player p) {
        return isAvailable() && (caster(p.getMainHandItem()) || caster(p.getOffhandItem()));
    }

    public static boolean isSummon(Entity e) {
        return isAvailable() && summon.isInstance(e);
    }

    /** The owner of a summon, or null if it is not an owned summon. */
    public static Entity summoner(Entity e) {
        // Only summons that also implement OwnableEntity report an owner.
        if (isSummon(e) && e instanceof net.minecraft.world.entity.OwnableEntity owned) {
            return owned.getOwner();
        }
        return null;
    }

    /**
     * Uses only the vanilla entity registry, so it works whether or not Ars is loaded or resolved.
     */
    public static boolean isArs(Entity e) {
        return net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE
                .getKey(e.getType()).getNamespace().equals(MOD_ID);
    }

    /** Maximum Source removed from each source tile per drain. */
    public static final int SOURCE_PER_PULSE = 50;

    /**
     * Removes up to {@link #SOURCE_PER_PULSE} Source from every source tile
     * within {@code radius} of {@code center} that holds at least 10 Source and
     * that the player may interact with.
     *
     * @return the number of tiles drained
     */
    public static int drainSource(net.minecraft.server.level.ServerPlayer p, net.minecraft.core.BlockPos center, int radius) {
        if (!isAvailable()) {
            return 0;
        }
        net.minecraft.server.level.ServerLevel level = p.serverLevel();
        int drained = 0;
        for (net.minecraft.core.BlockPos pos : net.minecraft.core.BlockPos
                .betweenClosed(center.offset(-radius, -radius, -radius),
                        center.offset(radius, radius, radius))) {
            // The cube is cut down to a sphere. With radius 3, 343 positions are scanned, and
            // corners with squared distance over 9 are skipped. Positions the player may not
            // interact with are skipped too.
            if (pos.distSqr(center) > (double) radius * radius || !level.mayInteract(p, pos)) {
                continue;
            }
            net.minecraft.world.level.block.entity.BlockEntity tile = level.getBlockEntity(pos);
            if (tile == null || !sourceTile.isInstance(tile)) {
                continue;
            }
            try {
                int stored = (int) getSource.invoke(tile);
                // Tiles holding under 10 Source are left untouched.
                if (stored < 10) {
                    continue;
                }
                // Example: a tile with 30 Source loses 30; one with 120 loses 50.
                removeSource.invoke(tile, Math.min(SOURCE_PER_PULSE, stored));
                // Every drained tile is counted, but only the first four get a beam drawn to the
                // player.
                if (++drained <= 4) {
                    Fx.beam(level, net.minecraft.world.phys.Vec3.atCenterOf(pos),
                            p.position().add(0, 1.2, 0), 0xFF7FF0DC, 0.07f, 10);
                }
            } catch (ReflectiveOperationException e) {
                // A reflective failure stops the scan. Tiles already drained still count in the
                // result.
                break;
            }
        }
        return drained;
    }

    /** Where the spell was cast from, falling back to the caster's own position. */
    private static net.minecraft.world.phys.Vec3 castOrigin(Object event, LivingEntity caster) {
        // Calls resolve rather than checking availability. If binding failed, contextCaster is
        // null, and the resulting exception is caught below, so the caster's position is used.
        resolve();
        try {
            // Reads a public field named context from whatever event object was fired.
            Object context = event.getClass().getField("context").get(event);
            Object wrapped = contextCaster.invoke(context);
            net.minecraft.world.phys.Vec3 pos =
                    (net.minecraft.world.phys.Vec3) casterPosition.invoke(wrapped);
            // A null or zero-vector position is treated as no position.
            if (pos != null && pos.lengthSqr() > 0) {
                return pos;
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Fall through to the entity's own position.
        }
        // Returns null only when no caster is given either.
        return caster == null ? null : caster.position();
    }

    public static void registerHooks() {
        // Gated on loaded, not isAvailable, so the listeners are added even when resolve fails;
        // castOrigin then falls back to the entity position.
        if (!loaded()) {
            return;
        }
        try {
            // (1) Cancel casts inside a Null Field, while silenced, under the oath or by the Hushmark.
            Class event = Class.forName("com.hollingsworth.arsnouveau.api.event.SpellCastEvent");
            // HIGHEST priority puts this before most listeners. The false flag means casts already
            // cancelled by earlier listeners are not delivered here.
            NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, event, fired -> {
                // Events that are not both living and cancellable are ignored.
                if (!(fired instanceof net.neoforged.neoforge.event.entity.living.LivingEvent le)
                        || !(fired instanceof net.neoforged.bus.api.ICancellableEvent ce)) {
                    return;
                }
                LivingEntity caster = le.getEntity();
                if (caster == null || caster.level().isClientSide()) {
                    return;
                }
                net.minecraft.world.phys.Vec3 origin = castOrigin(fired, caster);
                // Checks run in a fixed order: field, silence, oath, Hushmark. Only the first
                // match cancels and shows its message. The field test uses the cast origin rather
                // than the entity's position.
                if (origin != null && NullFieldArt.suppresses(caster.level(), origin, caster)) {
                    ce.setCanceled(true);
                    if (caster instanceof Player p) {
                        p.displayClientMessage(net.minecraft.network.chat.Component
                                .translatable("message.renleza.field_suppresses"), true);
                    }
                } else if (Arts.isSilenced(caster)) {
                    ce.setCanceled(true);
                    // A silenced cast also calls IronsCompat.echoHush for the caster.
                    IronsCompat.echoHush(caster);
                    if (caster instanceof Player p) {
                        p.displayClientMessage(net.minecraft.network.chat.Component
                                .translatable("message.renleza.silenced"), true);
                    }
                } else if (caster instanceof Player p
                        && dev.renleza.antimage.gameplay.Oath.sworn(p)) {
                    ce.setCanceled(true);
                    p.displayClientMessage(net.minecraft.network.chat.Component
                            .translatable("message.renleza.oath_forbids"), true);
                } else if (dev.renleza.antimage.gameplay.arts.HushMarkArt.trigger(caster)) {
                    ce.setCanceled(true);
                } else {
                    // BrandArt.onCast runs only for casts that none of the checks above cancelled.
                    dev.renleza.antimage.gameplay.arts.BrandArt.onCast(caster);
                }
            });

            // (2) Silenced, famished or field-suppressed entities regenerate no mana.
            Class regen =
                    Class.forName("com.hollingsworth.arsnouveau.api.event.ManaRegenCalcEvent");
            Method setRegen =
                    regen.getMethod("setRegen", double.class);
            // LOWEST priority makes this run after higher-priority listeners, so their regen
            // values are overwritten when the zeroing applies.
            NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, regen, fired -> {
                if (!(fired instanceof net.neoforged.neoforge.event.entity.living.LivingEvent le)
                        || le.getEntity() == null) {
                    return;
                }
                LivingEntity entity = le.getEntity();
                if (entity.level().isClientSide()) {
                    return;
                }
                // Unlike the cast check, the field test here uses the entity's own position.
                if (Arts.isSilenced(entity)
                        || dev.renleza.antimage.gameplay.arts.BrandArt.famished(entity)
                        || NullFieldArt.suppresses(entity.level(), entity.position(), entity)) {
                    try {
                        // A failed setRegen call is swallowed, and the regen value is left as it
                        // was.
                        setRegen.invoke(fired, 0.0);
                    } catch (ReflectiveOperationException ignored) {
                    }
                }
            });
        } catch (ReflectiveOperationException e) {
            // Raised when an event class or setRegen cannot be found. If only the regen lookup
            // fails, the cast listener above is already registered.
            LogUtils.getLogger().warn("Renleza: Ars Nouveau hooks unavailable", e);
        }
    }

}
