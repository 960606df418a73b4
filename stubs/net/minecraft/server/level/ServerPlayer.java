// Stand-in for Minecraft's ServerPlayer: the server side of a player; messages go to a host sink, menus open through one.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.HashSet;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    /** Host sink for chat (false) and action-bar (true) messages; the launcher prints them. */
    public static BiConsumer<Component, Boolean> messageSink = (message, actionBar) -> { };
    /** Host sink told when a menu opens for a player, with its title; the client side opens the matching screen. */
    public static BiConsumer<AbstractContainerMenu, Component> menuSink = (menu, title) -> { };

    public final MinecraftServer server;
    private final Set<ResourceLocation> knownRecipes = new HashSet<>();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, new BlockPos(0, Level.FLOOR_Y, 0), 0, profile);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public PlayerAdvancements getAdvancements() {
        return server.getPlayerList().getPlayerAdvancements(this);
    }

    /** Copies what survives a respawn: everything after leaving the End, else nothing but the level-independent data. */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        if (keepEverything) {
            for (int i = 0; i < old.getInventory().getContainerSize(); i++) getInventory().setItem(i, old.getInventory().getItem(i));
            getInventory().selected = old.getInventory().selected;
            setHealth(old.getHealth());
            experienceLevel = old.experienceLevel;
            experienceProgress = old.experienceProgress;
            totalExperience = old.totalExperience;
        }
        knownRecipes.addAll(old.knownRecipes);
    }

    /** As the game: the location trigger is checked once a second. */
    @Override
    public void tick() {
        super.tick();
        if (tickCount % 20 == 0) CriteriaTriggers.LOCATION.trigger(this);
    }

    @Override
    public boolean canHarmPlayer(Player other) {
        return server.isPvpAllowed() && super.canHarmPlayer(other);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        messageSink.accept(message, actionBar);
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        menuSink.accept(menu, provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void awardRecipesByKey(List<ResourceLocation> recipes) {
        knownRecipes.addAll(recipes);
    }

    /** Host: the recipes this player has been granted. */
    public Set<ResourceLocation> getKnownRecipes() {
        return knownRecipes;
    }
}
