// Stand-in for Minecraft's ServerLevelAccessor: a level view that leads to its ServerLevel.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();

    void addFreshEntityWithPassengers(Entity entity);
}
