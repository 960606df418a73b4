// Stand-in for Ars Nouveau's SpellBook: a caster tool item.
package com.hollingsworth.arsnouveau.common.items;

import com.hollingsworth.arsnouveau.api.item.ICasterTool;

import net.minecraft.world.item.Item;

public class SpellBook extends Item implements ICasterTool {
    public SpellBook(Properties properties) {
        super(properties);
    }
}
