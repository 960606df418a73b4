/*
 * Registers three armor materials in the "renleza" namespace through a deferred register, which
 * register(modBus) attaches to the mod event bus; the holders bind only after that. Each material
 * gives per-slot defense, then enchantability, equip sound, repair ingredient, one texture layer
 * named after the material, toughness and knockback resistance. Repair ingredients are suppliers,
 * so ModItems entries are read only when needed.
 */
package dev.renleza.antimage.content;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModArmorMaterials {
    private ModArmorMaterials() {}

    public static final DeferredRegister<ArmorMaterial> MATERIALS =
            DeferredRegister.create(Registries.ARMOR_MATERIAL, "renleza");

    /**
     * Nullsteel: 3/6/8/3 defense (boots, leggings, chestplate, helmet) and 8 on BODY,
     * enchantability 14, toughness 2.0, knockback resistance 0.05.
     */
    public static final Holder<ArmorMaterial> NULLSTEEL = MATERIALS.register("nullsteel",
            () -> new ArmorMaterial(
                    Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
                        map.put(ArmorItem.Type.BOOTS, 3);
                        map.put(ArmorItem.Type.LEGGINGS, 6);
                        map.put(ArmorItem.Type.CHESTPLATE, 8);
                        map.put(ArmorItem.Type.HELMET, 3);
                        // BODY is the slot used by animal armor rather than the four player
                        // pieces.
                        map.put(ArmorItem.Type.BODY, 8);
                    }),
                    14, SoundEvents.ARMOR_EQUIP_NETHERITE,
                    () -> Ingredient.of(ModItems.NULL_SHARD.get()),
                    List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("renleza", "nullsteel"))),
                    2.0F, 0.05F));

    /**
     * Hunter: the lightest set at 12 total over the four pieces, with the highest enchantability
     * (18) and no toughness or knockback resistance.
     */
    public static final Holder<ArmorMaterial> HUNTER = MATERIALS.register("hunter",
            () -> new ArmorMaterial(
                    Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
                        map.put(ArmorItem.Type.BOOTS, 1);
                        map.put(ArmorItem.Type.LEGGINGS, 4);
                        map.put(ArmorItem.Type.CHESTPLATE, 5);
                        map.put(ArmorItem.Type.HELMET, 2);
                        map.put(ArmorItem.Type.BODY, 5);
                    }),
                    18, SoundEvents.ARMOR_EQUIP_LEATHER,
                    () -> Ingredient.of(ModItems.VOID_ESSENCE.get()),
                    List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("renleza", "hunter"))),
                    0.0F, 0.0F));

    /**
     * Voidforged: the same four-piece defense as nullsteel but 11 on BODY, toughness 3.5 and
     * knockback resistance 0.12.
     */
    public static final Holder<ArmorMaterial> VOIDFORGED = MATERIALS.register("voidforged",
            () -> new ArmorMaterial(
                    Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
                        map.put(ArmorItem.Type.BOOTS, 3);
                        map.put(ArmorItem.Type.LEGGINGS, 6);
                        map.put(ArmorItem.Type.CHESTPLATE, 8);
                        map.put(ArmorItem.Type.HELMET, 3);
                        map.put(ArmorItem.Type.BODY, 11);
                    }),
                    15, SoundEvents.ARMOR_EQUIP_NETHERITE,
                    () -> Ingredient.of(ModItems.VOID_INGOT.get()),
                    List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("renleza", "voidforged"))),
                    3.5F, 0.12F));

    /**
     * Must run during mod construction, before registry events fire, or the holders above never
     * bind.
     */
    public static void register(IEventBus modBus) {
        MATERIALS.register(modBus);
    }
}
