// Stand-in for Minecraft's AdvancementRequirements: groups of criteria; done when each group has one met.
package net.minecraft.advancements;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public record AdvancementRequirements(List<List<String>> requirements) {
    public static AdvancementRequirements allOf(Collection<String> criteria) {
        return new AdvancementRequirements(criteria.stream().map(List::of).toList());
    }

    public boolean test(Predicate<String> met) {
        return !requirements.isEmpty() && requirements.stream().allMatch(group -> group.stream().anyMatch(met));
    }

    public Set<String> names() {
        return requirements.stream().flatMap(List::stream).collect(java.util.stream.Collectors.toSet());
    }
}
