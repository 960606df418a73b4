/*
 * Registers the mod's sound events through one deferred register in the "renleza" namespace and
 * provides two helpers for playing them. Each constant is a holder created while the class
 * initialises. Its SoundEvent is only built when the registry event runs the supplier, so get() on
 * a holder works only after register(bus) has attached SOUNDS to the mod bus and that event has
 * fired. The entity overload of play chooses a sound category from the entity's type and then
 * delegates to the position overload, which issues the actual world sound call.
 */
package dev.renleza.antimage.content;

import dev.renleza.antimage.Renleza;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's sound events, each a variable-range event named after its registry id. */
public final class ModSounds {

    /**
     * This namespace has to match the one Renleza.id produces, or an event's own location would
     * differ from the key it is registered under.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "renleza");

    /**
     * Registers the name under the shared namespace and returns its holder. The supplier builds a
     * variable-range event, so how far the sound carries follows the volume it is played at rather
     * than a fixed distance.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        // The lambda runs later, during registration, not here. Registering the same name twice in
        // one deferred register is rejected, so each string below must be distinct.
        return SOUNDS.register(name,
                () -> SoundEvent.createVariableRangeEvent(Renleza.id(name)));
    }

    // ── Arts ──────────────────────────────────────────────────────────────
    public static final DeferredHolder<SoundEvent, SoundEvent> ART_SIPHON        = sound("art.siphon");
    /**
     * Holder fields are assigned in declaration order during class initialisation, so every
     * sound(...) call has run before any caller can reach register(bus).
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> ART_SILENCE       = sound("art.silence");
    public static final DeferredHolder<SoundEvent, SoundEvent> ART_PARRY         = sound("art.parry");
    public static final DeferredHolder<SoundEvent, SoundEvent> ART_PARRY_SUCCESS = sound("art.parry_success");
    public static final DeferredHolder<SoundEvent, SoundEvent> ART_DISPEL        = sound("art.dispel");
    public static final DeferredHolder<SoundEvent, SoundEvent> ART_FIELD         = sound("art.field");
    public static final DeferredHolder<SoundEvent, SoundEvent> ART_ABSOLUTE      = sound("art.absolute");
    public static final DeferredHolder<SoundEvent, SoundEvent> ART_EXECUTION     = sound("art.execution");
    public static final DeferredHolder<SoundEvent, SoundEvent> ART_BLINK         = sound("art.blink");
    public static final DeferredHolder<SoundEvent, SoundEvent> ART_LANCE         = sound("art.lance");
    public static final DeferredHolder<SoundEvent, SoundEvent> ART_LANCE_HIT     = sound("art.lance_hit");
    public static final DeferredHolder<SoundEvent, SoundEvent> ART_CHAINS        = sound("art.chains");
    public static final DeferredHolder<SoundEvent, SoundEvent> ART_SHELL         = sound("art.shell");
    public static final DeferredHolder<SoundEvent, SoundEvent> ART_SHELL_BREAK   = sound("art.shell_break");
    public static final DeferredHolder<SoundEvent, SoundEvent> ART_SEVERANCE     = sound("art.severance");
    public static final DeferredHolder<SoundEvent, SoundEvent> ART_FAIL          = sound("art.fail");
    public static final DeferredHolder<SoundEvent, SoundEvent> ART_UNLOCK        = sound("art.unlock");
    public static final DeferredHolder<SoundEvent, SoundEvent> ART_REFLECT       = sound("art.reflect");

    // ── Boss ──────────────────────────────────────────────────────────────
    public static final DeferredHolder<SoundEvent, SoundEvent> BOSS_CHARGE       = sound("boss.charge");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOSS_RIFT         = sound("boss.rift");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOSS_COLLAPSE     = sound("boss.collapse");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOSS_TELEPORT     = sound("boss.teleport");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOSS_SHIELD       = sound("boss.shield");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOSS_SUMMON       = sound("boss.summon");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOSS_AMBIENT      = sound("boss.ambient");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOSS_HURT         = sound("boss.hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOSS_DEATH        = sound("boss.death");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOSS_PHASE        = sound("boss.phase");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOLT_CAST         = sound("bolt.cast");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOLT_HIT          = sound("bolt.hit");

    // ── Minions ───────────────────────────────────────────────────────────
    public static final DeferredHolder<SoundEvent, SoundEvent> ACOLYTE_AMBIENT   = sound("acolyte.ambient");
    public static final DeferredHolder<SoundEvent, SoundEvent> ACOLYTE_HURT      = sound("acolyte.hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> ACOLYTE_DEATH     = sound("acolyte.death");
    public static final DeferredHolder<SoundEvent, SoundEvent> ACOLYTE_WARD      = sound("acolyte.ward");
    public static final DeferredHolder<SoundEvent, SoundEvent> WRAITH_AMBIENT    = sound("wraith.ambient");
    public static final DeferredHolder<SoundEvent, SoundEvent> WRAITH_HURT       = sound("wraith.hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> WRAITH_DEATH      = sound("wraith.death");
    public static final DeferredHolder<SoundEvent, SoundEvent> WRAITH_DRAIN      = sound("wraith.drain");

    // ── Forge and UI ──────────────────────────────────────────────────────
    public static final DeferredHolder<SoundEvent, SoundEvent> FORGE_ENGRAVE     = sound("forge.engrave");
    public static final DeferredHolder<SoundEvent, SoundEvent> UI_OPEN           = sound("ui.open");
    public static final DeferredHolder<SoundEvent, SoundEvent> UI_SELECT         = sound("ui.select");
    public static final DeferredHolder<SoundEvent, SoundEvent> UI_PAGE           = sound("ui.page");
    public static final DeferredHolder<SoundEvent, SoundEvent> UI_TALENT         = sound("ui.talent");

    /** Plays a sound at a position for every nearby client. */
    public static void play(Level level, Vec3 at, DeferredHolder<SoundEvent, SoundEvent> sound,
                            SoundSource source, float volume, float pitch) {
        // Passing null as the player excludes no one from the server broadcast. sound.get() needs
        // the holder to be bound, so calling this before sound registration completes fails.
        level.playSound(null, at.x, at.y, at.z, sound.get(), source, volume, pitch);
    }

    /** Convenience: emit at an entity's position (players vs mobs picks the right category). */
    public static void play(Entity entity, DeferredHolder<SoundEvent, SoundEvent> sound,
                            float volume, float pitch) {
        // Only players map to PLAYERS. Every other entity, hostile or passive, lands in HOSTILE
        // and so follows that volume slider.
        SoundSource source = entity instanceof Player ? SoundSource.PLAYERS : SoundSource.HOSTILE;
        // Uses the entity's own level and current position, so the sound comes from where the
        // entity stands at the moment of the call.
        play(entity.level(), entity.position(), sound, source, volume, pitch);
    }

    private ModSounds() {}

    /**
     * Invoking this loads the class and so creates every holder first; it must be called on the
     * mod event bus before registries are built, or every holder stays unbound.
     */
    public static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }
}
