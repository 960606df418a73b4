// Stand-in for Minecraft's CameraType: the view; the host has only the first-person one.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON;

    public boolean isFirstPerson() {
        return this == FIRST_PERSON;
    }
}
