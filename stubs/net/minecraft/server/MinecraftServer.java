// Stand-in for Minecraft's MinecraftServer: one overworld, players, registries, recipes, advancements, loot and a task queue.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class MinecraftServer {
    private static MinecraftServer current;

    private final boolean dedicated;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder(registryAccess);
    private final Commands commands = new Commands();
    private final PlayerList playerList;
    private final ServerLevel overworld;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private boolean running = true;

    public MinecraftServer(boolean dedicated) {
        current = this;
        this.dedicated = dedicated;
        this.playerList = new PlayerList(this);
        this.overworld = new ServerLevel(this);
    }

    /** Host: the single running server. */
    public static MinecraftServer current() {
        return current;
    }

    /** Host tick: runs the queued tasks, then ticks the level. */
    public void tickServer() {
        runTasks();
        overworld.tick();
    }

    /** Host: runs the tasks queued so far (the server does between ticks too), without moving time. */
    public void runTasks() {
        for (int n = tasks.size(); n > 0 && !tasks.isEmpty(); n--) tasks.poll().run();
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void halt(boolean waitForServer) {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public Commands getCommands() {
        return commands;
    }

    /** The console: permission 4 at the world spawn; its output is printed. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(message -> System.out.println(message.getString()),
                new Vec3(0.5, Level.FLOOR_Y, 0.5), overworld, 4, "Server", this, null);
    }

    /** The difficulty lives in the world's data in the game; here in the one level's. */
    public void setDifficulty(Difficulty difficulty, boolean forced) {
        overworld.setDifficulty(difficulty);
    }

    public boolean isDedicatedServer() {
        return dedicated;
    }

    /** PvP is on, as in a default server.properties. */
    public boolean isPvpAllowed() {
        return true;
    }
}
