// Stand-in for Minecraft's ServerLevel: the server's overworld, with its players, placed structures, particles (not sent) and spawning.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level implements WorldGenLevel {
    private static final AABB EVERYWHERE = new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7);

    private final MinecraftServer server;
    private final StructureManager structureManager = new StructureManager();

    public ServerLevel(MinecraftServer server) {
        super(false, server.registryAccess());
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    /** The world seed: the host world is always made from seed 0, so runs repeat. */
    public long getSeed() {
        return 0L;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Player p : super.players()) if (p instanceof ServerPlayer sp) out.add(sp);
        return out;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity e : getEntitiesOfClass(Entity.class, EVERYWHERE, e -> true)) {
            if (e.getUUID().equals(uuid)) return e;
        }
        return null;
    }

    /** Host: a logged-in or respawned player enters the level like any entity. */
    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    @Override
    public void addFreshEntityWithPassengers(Entity entity) {
        if (!addFreshEntity(entity)) return;
        for (Entity passenger : entity.getPassengers()) addFreshEntityWithPassengers(passenger);
    }

    /** Particles are drawn by clients only; returns the number of players they would reach. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        return players().size();
    }
}
