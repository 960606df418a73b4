/*
 * Poses a five-segment leech model every frame from its age and walk amount. The constructor
 * follows a nested chain, root to seg0 to seg1 and onward, so each segment is a child of the one
 * before and its yaw adds to every segment behind it. setupAnim resets all parts before writing
 * values, so nothing carries over between frames.
 */
package dev.renleza.antimage.client.model;

import dev.renleza.antimage.content.ManaLeechEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Segmented leech: a chain of five body segments that ripple side to side,
 * faster while moving, with a pulsing bubble on the root.
 */
public final class ManaLeechModel extends HierarchicalModel<ManaLeechEntity> {
    private final ModelPart root;
    private final ModelPart bubble;
    private final ModelPart[] segments = new ModelPart[5];

    public ManaLeechModel(ModelPart root) {
        this.root = root.getChild("root");
        bubble = this.root.getChild("bubble");
        ModelPart part = this.root;
        for(int i = 0; i < segments.length; i++) {
            // Each lookup starts from the previous part, so the mesh must nest every segN inside
            // seg(N-1), not beside it.
            part = part.getChild("seg" + i);
            segments[i] = part;
        }
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(ManaLeechEntity entity, float limbSwing, float limbSwingAmount, float age, float headYaw, float headPitch) {
        root().getAllParts().forEach(ModelPart::resetPose);
        // At rest the wave advances 0.35 radians per tick; at full walk amount (1.0) it advances
        // 0.95.
        float speed = 0.35F + limbSwingAmount * 0.6F;
        // The root rises between 1 and 3 units, since negative y is up, repeating about every 52
        // ticks (2π / 0.12).
        this.root.y -= 2.0F + Mth.sin(age * 0.12F) * 1.0F;

        for(int i = 0; i < segments.length; i++) {
            // Each segment lags 0.9 radians behind the one before, so the sway travels down the
            // body.
            segments[i].yRot = Mth.sin(age * speed - i * 0.9F) * 0.35F;
            segments[i].xRot = Mth.cos(age * speed * 0.7F - i * 0.9F) * 0.05F;
        }

        // Pulse stays between 0.92 and 1.08.
        float pulse = 1.0F + Mth.sin(age * 0.25F) * 0.08F;
        bubble.xScale = pulse;
        bubble.yScale = pulse;
        bubble.zScale = pulse;
        // Half the head yaw in radians; 40° gives about 0.35.
        bubble.yRot = headYaw * ((float)Math.PI / 180F) * 0.5F;
    }
}
