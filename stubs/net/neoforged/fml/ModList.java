// Stand-in for FML's ModList: which mods are installed; the launcher names them with setLoaded.
package net.neoforged.fml;

import java.util.HashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new HashSet<>();

    private ModList() {}

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    public static void setLoaded(String... modIds) {
        INSTANCE.loaded.addAll(Set.of(modIds));
    }
}
