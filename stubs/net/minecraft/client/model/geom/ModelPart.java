// Stand-in for Minecraft's ModelPart: a posed part with named children; render draws nothing.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import org.joml.Vector3f;

public final class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public float xScale = 1, yScale = 1, zScale = 1;
    public boolean visible = true;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    /**
     * Takes no cube list, unlike Minecraft's constructor, so a part here holds only its pose,
     * scale, visibility and children.
     */
    public ModelPart(Map<String, ModelPart> children) {
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public boolean hasChild(String name) {
        return children.containsKey(name);
    }

    public Stream<ModelPart> getAllParts() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::getAllParts));
    }

    public void loadPose(PartPose pose) {
        x = pose.x;
        y = pose.y;
        z = pose.z;
        xRot = pose.xRot;
        yRot = pose.yRot;
        zRot = pose.zRot;
        xScale = 1;
        yScale = 1;
        zScale = 1;
    }

    public void setInitialPose(PartPose pose) {
        initialPose = pose;
    }

    public void resetPose() {
        loadPose(initialPose);
    }

    public void copyFrom(ModelPart other) {
        x = other.x;
        y = other.y;
        z = other.z;
        xRot = other.xRot;
        yRot = other.yRot;
        zRot = other.zRot;
        xScale = other.xScale;
        yScale = other.yScale;
        zScale = other.zScale;
    }

    public void offsetPos(Vector3f v) {
        x += v.x;
        y += v.y;
        z += v.z;
    }

    public void offsetRotation(Vector3f v) {
        xRot += v.x;
        yRot += v.y;
        zRot += v.z;
    }

    public void offsetScale(Vector3f v) {
        xScale += v.x;
        yScale += v.y;
        zScale += v.z;
    }

    /** Drawing is a no-op. */
    public void render(PoseStack pose, VertexConsumer buffer, int light, int overlay) {}

    /** Drawing is a no-op. */
    public void render(PoseStack pose, VertexConsumer buffer, int light, int overlay, int color) {}
}
