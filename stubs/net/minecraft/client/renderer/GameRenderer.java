// Stand-in for Minecraft's GameRenderer: the named core shaders.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");

    public static ShaderInstance getPositionColorShader() {
        return POSITION_COLOR;
    }
}
