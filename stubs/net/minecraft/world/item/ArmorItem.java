// Stand-in for Minecraft's ArmorItem: a worn piece of a material, granting armor, toughness and knockback resistance in its slot.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

public class ArmorItem extends Item {
    private final Holder<ArmorMaterial> material;
    private final Type type;
    private ItemAttributeModifiers armorModifiers;

    public ArmorItem(Holder<ArmorMaterial> material, Type type, Item.Properties properties) {
        super(properties);
        this.material = material;
        this.type = type;
    }

    public Holder<ArmorMaterial> getMaterial() {
        return material;
    }

    /** Puts the piece on, handing back what was worn there. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // This stub equips one item split off the held stack and moves the old piece to the
        // inventory or drops it, whereas Minecraft swaps the whole held and worn stacks, lets
        // creative players keep the held stack, and fails when the worn piece carries Curse of
        // Binding.
        ItemStack held = player.getItemInHand(hand);
        ItemStack worn = player.getItemBySlot(type.slot);
        player.setItemSlot(type.slot, held.split(1));
        if (held.isEmpty()) return InteractionResultHolder.sidedSuccess(worn.copy(), level.isClientSide());
        if (!worn.isEmpty() && !player.getInventory().add(worn)) player.drop(worn, false);
        return InteractionResultHolder.sidedSuccess(held, level.isClientSide());
    }

    /** Built on first use, since the material holder resolves only after registration. */
    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers() {
        if (armorModifiers == null) {
            ArmorMaterial m = material.value();
            ResourceLocation id = ResourceLocation.withDefaultNamespace("armor." + type.name);
            ItemAttributeModifiers.Builder b = ItemAttributeModifiers.builder()
                    .add(Attributes.ARMOR, new AttributeModifier(id, m.getDefense(type), AttributeModifier.Operation.ADD_VALUE), type.group)
                    .add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, m.toughness(), AttributeModifier.Operation.ADD_VALUE), type.group);
            if (m.knockbackResistance() > 0)
                b.add(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(id, m.knockbackResistance(), AttributeModifier.Operation.ADD_VALUE), type.group);
            armorModifiers = b.build();
        }
        return armorModifiers;
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD, EquipmentSlotGroup.HEAD, 11, "helmet"),
        CHESTPLATE(EquipmentSlot.CHEST, EquipmentSlotGroup.CHEST, 16, "chestplate"),
        LEGGINGS(EquipmentSlot.LEGS, EquipmentSlotGroup.LEGS, 15, "leggings"),
        BOOTS(EquipmentSlot.FEET, EquipmentSlotGroup.FEET, 13, "boots"),
        BODY(EquipmentSlot.BODY, EquipmentSlotGroup.BODY, 16, "body");

        private final EquipmentSlot slot;
        private final EquipmentSlotGroup group;
        private final int durabilityBase;
        private final String name;

        Type(EquipmentSlot slot, EquipmentSlotGroup group, int durabilityBase, String name) {
            this.slot = slot;
            this.group = group;
            this.durabilityBase = durabilityBase;
            this.name = name;
        }

        public int getDurability(int factor) {
            return durabilityBase * factor;
        }
    }
}
