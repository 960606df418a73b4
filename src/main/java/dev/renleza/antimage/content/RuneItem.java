package dev.renleza.antimage.content;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * A rune item of a given {@link RuneType}; its tooltip names the rune's effect and it always glints.
 */
public final class RuneItem extends Item {

    private final RuneType type;

    public RuneItem(RuneType type, Properties properties) {
        super(properties);
        this.type = type;
    }

    public RuneType type() {
        return type;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The key is built from the id, for example "rune.renleza.haste.effect", styled with the
        // rune's formatting.
        tooltip.add(Component.translatable("rune.renleza." + type.id() + ".effect")
                .withStyle(type.format()));
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // Glints regardless of stack contents.
        return true;
    }
}
