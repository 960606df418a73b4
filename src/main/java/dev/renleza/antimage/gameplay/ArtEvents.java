/*
 * Enforces three arts through NeoForge events: projectiles spawned by a hush-marked owner,
 * teleports by anchor-sealed entities, and effects that ballast refuses. Each handler asks the art
 * class whether to act, then cancels the event or denies the effect.
 */
package dev.renleza.antimage.gameplay;

import dev.renleza.antimage.gameplay.arts.AnchorSealArt;
import dev.renleza.antimage.gameplay.arts.BallastArt;
import dev.renleza.antimage.gameplay.arts.HushMarkArt;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

/** Event hooks that enforce the effects of arts. */
@EventBusSubscriber(modid = "renleza")
public final class ArtEvents {

    private ArtEvents() {}

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Runs only on the server, and only for projectiles whose living owner carries the hush
        // mark.
        if (event.getLevel().isClientSide()
                || !(event.getEntity() instanceof Projectile shot)
                || !(shot.getOwner() instanceof LivingEntity caster)
                || !HushMarkArt.marked(caster)) return;
        // Through short-circuit evaluation, trigger is called only for magic projectiles and
        // thrown potions, and the spawn is cancelled only when it returns true.
        if ((Arts.magicProjectile(shot) || shot instanceof ThrownPotion)
                && HushMarkArt.trigger(caster)) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onPearl(EntityTeleportEvent.EnderPearl event) {
        refuse(event);
    }

    @SubscribeEvent
    public static void onEnder(EntityTeleportEvent.EnderEntity event) {
        refuse(event);
    }

    @SubscribeEvent
    public static void onChorus(EntityTeleportEvent.ChorusFruit event) {
        refuse(event);
    }

    /**
     * Shared by the pearl, ender-entity and chorus hooks; the teleport is cancelled before
     * AnchorSealArt is told of the refusal.
     */
    private static void refuse(EntityTeleportEvent event) {
        if (event.getEntity() instanceof LivingEntity target
                && AnchorSealArt.sealed(target)) {
            event.setCanceled(true);
            AnchorSealArt.refused(target);
        }
    }

    @SubscribeEvent
    public static void onEffect(MobEffectEvent.Applicable event) {
        // Only on the server does BallastArt decide; a true answer stops the effect from being
        // applied.
        if (!event.getEntity().level().isClientSide()
                && BallastArt.blocks(event.getEntity(), event.getEffectInstance().getEffect())) {
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        }
    }
}
