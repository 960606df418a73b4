// Stand-in for Minecraft's EquipmentSlotGroup: the slots an item attribute modifier applies in.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    MAINHAND, FEET, LEGS, CHEST, HEAD, BODY;

    /** Each group used here is the one slot of the same name. */
    public boolean test(EquipmentSlot slot) {
        return slot.name().equals(name());
    }
}
