// Stand-in for Iron's Spells' SyncedSpellData: whether its entity is casting.
package io.redspace.ironsspellbooks.capabilities.magic;

public class SyncedSpellData {
    private boolean casting;

    /** The spell, level and equipment slot of the cast are Iron's own bookkeeping, not kept here. */
    public void setIsCasting(boolean isCasting, String castingSpellId, int castingSpellLevel, String castingEquipmentSlot) {
        this.casting = isCasting;
    }

    public boolean isCasting() {
        return casting;
    }
}
