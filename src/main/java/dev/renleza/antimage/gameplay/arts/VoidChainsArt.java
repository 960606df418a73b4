/*
 * Applies void chains to a target within 16 blocks: the VOID_CHAINS effect for a talent-set number
 * of ticks, a matching silence on players or magical targets, and chain, beam, circle and sound
 * effects. An ArchmageEntity target gets half the duration.
 */
package dev.renleza.antimage.gameplay.arts;

import dev.renleza.antimage.content.ArchmageEntity;
import dev.renleza.antimage.content.ModEffects;
import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.School;
import dev.renleza.antimage.gameplay.Talents;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class VoidChainsArt extends Art {
    public VoidChainsArt() {
        super(9, "chains", School.SUPPRESSION, 40, 280, 250, CastAnim.PUSH);
    }

    @Override
    public boolean cast(ServerPlayer p) {
        LivingEntity target = Arts.target(p, 16.0);
        if (target == null) {
            Arts.fail(p, Component.translatable("message.renleza.no_target"));
            return false;
        }
        // Talents.chainTicks sets the base duration, and the effect, silence and circle below all
        // reuse ticks, so they end together.
        int ticks = Talents.chainTicks(p);
        // Integer halving, so 101 ticks becomes 50.
        if (target instanceof ArchmageEntity) ticks = ticks / 2;
        // Amplifier 0, not ambient, with particles and icon shown; the caster is passed as the
        // effect's source.
        target.addEffect(new MobEffectInstance(ModEffects.VOID_CHAINS, ticks, 0, false, true, true), p);
        if (target instanceof Player || Arts.magical(target)) Arts.silence(p, target, ticks);
        Fx.chains(target, 0xFFB04FD8, ticks);
        Fx.beam(p, target, 0xFFB04FD8, 0.12F, 8);
        Fx.circle(p.serverLevel(), target.position(),
                Math.max(1.2F, target.getBbWidth() * 1.4F), 0xFFB04FD8, ticks);
        ModSounds.play(target, ModSounds.ART_CHAINS, 1.0F, 1.0F);
        return true;
    }
}
