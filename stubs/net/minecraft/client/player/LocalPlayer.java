// Stand-in for Minecraft's LocalPlayer: the client's copy of the player the server runs, refreshed each tick.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class LocalPlayer extends AbstractClientPlayer {
    private final Player server;

    /** Host: the client copy of the given server player (same entity id, so packets name it alike). */
    public LocalPlayer(ClientLevel level, Player server) {
        super(level, server.getGameProfile());
        this.server = server;
        setId(server.getId());
        setUUID(server.getUUID());
        syncFromServer();
    }

    /** Host: copies what the client is told of its player: place, look, motion, health, item use, inventory, levels. */
    public void syncFromServer() {
        moveTo(server.getX(), server.getY(), server.getZ(), server.getYRot(), server.getXRot());
        yBodyRot = server.yBodyRot;
        setYHeadRot(server.getYHeadRot());
        setDeltaMovement(server.getDeltaMovement());
        setHealth(server.getHealth());
        useItem = server.getUseItem();
        useItemRemaining = server.getUseItemRemainingTicks();
        Inventory from = server.getInventory(), to = getInventory();
        for (int i = 0; i < from.getContainerSize(); i++) to.setItem(i, from.getItem(i));
        to.selected = from.selected;
        experienceLevel = server.experienceLevel;
        getAbilities().instabuild = server.getAbilities().instabuild;
        getAbilities().invulnerable = server.getAbilities().invulnerable;
    }

    /** Host: picks a hotbar slot, as the client tells the server. */
    public void selectSlot(int slot) {
        server.getInventory().selected = slot;
        getInventory().selected = slot;
    }

    /** Host: a click on a slot of the open menu, as the client sends it: the server runs it on its menu, which the screen shows. */
    public void clickMenuSlot(AbstractContainerMenu menu, int slotId, int button, ClickType type) {
        menu.clicked(slotId, button, type, server);
        syncFromServer();
    }
}
