// Stand-in for Iron's Spells' PlayerRecasts: the recasts a player holds, by spell id.
package io.redspace.ironsspellbooks.capabilities.magic;

import java.util.HashMap;
import java.util.Map;

public class PlayerRecasts {
    /** No spell of the stand-in grants recasts, so this stays empty. */
    private final Map<String, Integer> recasts = new HashMap<>();

    /** Ends every held recast for the given reason. */
    public void removeAll(RecastResult result) {
        recasts.clear();
    }
}
