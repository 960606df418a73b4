// Stand-in for Minecraft's Language: the translation table loaded from the lang file.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public class Language {
    private static Language instance = new Language(Map.of());
    private final Map<String, String> table;

    private Language(Map<String, String> table) {
        this.table = table;
    }

    public static Language getInstance() {
        return instance;
    }

    /** Host: adds translations (the launcher loads en_us.json files through this). */
    public static void inject(Map<String, String> entries) {
        Map<String, String> merged = new HashMap<>(instance.table);
        merged.putAll(entries);
        instance = new Language(merged);
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }
}
