/*
 * Declares thirteen entity types through one deferred register and hooks their setup into the mod
 * event bus. Each holder's supplier builds its type lazily when the register fires, so calling
 * get() on a holder only works after registration. The attribute and spawn-placement listeners run
 * later on the same bus and read the holders at that point. Nine types get attribute sets. Five
 * monster types get spawn placement rules, and the chakram, lance, bolt and seal wheel types get
 * neither.
 */
package dev.renleza.antimage.content;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {
  /**
   * The class holds only static members and is never instantiated.
   */
  private ModEntities() {}

  /**
   * The namespace must match the "renleza:" prefix passed to every build call below.
   */
  public static final DeferredRegister<EntityType<?>> TYPES =
      DeferredRegister.create(Registries.ENTITY_TYPE, "renleza");

  /**
   * The hitbox is 1.0 block wide and 3.1 tall, and the 2.55 eye height sits inside that height.
   * The tracking range is counted in chunks, so clients within 10 chunks receive this entity.
   * fireImmune stops fire and lava damage.
   */
  public static final DeferredHolder<EntityType<?>, EntityType<ArchmageEntity>> ARCHMAGE =
      TYPES.register(
          "archmage",
          () ->
              EntityType.Builder.of(ArchmageEntity::new, MobCategory.MONSTER)
                  .sized(1.0F, 3.1F)
                  .eyeHeight(2.55F)
                  .fireImmune()
                  .clientTrackingRange(10)
                  .build("renleza:archmage"));

  /**
   * This is the same 0.6 by 1.95 hitbox and 1.62 eye height used for the hexcaster.
   */
  public static final DeferredHolder<EntityType<?>, EntityType<RiftAcolyteEntity>> RIFT_ACOLYTE =
      TYPES.register(
          "rift_acolyte",
          () ->
              EntityType.Builder.of(RiftAcolyteEntity::new, MobCategory.MONSTER)
                  .sized(0.6F, 1.95F)
                  .eyeHeight(1.62F)
                  .clientTrackingRange(8)
                  .build("renleza:rift_acolyte"));

  public static final DeferredHolder<EntityType<?>, EntityType<ManaWraithEntity>> MANA_WRAITH =
      TYPES.register(
          "mana_wraith",
          () ->
              EntityType.Builder.of(ManaWraithEntity::new, MobCategory.MONSTER)
                  .sized(0.7F, 1.8F)
                  .eyeHeight(1.45F)
                  .clientTrackingRange(8)
                  .build("renleza:mana_wraith"));

  public static final DeferredHolder<EntityType<?>, EntityType<CovenWitchEntity>> COVEN_WITCH =
      TYPES.register(
          "coven_witch",
          () ->
              EntityType.Builder.of(CovenWitchEntity::new, MobCategory.MONSTER)
                  .sized(0.7F, 2.3F)
                  .eyeHeight(1.95F)
                  .fireImmune()
                  .clientTrackingRange(10)
                  .build("renleza:coven_witch"));

  /**
   * This type is registered under MISC rather than MONSTER, so the category's natural spawning
   * caps do not count it. It still gets an attribute set below.
   */
  public static final DeferredHolder<EntityType<?>, EntityType<SealedAntimageEntity>> SEALED_ANTIMAGE =
      TYPES.register(
          "sealed_antimage",
          () ->
              EntityType.Builder.of(SealedAntimageEntity::new, MobCategory.MISC)
                  .sized(0.7F, 2.0F)
                  .eyeHeight(1.7F)
                  .fireImmune()
                  .clientTrackingRange(10)
                  .build("renleza:sealed_antimage"));

  public static final DeferredHolder<EntityType<?>, EntityType<SpellboundKnightEntity>>
      SPELLBOUND_KNIGHT =
          TYPES.register(
              "spellbound_knight",
              () ->
                  EntityType.Builder.of(SpellboundKnightEntity::new, MobCategory.MONSTER)
                      .sized(0.7F, 2.0F)
                      .eyeHeight(1.74F)
                      .clientTrackingRange(8)
                      .build("renleza:spellbound_knight"));

  public static final DeferredHolder<EntityType<?>, EntityType<HexcasterEntity>> HEXCASTER =
      TYPES.register(
          "hexcaster",
          () ->
              EntityType.Builder.of(HexcasterEntity::new, MobCategory.MONSTER)
                  .sized(0.6F, 1.95F)
                  .eyeHeight(1.62F)
                  .clientTrackingRange(8)
                  .build("renleza:hexcaster"));

  /**
   * This is a very low hitbox: its 0.13 eye height must stay under the 0.3 height.
   */
  public static final DeferredHolder<EntityType<?>, EntityType<ManaLeechEntity>> MANA_LEECH =
      TYPES.register(
          "mana_leech",
          () ->
              EntityType.Builder.of(ManaLeechEntity::new, MobCategory.MONSTER)
                  .sized(0.45F, 0.3F)
                  .eyeHeight(0.13F)
                  .clientTrackingRange(8)
                  .build("renleza:mana_leech"));

  /**
   * No eyeHeight is set, so the builder's default eye height, derived from the 2.7 height,
   * applies.
   */
  public static final DeferredHolder<EntityType<?>, EntityType<ArcaneConstructEntity>> ARCANE_CONSTRUCT =
      TYPES.register(
          "arcane_construct",
          () ->
              EntityType.Builder.of(ArcaneConstructEntity::new, MobCategory.MONSTER)
                  .sized(1.4F, 2.7F)
                  .clientTrackingRange(10)
                  .build("renleza:arcane_construct"));

  /**
   * updateInterval(1) sends position updates every tick instead of the type's default interval,
   * which keeps fast-moving projectiles smooth on clients. The range of 6 chunks is the shortest
   * used here.
   */
  public static final DeferredHolder<EntityType<?>, EntityType<RiftChakramEntity>> RIFT_CHAKRAM =
      TYPES.register(
          "rift_chakram",
          () ->
              EntityType.Builder.of(RiftChakramEntity::new, MobCategory.MISC)
                  .sized(0.5F, 0.25F)
                  .clientTrackingRange(6)
                  .updateInterval(1)
                  .build("renleza:rift_chakram"));

  public static final DeferredHolder<EntityType<?>, EntityType<NullLanceEntity>> NULL_LANCE =
      TYPES.register(
          "null_lance",
          () ->
              EntityType.Builder.of(NullLanceEntity::new, MobCategory.MISC)
                  .sized(0.5F, 0.5F)
                  .clientTrackingRange(6)
                  .updateInterval(1)
                  .build("renleza:null_lance"));

  public static final DeferredHolder<EntityType<?>, EntityType<ArcaneBoltEntity>> ARCANE_BOLT =
      TYPES.register(
          "arcane_bolt",
          () ->
              EntityType.Builder.of(ArcaneBoltEntity::new, MobCategory.MISC)
                  .sized(0.4F, 0.4F)
                  .clientTrackingRange(6)
                  .updateInterval(1)
                  .build("renleza:arcane_bolt"));

  /**
   * This type shares the per-tick updates of the three projectile types, but its 8-chunk range
   * matches the ordinary mobs.
   */
  public static final DeferredHolder<EntityType<?>, EntityType<SealWheelEntity>> SEAL_WHEEL =
      TYPES.register(
          "seal_wheel",
          () ->
              EntityType.Builder.of(SealWheelEntity::new, MobCategory.MISC)
                  .sized(1.0F, 1.2F)
                  .clientTrackingRange(8)
                  .updateInterval(1)
                  .build("renleza:seal_wheel"));

  /**
   * Call this once with the mod event bus during mod construction. Without it the deferred entries
   * are never registered, and any get() call in the listeners would fail.
   */
  public static void register(IEventBus bus) {
    TYPES.register(bus);
    bus.addListener(ModEntities::attributes);
    bus.addListener(ModEntities::placements);
  }

  /**
   * Each listed type's static attributes() builder is built here. A living type left out of this
   * method would have no default attribute map when spawned.
   */
  private static void attributes(final EntityAttributeCreationEvent event) {
    event.put(ARCHMAGE.get(), ArchmageEntity.attributes().build());
    event.put(RIFT_ACOLYTE.get(), RiftAcolyteEntity.attributes().build());
    event.put(MANA_WRAITH.get(), ManaWraithEntity.attributes().build());
    event.put(COVEN_WITCH.get(), CovenWitchEntity.attributes().build());
    event.put(SEALED_ANTIMAGE.get(), SealedAntimageEntity.attributes().build());
    event.put(SPELLBOUND_KNIGHT.get(), SpellboundKnightEntity.attributes().build());
    event.put(HEXCASTER.get(), HexcasterEntity.attributes().build());
    event.put(MANA_LEECH.get(), ManaLeechEntity.attributes().build());
    event.put(ARCANE_CONSTRUCT.get(), ArcaneConstructEntity.attributes().build());
  }

  /**
   * Every registration uses REPLACE, so it overrides any placement already set for the same type
   * rather than combining with it. MOTION_BLOCKING_NO_LEAVES places spawns on the top solid
   * surface while ignoring leaves. checkMonsterSpawnRules applies the standard monster checks for
   * darkness and difficulty.
   */
  private static void placements(final RegisterSpawnPlacementsEvent event) {
    event.register(
        RIFT_ACOLYTE.get(),
        SpawnPlacementTypes.ON_GROUND,
        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
        Monster::checkMonsterSpawnRules,
        RegisterSpawnPlacementsEvent.Operation.REPLACE);

    // These three types take exactly the acolyte's settings. The element type EntityType<? extends
    // Monster> means each of their entity classes must extend Monster for this list to compile.
    for (EntityType<? extends Monster> t :
        List.of(SPELLBOUND_KNIGHT.get(), HEXCASTER.get(), MANA_LEECH.get())) {
      event.register(
          t,
          SpawnPlacementTypes.ON_GROUND,
          Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
          Monster::checkMonsterSpawnRules,
          RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    // NO_RESTRICTIONS drops the solid-ground requirement that ON_GROUND enforces, so wraiths are
    // not limited to standing on a block. The heightmap and monster spawn rules still apply.
    event.register(
        MANA_WRAITH.get(),
        SpawnPlacementTypes.NO_RESTRICTIONS,
        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
        Monster::checkMonsterSpawnRules,
        RegisterSpawnPlacementsEvent.Operation.REPLACE);
  }
}
