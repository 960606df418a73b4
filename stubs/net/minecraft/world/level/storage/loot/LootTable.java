// Stand-in for Minecraft's LootTable: pools of weighted item entries with roll and count ranges, read from loot JSON.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Reads and rolls loot with no conditions, luck, bonus rolls or function but set_count, and treats
 * every entry type other than an item as empty, unlike Minecraft's loot tables, which decode
 * through codecs and roll with LootParams.
 */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<Pool> pools;

    public LootTable(List<Pool> pools) {
        this.pools = List.copyOf(pools);
    }

    /** Host: reads a data/<ns>/loot_table JSON file (item and empty entries, set_count, constant or uniform numbers). */
    public static LootTable fromJson(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        if (json.has("pools")) {
            for (JsonElement p : json.getAsJsonArray("pools")) {
                JsonObject pool = p.getAsJsonObject();
                List<Entry> entries = new ArrayList<>();
                for (JsonElement e : pool.getAsJsonArray("entries")) {
                    JsonObject entry = e.getAsJsonObject();
                    String type = entry.has("type") ? entry.get("type").getAsString() : "minecraft:item";
                    Item item = null;
                    if (type.equals("minecraft:item")) {
                        ResourceLocation id = ResourceLocation.parse(entry.get("name").getAsString());
                        if (!BuiltInRegistries.ITEM.containsKey(id)) throw new IllegalArgumentException("Unknown item " + id);
                        item = BuiltInRegistries.ITEM.get(id);
                    }
                    Range count = new Range(1, 1);
                    if (entry.has("functions")) {
                        for (JsonElement f : entry.getAsJsonArray("functions")) {
                            JsonObject fn = f.getAsJsonObject();
                            if (fn.get("function").getAsString().equals("minecraft:set_count")) count = Range.of(fn.get("count"));
                        }
                    }
                    entries.add(new Entry(item, entry.has("weight") ? entry.get("weight").getAsInt() : 1, count));
                }
                pools.add(new Pool(pool.has("rolls") ? Range.of(pool.get("rolls")) : new Range(1, 1), entries));
            }
        }
        return new LootTable(pools);
    }

    /** Rolls every pool: each roll picks one entry by weight. */
    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (Pool pool : pools) {
            int total = pool.entries.stream().mapToInt(Entry::weight).sum();
            for (int n = pool.rolls.roll(random); n > 0 && total > 0; n--) {
                int pick = random.nextInt(total);
                for (Entry e : pool.entries) {
                    pick -= e.weight;
                    if (pick < 0) {
                        int count = e.count.roll(random);
                        if (e.item != null && count > 0) out.add(new ItemStack(e.item, count));
                        break;
                    }
                }
            }
        }
        return out;
    }

    /** Puts the rolled stacks into random empty slots of the container. */
    public void fill(Container container, RandomSource random) {
        List<Integer> empty = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) if (container.getItem(i).isEmpty()) empty.add(i);
        for (ItemStack stack : getRandomItems(random)) {
            if (empty.isEmpty()) break;
            // Each stack goes whole into one slot. Minecraft splits stacks above the item's stack
            // size and spreads stacks over spare empty slots, which this stub doesn't do.
            container.setItem(empty.remove(random.nextInt(empty.size())), stack);
        }
    }

    public record Pool(Range rolls, List<Entry> entries) {
    }

    /** An item entry (item null for an empty entry). */
    public record Entry(Item item, int weight, Range count) {
    }

    /** A whole-number range rolled uniformly, both ends included. */
    public record Range(int min, int max) {
        static Range of(JsonElement json) {
            if (json.isJsonPrimitive()) {
                int v = (int) Math.floor(json.getAsFloat());
                return new Range(v, v);
            }
            JsonObject o = json.getAsJsonObject();
            if (o.has("value")) return of(o.get("value"));
            return new Range((int) Math.floor(o.get("min").getAsFloat()), (int) Math.floor(o.get("max").getAsFloat()));
        }

        int roll(RandomSource random) {
            return max <= min ? min : min + random.nextInt(max - min + 1);
        }
    }
}
