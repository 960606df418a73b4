package dev.renleza.antimage.content;

import dev.renleza.antimage.Renleza;

import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/** Item tags of the mod: {@code #renleza:trophies}. */
public final class ModTags {
    /**
     * This is only a key; data tag files decide which items it holds.
     */
    public static final TagKey<Item> TROPHIES = ItemTags.create(Renleza.id("trophies"));

    private ModTags() {}
}
