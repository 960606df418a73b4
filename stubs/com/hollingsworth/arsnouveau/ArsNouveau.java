// Stand-in for the Ars Nouveau mod: its registries, player mana and mana regeneration, added only when installed.
package com.hollingsworth.arsnouveau;

import com.hollingsworth.arsnouveau.api.event.ManaRegenCalcEvent;
import com.hollingsworth.arsnouveau.api.mana.IManaCap;
import com.hollingsworth.arsnouveau.common.block.SourceJar;
import com.hollingsworth.arsnouveau.common.block.tile.SourceJarTile;
import com.hollingsworth.arsnouveau.common.entity.WildenEntity;
import com.hollingsworth.arsnouveau.common.items.SpellBook;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Host entry: the launcher calls install(modBus) when --mods names ars_nouveau. It adds a caster
 * tool (the novice spell book), the source gem and abjuration essence items, the source jar with
 * its tile, the four wilden, the mana capability on players and its regeneration.
 */
public final class ArsNouveau {
    public static final String MODID = "ars_nouveau";
    /** Mana regained each second before ManaRegenCalcEvent listeners adjust it. */
    private static final double BASE_REGEN = 5.0;

    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    private static final DeferredRegister<BlockEntityType<?>> TILES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, MODID);

    public static final DeferredItem<SpellBook> NOVICE_SPELL_BOOK = ITEMS.register("novice_spell_book",
            () -> new SpellBook(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> SOURCE_GEM = ITEMS.registerSimpleItem("source_gem", new Item.Properties());
    public static final DeferredItem<Item> ABJURATION_ESSENCE = ITEMS.registerSimpleItem("abjuration_essence", new Item.Properties());

    public static final DeferredBlock<SourceJar> SOURCE_JAR = BLOCKS.register("source_jar",
            () -> new SourceJar(BlockBehaviour.Properties.of().strength(2.0F).noOcclusion()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SourceJarTile>> SOURCE_JAR_TILE = TILES.register("source_jar",
            () -> BlockEntityType.Builder.of(SourceJarTile::new, SOURCE_JAR.get()).build(null));

    /** Wilden path to its health; wilden_boss is the chimera. */
    private static final Map<String, Double> WILDEN = new LinkedHashMap<>();
    private static final Map<String, DeferredHolder<EntityType<?>, EntityType<WildenEntity>>> WILDEN_TYPES = new LinkedHashMap<>();

    static {
        WILDEN.put("wilden_hunter", 20.0);
        WILDEN.put("wilden_stalker", 18.0);
        WILDEN.put("wilden_guardian", 30.0);
        WILDEN.put("wilden_boss", 250.0);
        WILDEN.forEach((path, health) -> WILDEN_TYPES.put(path, ENTITIES.register(path,
                () -> EntityType.Builder.<WildenEntity>of(WildenEntity::new, MobCategory.MONSTER)
                        .sized(0.9F, 1.4F).build(MODID + ":" + path))));
    }

    private ArsNouveau() {}

    public static void install(IEventBus modBus) {
        ITEMS.register(modBus);
        BLOCKS.register(modBus);
        TILES.register(modBus);
        ENTITIES.register(modBus);
        modBus.addListener(ArsNouveau::attributes);
        CapabilityRegistry.register();
        NeoForge.EVENT_BUS.addListener(ArsNouveau::regenerate);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        WILDEN_TYPES.forEach((path, type) -> event.put(type.get(), WildenEntity.attributes(WILDEN.get(path)).build()));
    }

    /** Once a second, a server player regains mana as ManaRegenCalcEvent decides, up to the max. */
    private static void regenerate(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide() || player.tickCount % 20 != 0) return;
        IManaCap mana = player.getCapability(CapabilityRegistry.MANA_CAPABILITY);
        if (mana == null) return;
        double regen = NeoForge.EVENT_BUS.post(new ManaRegenCalcEvent(player, BASE_REGEN)).getRegen();
        mana.setMana(Math.min(mana.getMaxMana(), mana.getCurrentMana() + regen));
    }
}
