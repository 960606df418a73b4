// Stand-in for Mojang's VertexFormat: a vertex layout (only drawing reads one) and the primitive modes.
package com.mojang.blaze3d.vertex;

public final class VertexFormat {
    VertexFormat() {}

    public enum Mode {
        TRIANGLES
    }
}
