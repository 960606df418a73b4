// Stand-in for Minecraft's EntityModelSet: the registry of layer definitions, baked on request.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/**
 * Static here, with only the player layer built in, whereas Minecraft's is an instance filled with
 * every vanilla layer on resource reload.
 */
public final class EntityModelSet {
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new HashMap<>();

    static {
        register(ModelLayers.PLAYER, () -> LayerDefinition.create(PlayerModel.createMesh(), 64, 64));
    }

    private EntityModelSet() {}

    /** Host: filled from EntityRenderersEvent.RegisterLayerDefinitions. */
    public static void register(ModelLayerLocation location, Supplier<LayerDefinition> definition) {
        if (LAYERS.putIfAbsent(location, definition) != null) {
            throw new IllegalStateException("Duplicate layer registration for " + location);
        }
    }

    public static ModelPart bakeLayer(ModelLayerLocation location) {
        Supplier<LayerDefinition> definition = LAYERS.get(location);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
        return definition.get().bakeRoot();
    }
}
