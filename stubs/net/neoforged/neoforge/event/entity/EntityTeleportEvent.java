// Stand-in for NeoForge's EntityTeleportEvent: posted before an ender teleport, pearl or chorus fruit moves an entity; cancelling stops it.
package net.neoforged.neoforge.event.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class EntityTeleportEvent extends EntityEvent implements ICancellableEvent {
    protected EntityTeleportEvent(Entity entity) {
        super(entity);
    }

    public static class EnderEntity extends EntityTeleportEvent {
        public EnderEntity(LivingEntity entity) {
            super(entity);
        }
    }

    public static class EnderPearl extends EntityTeleportEvent {
        public EnderPearl(ServerPlayer entity) {
            super(entity);
        }
    }

    public static class ChorusFruit extends EntityTeleportEvent {
        public ChorusFruit(LivingEntity entity) {
            super(entity);
        }
    }
}
