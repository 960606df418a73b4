/*
 * Decides whether a player has taken the oath that unlocks null arts, and lets them swear or
 * renounce it, with flags kept in Arts.data. Arts are usable only by a sworn player who has
 * neither a spellbook nor a caster according to the compat checks.
 */
package dev.renleza.antimage.gameplay;

import dev.renleza.antimage.compat.ArsCompat;
import dev.renleza.antimage.compat.IronsCompat;
import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.gameplay.arts.SiphonArt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class Oath {
    private Oath() {}

    public static boolean sworn(Player p) {
        CompoundTag d = Arts.data(p);
        // Any knowledge above zero counts as sworn unless NullRenounced is set, even without the
        // NullAntimage flag.
        return d.getBoolean("NullAntimage") || (d.getInt("NullKnowledge") > 0 && !d.getBoolean("NullRenounced"));
    }

    public static boolean mage(Player p) {
        return IronsCompat.hasSpellbook(p) || ArsCompat.hasCaster(p);
    }

    public static boolean canUseArts(Player p) {
        return sworn(p) && !mage(p);
    }

    public static void swear(ServerPlayer p) {
        // Calls from an already sworn player do nothing, and a mage is refused with a message.
        if (sworn(p)) return;
        if (mage(p)) {
            p.displayClientMessage(Component.translatable("message.renleza.oath_mage"), true);
            return;
        }
        CompoundTag d = Arts.data(p);
        d.putBoolean("NullAntimage", true);
        // NullRenounced is cleared because sworn() also reads it.
        d.remove("NullRenounced");
        IronsCompat.interrupt(p);
        p.sendSystemMessage(Component.translatable("message.renleza.oath_sworn"));
        Fx.pillar(p.serverLevel(), p.position(), 0.9f, 4f, -8392484, 24);
        Fx.ring(p.serverLevel(), p.position(), 3.5f, -8392484, 16);
        Fx.burst(p.serverLevel(), p.position().add(0, 1, 0), Fx.RUNE, -1638406, 24, 0.15f);
        ModSounds.play(p, ModSounds.UI_TALENT, 1f, 0.7f);
        NullAdvancements.award(p, "focus");
    }

    public static void renounce(ServerPlayer p) {
        if (!sworn(p)) return;
        CompoundTag d = Arts.data(p);
        // A second call within 100 ticks confirms the renouncement.
        long now = p.level().getGameTime();
        if (d.getLong("NullRenounceConfirm") < now) {
            d.putLong("NullRenounceConfirm", now + 100);
            p.displayClientMessage(Component.translatable("message.renleza.renounce_confirm"), true);
            return;
        }
        // Completing the renouncement stops siphon, empties energy and sets NullRenounced, so
        // knowledge alone no longer counts as sworn.
        d.remove("NullRenounceConfirm");
        d.putBoolean("NullAntimage", false);
        d.putBoolean("NullRenounced", true);
        SiphonArt.stop(p, true);
        NullEnergy.set(p, 0);
        p.sendSystemMessage(Component.translatable("message.renleza.renounced"));
        Fx.burst(p.serverLevel(), p.position().add(0, 1, 0), Fx.SHARD, -5222440, 20, 0.25f);
    }
}
