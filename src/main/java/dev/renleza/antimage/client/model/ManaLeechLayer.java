package dev.renleza.antimage.client.model;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Leech mesh: five segments from head to tail, each hanging off the one before, and a mana
 * bubble riding on its back.
 */
public final class ManaLeechLayer {

    public static final int TEXTURE_WIDTH = 32;
    public static final int TEXTURE_HEIGHT = 32;

    /** Segment widths from head to tail: fattest in the middle. */
    private static final int[] WIDTHS = {4, 5, 5, 4, 3};

    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition base = root.addOrReplaceChild("root", CubeListBuilder.create(),
                PartPose.offset(0, 24, 0));

        // The bubble is centred on its pivot, so its pulse and spin keep it in place.
        base.addOrReplaceChild("bubble", CubeListBuilder.create()
                .texOffs(16, 0).addBox(-1.5F, -1.5F, -1.5F, 3, 3, 3),
                PartPose.offset(0, -4.5F, 0));

        // The head segment starts 5 units forward; each next one pivots at the end of the last,
        // 2 units back, so the chain is 10 units long.
        PartDefinition part = base;
        for (int i = 0; i < WIDTHS.length; i++) {
            float w = WIDTHS[i];
            part = part.addOrReplaceChild("seg" + i, CubeListBuilder.create()
                    .texOffs(0, i * 5).addBox(-w / 2, -3, 0, w, 3, 2),
                    PartPose.offset(0, 0, i == 0 ? -5 : 2));
        }

        return LayerDefinition.create(mesh, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    private ManaLeechLayer() {}
}
