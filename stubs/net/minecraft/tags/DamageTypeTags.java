// Stand-in for Minecraft's DamageTypeTags: damage type tags with their vanilla members bound.
package net.minecraft.tags;

import java.util.Arrays;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    private static final String[] ARMOR_BYPASS = {"on_fire", "in_wall", "cramming", "drown", "fly_into_wall", "generic",
            "wither", "dragon_breath", "starve", "fall", "freeze", "magic", "indirect_magic", "out_of_world",
            "generic_kill", "sonic_boom"};
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = tag("bypasses_invulnerability", "out_of_world", "generic_kill");
    public static final TagKey<DamageType> BYPASSES_ARMOR = tag("bypasses_armor", ARMOR_BYPASS);
    public static final TagKey<DamageType> BYPASSES_SHIELD = tag("bypasses_shield", ARMOR_BYPASS);
    public static final TagKey<DamageType> BYPASSES_EFFECTS = tag("bypasses_effects", "starve");
    public static final TagKey<DamageType> BYPASSES_RESISTANCE = tag("bypasses_resistance", "out_of_world", "generic_kill");
    public static final TagKey<DamageType> BYPASSES_ENCHANTMENTS = tag("bypasses_enchantments", "sonic_boom");
    public static final TagKey<DamageType> IS_PROJECTILE = tag("is_projectile", "arrow", "trident", "mob_projectile",
            "unattributed_fireball", "fireball", "wither_skull", "thrown");
    public static final TagKey<DamageType> IS_FIRE = tag("is_fire", "in_fire", "on_fire", "lava", "hot_floor",
            "unattributed_fireball", "fireball");
    public static final TagKey<DamageType> IS_FALL = tag("is_fall", "fall");
    public static final TagKey<DamageType> IS_EXPLOSION = tag("is_explosion", "explosion", "player_explosion");
    public static final TagKey<DamageType> IS_DROWNING = tag("is_drowning", "drown");
    public static final TagKey<DamageType> IS_FREEZING = tag("is_freezing", "freeze");
    public static final TagKey<DamageType> IS_LIGHTNING = tag("is_lightning", "lightning_bolt");
    public static final TagKey<DamageType> IS_PLAYER_ATTACK = tag("is_player_attack", "player_attack");
    public static final TagKey<DamageType> WITCH_RESISTANT_TO = tag("witch_resistant_to", "magic", "indirect_magic",
            "sonic_boom", "thorns");
    public static final TagKey<DamageType> WITHER_IMMUNE_TO = tag("wither_immune_to", "drown");
    public static final TagKey<DamageType> NO_ANGER = tag("no_anger", "mob_attack_no_aggro");

    private DamageTypeTags() {
    }

    private static TagKey<DamageType> tag(String name, String... members) {
        TagKey<DamageType> tag = TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
        TagKey.bind(tag, Arrays.stream(members).map(ResourceLocation::withDefaultNamespace).toList());
        return tag;
    }
}
