// Stand-in for Ars Nouveau's SourceJarTile: up to 10000 Source in a jar.
package com.hollingsworth.arsnouveau.common.block.tile;

import com.hollingsworth.arsnouveau.ArsNouveau;
import com.hollingsworth.arsnouveau.api.source.ISourceTile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SourceJarTile extends BlockEntity implements ISourceTile {
    private static final int CAPACITY = 10000;
    /**
     * Not saved to NBT here, so a reload empties the jar; Ars Nouveau's jar keeps its Source.
     */
    private int source;

    public SourceJarTile(BlockPos pos, BlockState state) {
        super(ArsNouveau.SOURCE_JAR_TILE.get(), pos, state);
    }

    @Override
    public int getSource() {
        return source;
    }

    @Override
    public void setSource(int source) {
        this.source = Math.max(0, Math.min(CAPACITY, source));
    }

    @Override
    public void removeSource(int source) {
        setSource(this.source - source);
    }
}
