package dev.renleza.antimage.gameplay;

import net.minecraft.server.level.ServerPlayer;

/**
 * An arcane art: a technique with a cast cost, cooldown, unlock threshold,
 * cast animation and a {@link #cast} implementation.
 */
public abstract class Art {

    /** Numeric id of the art. */
    public final int id;
    /** Lang-key suffix: {@code art.renleza.<key>}. */
    public final String key;
    public final School school;
    public final int baseCost;
    public final int baseCooldown;
    /** Unlock threshold of the art. */
    public final int unlock;
    public final CastAnim anim;

    /**
     * Values are stored as given, with no range checks.
     */
    protected Art(int id, String key, School school, int baseCost, int baseCooldown,
                  int unlock, CastAnim anim) {
        this.id = id;
        this.key = key;
        this.school = school;
        this.baseCost = baseCost;
        this.baseCooldown = baseCooldown;
        this.unlock = unlock;
        this.anim = anim;
    }

    /** Performs the art server-side; returns whether it was cast. */
    public abstract boolean cast(ServerPlayer caster);

    /** Cast-animation id. */
    public enum CastAnim {
        NONE, PUSH, RAISE, SLASH, GUARD, CHANNEL, THROW, DASH, SIPHON, WARD;

        public static CastAnim byId(int id) {
            CastAnim[] values = values();
            // Ids are constant ordinals, so reordering the constants changes them; unknown ids
            // fall back to NONE instead of throwing.
            return id >= 0 && id < values.length ? values[id] : NONE;
        }
    }

    public String translationKey() {
        return "art.renleza." + key;
    }
}
