// Stand-in for Minecraft's AdvancementProgress: which criteria of one advancement a player has met.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

/**
 * Met criteria only, without the game's time each was met.
 */
public class AdvancementProgress {
    private final Set<String> granted = new HashSet<>();
    private AdvancementRequirements requirements = new AdvancementRequirements(java.util.List.of());

    public void update(AdvancementRequirements requirements) {
        this.requirements = requirements;
        granted.retainAll(requirements.names());
    }

    public boolean grantProgress(String criterion) {
        return requirements.names().contains(criterion) && granted.add(criterion);
    }

    public boolean isDone() {
        return requirements.test(granted::contains);
    }
}
