/*
 * Item use that, on the server, runs a fixed chain of checks (difficulty and Knowledge, no marked
 * mob nearby, a free spot on solid ground) before spawning an Archmage, failing with an action-bar
 * message at the first check that fails. Effects play and the stack shrinks only after the mob has
 * been added to the world, so every failure leaves the item unspent.
 */
package dev.renleza.antimage.content;

import dev.renleza.antimage.gameplay.Archmage;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Summons the Archmage five blocks in front of the player. Requires a
 * non-peaceful world, enough Knowledge, no marked boss nearby and free,
 * solid ground at the spawn spot.
 */
public final class SummoningSeal extends Item {
    public SummoningSeal(Properties p) { super(p); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level l, Player p, InteractionHand hand) {
        ItemStack stack = p.getItemInHand(hand);
        // The client reports success so the hand swings at once; the server does all the work.
        if (!(l instanceof ServerLevel level)) return InteractionResultHolder.success(stack);
        if (l.getDifficulty() == Difficulty.PEACEFUL
                || Arts.knowledge(p) < 200) {
            p.displayClientMessage(Component.translatable("message.renleza.boss_locked"), true);
            return InteractionResultHolder.fail(stack);
        }
        // Only one marked boss within 64 blocks.
        var existing = l.getEntitiesOfClass(Mob.class,
                p.getBoundingBox().inflate(64), Archmage::marked);
        if (!existing.isEmpty()) {
            p.displayClientMessage(Component.translatable("message.renleza.boss_near"), true);
            return InteractionResultHolder.fail(stack);
        }
        ArchmageEntity mob = ModEntities.ARCHMAGE.get().create(l);
        if (mob == null) return InteractionResultHolder.fail(stack);
        // The flattened, normalised look vector puts the spot 5 blocks out horizontally at foot
        // height; looking straight up or down normalises to zero and the spot lands on the player.
        Vec3 pos = p.position().add(p.getLookAngle().multiply(1, 0, 1).normalize().scale(5));
        // Adding 180 to the player's yaw turns the Archmage to face the player.
        mob.moveTo(pos.x, pos.y, pos.z, p.getYRot() + 180, 0);
        if (!l.noCollision(mob) || !l.getBlockState(mob.blockPosition().below())
                .isSolidRender(l, mob.blockPosition().below())) {
            p.displayClientMessage(Component.translatable("message.renleza.boss_space"), true);
            return InteractionResultHolder.fail(stack);
        }
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), MobSpawnType.EVENT, null);
        mob.setTarget(p);
        // Stores a game time 60 ticks ahead under NullNextCast in the mob's persistent data.
        mob.getPersistentData().putLong("NullNextCast", level.getGameTime() + 60);
        // If the world refuses the entity, the seal is not consumed.
        if (!l.addFreshEntity(mob)) return InteractionResultHolder.fail(stack);
        Fx.circle(level, mob.position(), 3.5f, 0xFFB04FD8, 60);
        Fx.pillar(level, mob.position(), 1.5f, 26, 0xFFB04FD8, 40);
        Fx.flash(level, mob.position(), 24f, 0xFFB04FD8, 0.4f);
        Fx.shake(level, mob.position(), 24f, 1f, 30);
        ModSounds.play(level, mob.position(), ModSounds.BOSS_SUMMON, SoundSource.HOSTILE, 2f, 0.8f);
        if (!p.isCreative()) stack.shrink(1);
        return InteractionResultHolder.success(stack);
    }
}
