// Stand-in for the Iron's Spells 'n Spellbooks mod: its registries, filled on the mod bus only when installed.
package io.redspace.ironsspellbooks;

import io.redspace.ironsspellbooks.entity.mobs.SpellCastingMob;
import io.redspace.ironsspellbooks.entity.mobs.SummonedVex;
import io.redspace.ironsspellbooks.entity.spells.MagicProjectile;
import io.redspace.ironsspellbooks.entity.spells.ice_tomb.IceTombEntity;
import io.redspace.ironsspellbooks.item.SpellBook;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Host entry: the launcher calls install(modBus) when --mods names irons_spellbooks. It adds the
 * max_mana attribute (on players), a spell book, the mages, the ice tomb, the summoned vex and one
 * projectile type per projectile spell, all in the irons_spellbooks namespace.
 */
public final class IronsSpellbooks {
    public static final String MODID = "irons_spellbooks";

    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, MODID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, MODID);

    public static final DeferredHolder<Attribute, Attribute> MAX_MANA = ATTRIBUTES.register("max_mana",
            () -> new RangedAttribute("attribute.irons_spellbooks.max_mana", 100, 0, 1_000_000));

    public static final DeferredItem<SpellBook> SPELL_BOOK = ITEMS.register("copper_spell_book",
            () -> new SpellBook(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<EntityType<?>, EntityType<IceTombEntity>> ICE_TOMB = ENTITIES.register("ice_tomb",
            () -> EntityType.Builder.<IceTombEntity>of(IceTombEntity::new, MobCategory.MISC)
                    .sized(1.2F, 2.2F).build(MODID + ":ice_tomb"));

    public static final DeferredHolder<EntityType<?>, EntityType<SummonedVex>> SUMMONED_VEX = ENTITIES.register("summoned_vex",
            () -> EntityType.Builder.<SummonedVex>of(SummonedVex::new, MobCategory.MONSTER)
                    .sized(0.4F, 0.8F).build(MODID + ":summoned_vex"));

    /** Projectile spell path to the type of its projectile, which has the same path. */
    public static final Map<String, DeferredHolder<EntityType<?>, EntityType<MagicProjectile>>> PROJECTILES = new LinkedHashMap<>();

    /** Mage path to the spell it casts; fire_boss and dead_king are the bosses. */
    private static final Map<String, String> MAGES = new LinkedHashMap<>();
    private static final Map<String, DeferredHolder<EntityType<?>, EntityType<SpellCastingMob>>> MAGE_TYPES = new LinkedHashMap<>();

    static {
        // Every projectile spell shares the one MagicProjectile class in this stub, whereas Iron's
        // Spells gives each spell its own projectile class.
        for (String path : List.of("firebolt", "fireball", "magma_bomb", "flaming_barrage", "icicle", "snowball",
                "magic_missile", "poison_arrow", "lightning_lance", "blood_needles", "blood_slash", "wither_skull", "acid_orb")) {
            PROJECTILES.put(path, ENTITIES.register(path, () -> EntityType.Builder.<MagicProjectile>of(MagicProjectile::new,
                    MobCategory.MISC).sized(0.5F, 0.5F).build(MODID + ":" + path)));
        }
        MAGES.put("pyromancer", "firebolt");
        MAGES.put("cryomancer", "icicle");
        MAGES.put("necromancer", "blood_needles");
        MAGES.put("priest", "fortify");
        MAGES.put("archevoker", "summon_vex");
        MAGES.put("cultist", "blood_slash");
        MAGES.put("fire_boss", "fireball");
        MAGES.put("dead_king", "wither_skull");
        // Each mage here is a SpellCastingMob with one spell, whereas Iron's Spells' mages are
        // separate classes casting several spells.
        MAGES.forEach((path, spell) -> MAGE_TYPES.put(path, ENTITIES.register(path,
                () -> EntityType.Builder.<SpellCastingMob>of((type, level) -> new SpellCastingMob(type, level, MODID + ":" + spell),
                        MobCategory.MONSTER).sized(0.6F, 1.95F).build(MODID + ":" + path))));
    }

    private IronsSpellbooks() {}

    public static void install(IEventBus modBus) {
        ATTRIBUTES.register(modBus);
        ITEMS.register(modBus);
        ENTITIES.register(modBus);
        modBus.addListener(IronsSpellbooks::attributes);
        modBus.addListener(IronsSpellbooks::playerAttributes);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        // The two bosses have ten times a mage's health.
        MAGE_TYPES.forEach((path, type) -> event.put(type.get(),
                SpellCastingMob.attributes(path.endsWith("_boss") || path.equals("dead_king") ? 300 : 30).build()));
        event.put(SUMMONED_VEX.get(), Vex.createAttributes().build());
    }

    private static void playerAttributes(EntityAttributeModificationEvent event) {
        // Players get only max_mana here, while Iron's Spells also adds its other magic
        // attributes.
        event.add(EntityType.PLAYER, MAX_MANA);
    }
}
