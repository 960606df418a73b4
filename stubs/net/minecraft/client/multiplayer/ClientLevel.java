// Stand-in for Minecraft's ClientLevel: the client's view (isClientSide true) of the level the server runs.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    private final Level shown;

    /** Host: a client view of the given server level; time, entities and blocks are read from it. */
    public ClientLevel(Level shown) {
        super(true, shown.registryAccess());
        this.shown = shown;
    }

    @Override
    public long getGameTime() {
        return shown.getGameTime();
    }

    @Override
    public long getDayTime() {
        return shown.getDayTime();
    }

    @Override
    public Difficulty getDifficulty() {
        return shown.getDifficulty();
    }

    @Override
    public Entity getEntity(int id) {
        return shown.getEntity(id);
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return shown.getEntitiesOfClass(type, box, filter);
    }

    @Override
    public List<? extends Player> players() {
        return shown.players();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return shown.getBlockState(pos);
    }
}
