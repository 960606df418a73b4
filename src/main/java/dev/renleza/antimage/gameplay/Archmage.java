package dev.renleza.antimage.gameplay;

import dev.renleza.antimage.content.ArchmageEntity;
import dev.renleza.antimage.content.ModEntities;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Archmage encounter glue: upgrades mobs tagged "NullArchmage" to
 * {@link ArchmageEntity}, keeping position, HP fraction and target, and
 * rewards the player who kills a tagged boss.
 */
@EventBusSubscriber(modid = "renleza")
public final class Archmage {

    private Archmage() {}

    /** Fight phase by HP fraction (I >66%, II 33-66%, III below). */
    public static int phase(Mob m) {
        // Both thresholds are strict, so exactly 66% of max is phase II and exactly 33% is phase
        // III; at 200 max, 132 HP is phase II.
        return m.getHealth() > m.getMaxHealth() * 0.66F ? 1 : m.getHealth() > m.getMaxHealth() * 0.33F ? 2 : 3;
    }

    /** True if {@code e} carries the Archmage data tag. */
    public static boolean marked(Entity e) {
        return e.getPersistentData().getBoolean("NullArchmage");
    }

    /** Replaces tagged mobs with the dedicated Archmage entity. */
    @SubscribeEvent
    public static void legacy(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Mob old)) return;
        // The boss may carry the tag too; without this check it would replace itself every tick.
        if (old instanceof ArchmageEntity) return;                     // already upgraded
        if (!marked(old)) return;
        if (!(old.level() instanceof ServerLevel level)) return;
        if (!old.isAlive() || old.tickCount < 2) return;               // let it spawn first

        ArchmageEntity boss = ModEntities.ARCHMAGE.get().create(level);
        if (boss == null) return;
        boss.moveTo(old.getX(), old.getY(), old.getZ(), old.getYRot(), 0);
        // Preserve the mob's HP fraction so the upgrade is seamless.
        float frac = Math.clamp(old.getHealth() / old.getMaxHealth(), 0.05F, 1F);
        boss.setHealth(boss.getMaxHealth() * frac);
        boss.setTarget(old.getTarget());
        // The boss is added before the old mob is discarded; the discarded mob no longer ticks, so
        // it cannot be upgraded twice.
        level.addFreshEntity(boss);
        old.discard();                                                 // replaced exactly once
    }

    /** Rewards the killing player and announces the defeat to nearby players. */
    @SubscribeEvent
    public static void death(LivingDeathEvent e) {
        if (!marked(e.getEntity())) return;
        if (e.getEntity().level().isClientSide()) return;
        // Only kills credited to a server player reward anything; other deaths of tagged mobs pass
        // silently.
        if (!(e.getSource().getEntity() instanceof ServerPlayer p)) return;
        Arts.learn(p, 100);
        NullEnergy.add(p, 50);
        var d = Arts.data(p);
        d.putInt("NullBossKills", d.getInt("NullBossKills") + 1);
        for (ServerPlayer near : p.serverLevel().players()) {
            // Squared distance avoids a square root: 64-block radius, checked only among players
            // in the killer's level.
            if (near.distanceToSqr(e.getEntity()) < 64 * 64) {
                near.displayClientMessage(
                        Component.translatable("boss.renleza.defeated", p.getDisplayName()),
                        false);
            }
        }
    }
}
