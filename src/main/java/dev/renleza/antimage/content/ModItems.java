/*
 * Registers the mod's items and its creative tab through NeoForge deferred registers under the
 * "renleza" namespace. Static fields initialise top to bottom, and each one queues a name with a
 * supplier; the supplier only builds the item when the registry event fires after register(bus)
 * has attached the registers to the mod bus. Private helpers build the armour, trinket, trophy and
 * rune families from a few arguments each. Calling get() on any holder here before item
 * registration has run has no item to return.
 */
package dev.renleza.antimage.content;

import dev.renleza.antimage.gameplay.Trinkets;
import dev.renleza.antimage.gameplay.Weapons;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds every renleza item and the creative tab. Fields register in declaration order, and the
 * tab lists items in that same order.
 */
public final class ModItems {

    /**
     * Must stay above every field that calls ITEMS, because static initialisers run in textual
     * order and an earlier field would read it as null. Each registered name becomes the id
     * renleza:<name>, so names must be unique within this register.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("renleza");

    /* ---- raw materials ---- */

    public static final DeferredItem<Item> NULL_SHARD = ITEMS.registerSimpleItem("null_shard",
            new Item.Properties().rarity(Rarity.UNCOMMON));

    public static final DeferredItem<Item> VOID_ESSENCE = ITEMS.registerSimpleItem("void_essence",
            new Item.Properties().rarity(Rarity.UNCOMMON));

    /* ---- tools & weapons ---- */

    public static final DeferredItem<NullbladeItem> NULLBLADE = ITEMS.register("nullblade", () ->
            new NullbladeItem(new Item.Properties().fireResistant().rarity(Rarity.EPIC)));

    /**
     * Forcing the glint override to true makes this stack render with the enchantment shimmer even
     * though it carries no enchantments.
     */
    public static final DeferredItem<Item> MAGE_SOUL = ITEMS.registerSimpleItem("mage_soul",
            new Item.Properties().rarity(Rarity.RARE).component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true));

    /* ---- weapons ---- */

    public static final DeferredItem<NullWeaponItem> NULL_DAGGER = ITEMS.register("null_dagger", () ->
            new NullWeaponItem(Weapons.Kind.DAGGER, 1, -1.6F, new Item.Properties().fireResistant().rarity(Rarity.RARE)));

    /**
     * The NullWeaponItem fields pass a kind from Weapons.Kind, an int and a float to one
     * constructor shape; the supplier runs lazily, so Weapons.Kind is only touched once the item
     * registry fires.
     */
    public static final DeferredItem<NullWeaponItem> VOID_SCYTHE = ITEMS.register("void_scythe", () ->
            new NullWeaponItem(Weapons.Kind.SCYTHE, 5, -3.0F, new Item.Properties().fireResistant().rarity(Rarity.EPIC)));

    public static final DeferredItem<NullWeaponItem> SPELLBREAKER_HAMMER = ITEMS.register("spellbreaker_hammer", () ->
            new NullWeaponItem(Weapons.Kind.HAMMER, 7, -3.3F, new Item.Properties().fireResistant().rarity(Rarity.EPIC)));

    /**
     * Unlike the other NullWeaponItem fields, the glaive uses a constructor overload with an extra
     * double argument of 1.5 before the properties.
     */
    public static final DeferredItem<NullWeaponItem> NULL_GLAIVE = ITEMS.register("null_glaive", () ->
            new NullWeaponItem(Weapons.Kind.GLAIVE, 5, -2.9F, 1.5,
                    new Item.Properties().fireResistant().rarity(Rarity.EPIC)));

    public static final DeferredItem<NullWeaponItem> SPELLTHIEF_GAUNTLETS = ITEMS.register("spellthief_gauntlets", () ->
            new NullWeaponItem(Weapons.Kind.GAUNTLET, 1, -1.6F, new Item.Properties().fireResistant().rarity(Rarity.RARE)));

    public static final DeferredItem<VoidcleaverItem> VOIDCLEAVER = ITEMS.register("voidcleaver", () ->
            new VoidcleaverItem(new Item.Properties().fireResistant().rarity(Rarity.EPIC)));

    /**
     * durability(...) sets the maximum damage and also limits the stack to one. The chakram and
     * the bow below are the only weapons here left without fireResistant().
     */
    public static final DeferredItem<RiftChakramItem> RIFT_CHAKRAM = ITEMS.register("rift_chakram", () ->
            new RiftChakramItem(new Item.Properties().durability(500).rarity(Rarity.RARE)));

    public static final DeferredItem<NullBowItem> NULL_BOW = ITEMS.register("null_bow", () ->
            new NullBowItem(new Item.Properties().durability(640).rarity(Rarity.RARE)));

    /* ---- armour ---- */

    /** The nullsteel set. */
    public static final DeferredItem<ArmorItem> NULLSTEEL_HELMET = armor("nullsteel_helmet", ArmorItem.Type.HELMET);
    /**
     * The nullsteel pieces go through the two-argument armor helper, so each one gets the
     * NULLSTEEL material, a durability multiplier of 37 and RARE rarity.
     */
    public static final DeferredItem<ArmorItem> NULLSTEEL_CHESTPLATE = armor("nullsteel_chestplate", ArmorItem.Type.CHESTPLATE);
    public static final DeferredItem<ArmorItem> NULLSTEEL_LEGGINGS = armor("nullsteel_leggings", ArmorItem.Type.LEGGINGS);
    public static final DeferredItem<ArmorItem> NULLSTEEL_BOOTS = armor("nullsteel_boots", ArmorItem.Type.BOOTS);

    /* ---- armour sets ---------------------------------------------------------- */

    /** Hunter's set. */
    public static final DeferredItem<ArmorItem> HUNTER_HOOD = armor("hunter_hood", ModArmorMaterials.HUNTER, ArmorItem.Type.HELMET, 25, Rarity.UNCOMMON);
    /**
     * Hunter pieces use multiplier 25, so the coat gets 16 × 25 = 400 durability and the boots 13
     * × 25 = 325.
     */
    public static final DeferredItem<ArmorItem> HUNTER_COAT = armor("hunter_coat", ModArmorMaterials.HUNTER, ArmorItem.Type.CHESTPLATE, 25, Rarity.UNCOMMON);
    public static final DeferredItem<ArmorItem> HUNTER_TROUSERS = armor("hunter_trousers", ModArmorMaterials.HUNTER, ArmorItem.Type.LEGGINGS, 25, Rarity.UNCOMMON);
    public static final DeferredItem<ArmorItem> HUNTER_BOOTS = armor("hunter_boots", ModArmorMaterials.HUNTER, ArmorItem.Type.BOOTS, 25, Rarity.UNCOMMON);

    /** Voidforged set. */
    public static final DeferredItem<ArmorItem> VOIDFORGED_HELMET = armor("voidforged_helmet", ModArmorMaterials.VOIDFORGED, ArmorItem.Type.HELMET, 42, Rarity.EPIC);
    /**
     * Voidforged uses the highest multiplier, 42, so the chestplate reaches 16 × 42 = 672
     * durability.
     */
    public static final DeferredItem<ArmorItem> VOIDFORGED_CHESTPLATE = armor("voidforged_chestplate", ModArmorMaterials.VOIDFORGED, ArmorItem.Type.CHESTPLATE, 42, Rarity.EPIC);
    public static final DeferredItem<ArmorItem> VOIDFORGED_LEGGINGS = armor("voidforged_leggings", ModArmorMaterials.VOIDFORGED, ArmorItem.Type.LEGGINGS, 42, Rarity.EPIC);
    public static final DeferredItem<ArmorItem> VOIDFORGED_BOOTS = armor("voidforged_boots", ModArmorMaterials.VOIDFORGED, ArmorItem.Type.BOOTS, 42, Rarity.EPIC);

    public static final DeferredItem<Item> INERT_CORE = ITEMS.registerSimpleItem("inert_core",
            new Item.Properties().rarity(Rarity.EPIC));

    /**
     * Shortcut for the nullsteel set that fixes the material, multiplier and rarity, so the four
     * nullsteel fields only vary name and slot.
     */
    private static DeferredItem<ArmorItem> armor(String name, ArmorItem.Type type) {
        return armor(name, ModArmorMaterials.NULLSTEEL, type, 37, Rarity.RARE);
    }

    /**
     * The cushion argument is the per-material multiplier that ArmorItem.Type scales by its slot
     * base (helmet 11, chestplate 16, leggings 15, boots 13); for example, a nullsteel helmet gets
     * 11 × 37 = 407. The material holder is captured by the supplier and only read when the item
     * is built.
     */
    private static DeferredItem<ArmorItem> armor(String name, Holder<ArmorMaterial> mat,
                                                  ArmorItem.Type type, int cushion, Rarity rarity) {
        return ITEMS.register(name, () -> new ArmorItem(mat, type,
                new Item.Properties().durability(type.getDurability(cushion)).rarity(rarity)));
    }

    public static final DeferredItem<Item> VOID_INGOT = ITEMS.registerSimpleItem("void_ingot",
            new Item.Properties().fireResistant().rarity(Rarity.RARE));

    public static final DeferredItem<Item> VOID_UPGRADE_TEMPLATE = ITEMS.registerSimpleItem("void_upgrade_template",
            new Item.Properties().rarity(Rarity.EPIC));

    /* ---- trinkets ---- */

    public static final DeferredItem<TrinketItem> VOID_AMULET = trinket(Trinkets.Type.VOID_AMULET, Rarity.RARE);
    public static final DeferredItem<TrinketItem> SIPHONER_BRACELET = trinket(Trinkets.Type.SIPHONER_BRACELET, Rarity.RARE);
    public static final DeferredItem<TrinketItem> RING_OF_SEVERING = trinket(Trinkets.Type.RING_OF_SEVERING, Rarity.UNCOMMON);
    public static final DeferredItem<TrinketItem> RING_OF_HUSH = trinket(Trinkets.Type.RING_OF_HUSH, Rarity.UNCOMMON);
    public static final DeferredItem<TrinketItem> REFLECTOR_BELT = trinket(Trinkets.Type.REFLECTOR_BELT, Rarity.RARE);
    public static final DeferredItem<TrinketItem> HUNTERS_CHARM = trinket(Trinkets.Type.HUNTERS_CHARM, Rarity.UNCOMMON);
    public static final DeferredItem<TrinketItem> EYE_OF_THE_RIFT = trinket(Trinkets.Type.EYE_OF_THE_RIFT, Rarity.EPIC);
    public static final DeferredItem<TrinketItem> SEAL_OF_THE_FIRST = trinket(Trinkets.Type.SEAL_OF_THE_FIRST, Rarity.EPIC);

    /**
     * Uses the enum's id field as the registry name, so each Trinkets.Type constant needs a
     * distinct id. Every trinket stacks to one.
     */
    private static DeferredItem<TrinketItem> trinket(Trinkets.Type type, Rarity rarity) {
        return ITEMS.register(type.id, () -> new TrinketItem(type,
                new Item.Properties().stacksTo(1).rarity(rarity)));
    }

    /** The trinket item for a type. */
    public static Item trinket(Trinkets.Type type) {
        // This switch expression has no default, so a new Trinkets.Type constant will not compile
        // until it gets a case here. Each branch calls get(), so this lookup only works once items
        // are registered.
        return switch (type) {
            case VOID_AMULET -> VOID_AMULET.get();
            case SIPHONER_BRACELET -> SIPHONER_BRACELET.get();
            case RING_OF_SEVERING -> RING_OF_SEVERING.get();
            case RING_OF_HUSH -> RING_OF_HUSH.get();
            case REFLECTOR_BELT -> REFLECTOR_BELT.get();
            case HUNTERS_CHARM -> HUNTERS_CHARM.get();
            case EYE_OF_THE_RIFT -> EYE_OF_THE_RIFT.get();
            case SEAL_OF_THE_FIRST -> SEAL_OF_THE_FIRST.get();
        };
    }

    /* ---- trophies ---- */

    public static final DeferredItem<Item> EMBER_HEART = trophy("ember_heart");
    public static final DeferredItem<Item> FROST_CORE = trophy("frost_core");
    public static final DeferredItem<Item> NECROTIC_PHYLACTERY = trophy("necrotic_phylactery");
    public static final DeferredItem<Item> SACRED_RELIC = trophy("sacred_relic");
    public static final DeferredItem<Item> EVOKER_FANG = trophy("evoker_fang");
    public static final DeferredItem<Item> CULTIST_BRAND = trophy("cultist_brand");

    /**
     * CovenSealItem is exposed as a plain DeferredItem<Item>, so callers that need its own methods
     * must cast.
     */
    public static final DeferredItem<Item> BROKEN_SEAL = ITEMS.register("broken_seal", () ->
            new CovenSealItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));

    /**
     * Trophies are plain items with no behaviour of their own, stacking to 16 at RARE rarity.
     */
    private static DeferredItem<Item> trophy(String name) {
        return ITEMS.registerSimpleItem(name, new Item.Properties().stacksTo(16).rarity(Rarity.RARE));
    }

    public static final DeferredItem<CodexItem> CODEX = ITEMS.register("codex", () ->
            new CodexItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));

    /**
     * Like BROKEN_SEAL, the SummoningSeal instance is typed as plain Item in its holder.
     */
    public static final DeferredItem<Item> ARCHMAGE_SEAL =
            ITEMS.register("archmage_seal", () -> new SummoningSeal(
                    new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));

    public static final DeferredItem<Item> NULLHEART = ITEMS.register("nullheart", () ->
            new NullheartItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant()));

    /** The rune system: a blank plus one item per rune type. */
    public static final DeferredItem<Item> RUNE_BLANK = ITEMS.registerSimpleItem("rune_blank", new Item.Properties());

    /**
     * The blank uses default properties, so it stacks to 64 at common rarity, while every rune
     * item stacks to 16 at RARE.
     */
    public static final DeferredItem<RuneItem> RUNE_WARDING = rune(RuneType.WARDING);
    public static final DeferredItem<RuneItem> RUNE_FLOW = rune(RuneType.FLOW);
    public static final DeferredItem<RuneItem> RUNE_HASTE = rune(RuneType.HASTE);
    public static final DeferredItem<RuneItem> RUNE_SIPHONING = rune(RuneType.SIPHONING);
    public static final DeferredItem<RuneItem> RUNE_REBOUND = rune(RuneType.REBOUND);

    /**
     * The registry name is "rune_" followed by the type's id(), so two RuneType values with the
     * same id() would collide in the register.
     */
    private static DeferredItem<RuneItem> rune(RuneType type) {
        return ITEMS.register("rune_" + type.id(), () ->
                new RuneItem(type, new Item.Properties().stacksTo(16).rarity(Rarity.RARE)));
    }

    /* ---- block items ---- */

    public static final DeferredItem<BlockItem> VOID_BRICKS =
            ITEMS.registerSimpleBlockItem(ModBlocks.VOID_BRICKS);
    /**
     * registerSimpleBlockItem gives each block item the same name as its block's holder, so these
     * depend on ModBlocks having registered a block under that name.
     */
    public static final DeferredItem<BlockItem> VOID_BRICK_SLAB =
            ITEMS.registerSimpleBlockItem(ModBlocks.VOID_BRICK_SLAB);
    public static final DeferredItem<BlockItem> VOID_BRICK_STAIRS =
            ITEMS.registerSimpleBlockItem(ModBlocks.VOID_BRICK_STAIRS);
    public static final DeferredItem<BlockItem> CHISELED_VOID_BRICKS =
            ITEMS.registerSimpleBlockItem(ModBlocks.CHISELED_VOID_BRICKS);
    public static final DeferredItem<BlockItem> NULL_CRYSTAL =
            ITEMS.registerSimpleBlockItem(ModBlocks.NULL_CRYSTAL);
    public static final DeferredItem<BlockItem> DEEPSLATE_NULL_ORE =
            ITEMS.registerSimpleBlockItem(ModBlocks.DEEPSLATE_NULL_ORE);
    public static final DeferredItem<BlockItem> NULL_FORGE =
            ITEMS.registerSimpleBlockItem(ModBlocks.NULL_FORGE);

    /* ---- spawn eggs ---- */

    public static final DeferredItem<DeferredSpawnEggItem> ARCHMAGE_SPAWN_EGG = ITEMS.register("archmage_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.ARCHMAGE, 0x1D1530, 0xC79B45, new Item.Properties()));

    /**
     * DeferredSpawnEggItem takes the entity type holder rather than the type, so the egg can be
     * built before ModEntities resolves. The two ints are the egg's base and spot colours.
     */
    public static final DeferredItem<DeferredSpawnEggItem> RIFT_ACOLYTE_SPAWN_EGG = ITEMS.register("rift_acolyte_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.RIFT_ACOLYTE, 0x2F1C52, 0xB04FD8, new Item.Properties()));

    public static final DeferredItem<DeferredSpawnEggItem> MANA_WRAITH_SPAWN_EGG = ITEMS.register("mana_wraith_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.MANA_WRAITH, 0x55609A, 0x8FF5E1, new Item.Properties()));

    public static final DeferredItem<DeferredSpawnEggItem> SPELLBOUND_KNIGHT_SPAWN_EGG = ITEMS.register("spellbound_knight_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.SPELLBOUND_KNIGHT, 0x2B2F3A, 0xC9BFF0, new Item.Properties()));

    public static final DeferredItem<DeferredSpawnEggItem> HEXCASTER_SPAWN_EGG = ITEMS.register("hexcaster_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.HEXCASTER, 0x1E2A14, 0x9BE05A, new Item.Properties()));

    public static final DeferredItem<DeferredSpawnEggItem> MANA_LEECH_SPAWN_EGG = ITEMS.register("mana_leech_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.MANA_LEECH, 0x3D2E61, 0xD98CF2, new Item.Properties()));

    public static final DeferredItem<DeferredSpawnEggItem> ARCANE_CONSTRUCT_SPAWN_EGG = ITEMS.register("arcane_construct_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.ARCANE_CONSTRUCT, 0x50545E, 0x8FF5E1, new Item.Properties()));

    public static final DeferredItem<DeferredSpawnEggItem> COVEN_WITCH_SPAWN_EGG = ITEMS.register("coven_witch_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.COVEN_WITCH, 0x3A0F1E, 0xFF8A4A, new Item.Properties()));

    public static final DeferredItem<DeferredSpawnEggItem> SEALED_ANTIMAGE_SPAWN_EGG = ITEMS.register("sealed_antimage_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.SEALED_ANTIMAGE, 0x4A4F5C, 0x8FF5E1, new Item.Properties()));

    /* ---- creative tab ---- */

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "renleza");

    /**
     * The icon supplier and displayItems callback run only when the tab is built and shown, so
     * they can safely call get() on items. displayItems walks every entry in ITEMS, including
     * block items and spawn eggs, so a newly registered item appears in the tab without further
     * changes. The title key "tab.renleza" needs a language entry.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            TABS.register("arsenal", () -> CreativeModeTab.builder()
                    .title(Component.translatable("tab.renleza"))
                    .icon(() -> NULLBLADE.get().getDefaultInstance())
                    .displayItems((params, output) -> ITEMS.getEntries().forEach(e -> output.accept(e.get())))
                    .build());

    /**
     * Only holds static registrations and is never instantiated.
     */
    private ModItems() {}

    /**
     * Both registers must be attached to the mod event bus during mod construction; otherwise none
     * of the holders above ever resolve.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
        TABS.register(bus);
    }
}
