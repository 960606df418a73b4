// Stand-in for Minecraft's Options: the client settings the mod reads, and the registered key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public boolean hideGui;
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    private final OptionInstance<Double> screenEffectScale = new OptionInstance<>(1.0);
    private final CameraType cameraType = CameraType.FIRST_PERSON;

    public OptionInstance<Double> screenEffectScale() {
        return screenEffectScale;
    }

    public CameraType getCameraType() {
        return cameraType;
    }
}
