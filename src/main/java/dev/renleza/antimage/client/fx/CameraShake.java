package dev.renleza.antimage.client.fx;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

/**
 * Screen shake with trauma that decays, so a hit thumps and fades. Scaled by
 * the game's screen-effect setting, and zero when that is set to off.
 */
public final class CameraShake {
    private static float trauma;
    private static int ticks;

    private CameraShake() {}

    public static void add(float intensity, int duration) {
        // The stronger shake wins and shakes do not stack. Trauma is capped at 2.5.
        trauma = Math.min(2.5f, Math.max(trauma, intensity));
        ticks = Math.max(ticks, duration);
    }

    public static void tick() {
        // Trauma holds for the duration, then loses 30% a tick. From 1.0 it drops below 0.01 and
        // snaps to zero on the 13th tick.
        if (ticks > 0) ticks--;
        else trauma *= 0.7f;          // decay once the duration has run out
        if (trauma < 0.01f) trauma = 0f;
    }

    /** Current offsets, three axes. Zero when there is no trauma. */
    public static float[] offsets(float partial) {
        if (trauma <= 0f) return new float[3];
        float scale = (float) (double) Minecraft.getInstance().options.screenEffectScale().get();
        // Without a level, time is just the partial tick.
        float t = (Minecraft.getInstance().level == null ? 0 :
                Minecraft.getInstance().level.getGameTime()) + partial;
        // Squaring keeps small shakes small: trauma 0.5 gives 0.25 before scaling.
        float k = trauma * trauma * scale * 1.6f; // trauma² — subtle near zero
        return new float[]{
                k * Mth.sin(t * 2.1f) * 0.8f,
                k * Mth.sin(t * 2.7f + 1.3f) * 0.6f,
                k * Mth.sin(t * 1.7f + 2.9f) * 0.9f
        };
    }
}
