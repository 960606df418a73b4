// Stand-in for Mojang's MeshData: a finished batch of vertices (counted, not uploaded).
package com.mojang.blaze3d.vertex;

public record MeshData(int vertexCount) {
}
