/*
 * A stationary, non-removable statue mob: the constructor and overrides switch off AI, despawning,
 * pushing and movement, and only a sneaking creative player's hit removes it. A main-hand click
 * updates quests and plays effects on the server while the client opens its screen. The static
 * near lets callers ask whether any statue is close to a player.
 */
package dev.renleza.antimage.content;

import dev.renleza.antimage.client.ClientHooks;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.NullAdvancements;
import dev.renleza.antimage.gameplay.Quests;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * A sealed, immobile and invulnerable statue entity. Right-clicking it with the
 * main hand refreshes quests on the server and opens the statue screen on the client.
 */
public final class SealedAntimageEntity extends PathfinderMob {
    public SealedAntimageEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // No AI plus required persistence means it never wanders or despawns; tick still zeroes
        // motion to cancel knockback and other pushes.
        setNoAi(true);
        setPersistenceRequired();
        setInvulnerable(true);
    }

    public static AttributeSupplier.Builder attributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 100).add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Interaction is offered once per hand; passing on the off hand keeps one click from
        // running twice.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (player instanceof ServerPlayer sp) {
            // Refresh runs before sync so the client receives the updated quest state.
            Quests.refresh(sp);
            NullAdvancements.award(sp, "vaerin");
            Quests.sync(sp);
            Fx.beam(this, sp, 0xFF7FF0DC, 0.08f, 14);   // seal chains flare at the touch
            ModSounds.play(sp, ModSounds.UI_OPEN, 0.8f, 0.6f);
        } else if (FMLEnvironment.dist.isClient()) {
            ClientHooks.openStatue();
        }
        // Success on the client and consume on the server, so the arm swings once.
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    @Override public boolean hurt(DamageSource source, float amount) {
        // Only a sneaking creative-mode player can remove it.
        if (source.getEntity() instanceof Player p && p.isCreative() && p.isShiftKeyDown()) {
            discard();
            return true;
        }
        return false;
    }

    @Override public boolean isPushable() { return false; }
    @Override protected void doPush(Entity entity) {}
    @Override public boolean removeWhenFarAway(double distance) { return false; }
    @Override public boolean isPersistenceRequired() { return true; }

    @Override public void tick() {
        super.tick();
        // Cleared after super.tick so any movement gained this tick is cancelled.
        setDeltaMovement(Vec3.ZERO);
        // Every 60 ticks, about three seconds; the motes show only when a player is within 10
        // blocks.
        if (level() instanceof ServerLevel level && tickCount % 60 == 0) {
            Fx.chains(this, 0xFF7FF0DC, 60);           // the seal flares every few seconds
            if (level.getNearestPlayer(this, 10) != null) {
                Fx.burst(level, position().add(0, 1.6, 0), Fx.MOTE, 0xFF7FF0DC, 6, 0.03f);
            }
        }
    }

    @Override public boolean shouldShowName() { return true; }

    public static boolean near(Player p, double radius) {
        // inflate grows the box by radius on each axis, so this is a cube test: a statue up to
        // radius away on every axis at once still counts.
        return !p.level().getEntitiesOfClass(SealedAntimageEntity.class, p.getBoundingBox().inflate(radius)).isEmpty();
    }
}
