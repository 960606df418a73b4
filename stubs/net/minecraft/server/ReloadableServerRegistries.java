// Stand-in for Minecraft's ReloadableServerRegistries: loot tables looked up in the server's loot table registry.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    public static class Holder {
        private final RegistryAccess access;

        public Holder(RegistryAccess access) {
            this.access = access;
        }

        /** The table, or LootTable.EMPTY when none was loaded under the key. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            LootTable table = access.registryOrThrow(Registries.LOOT_TABLE).get(key.location());
            return table != null ? table : LootTable.EMPTY;
        }
    }
}
