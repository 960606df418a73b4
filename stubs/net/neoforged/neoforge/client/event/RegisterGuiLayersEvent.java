// Stand-in for NeoForge's RegisterGuiLayersEvent: mod-bus event adding HUD layers, drawn in registration order.
package net.neoforged.neoforge.client.event;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

/**
 * Adds each layer straight to the client's list and offers only registerAboveAll, with no relative
 * placement.
 */
public class RegisterGuiLayersEvent extends Event {
    private final Set<ResourceLocation> ids = new HashSet<>();

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        if (!ids.add(id)) throw new IllegalStateException("Duplicate GUI layer " + id);
        Minecraft.getInstance().guiLayers.add(layer);
    }
}
