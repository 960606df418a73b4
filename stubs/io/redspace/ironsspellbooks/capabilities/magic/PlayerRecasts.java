// Stand-in for Iron's Spells' PlayerRecasts: the recasts a player holds.
package io.redspace.ironsspellbooks.capabilities.magic;

public class PlayerRecasts {
    /** No spell of the stand-in grants recasts, so a player never holds one to end. */
    public void removeAll(RecastResult result) {
    }
}
