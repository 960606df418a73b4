// Stand-in for Minecraft's DamageTypeTags: the damage type tags the mod and host read, with their vanilla members bound.
package net.minecraft.tags;

import java.util.Arrays;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = tag("bypasses_invulnerability", "out_of_world", "generic_kill");
    public static final TagKey<DamageType> BYPASSES_ARMOR = tag("bypasses_armor", "on_fire", "in_wall", "cramming", "drown",
            "fly_into_wall", "generic", "wither", "dragon_breath", "starve", "fall", "freeze", "magic", "indirect_magic",
            "out_of_world", "generic_kill", "sonic_boom");
    public static final TagKey<DamageType> IS_PROJECTILE = tag("is_projectile", "arrow", "trident", "mob_projectile",
            "unattributed_fireball", "fireball", "wither_skull", "thrown", "wind_charge");
    public static final TagKey<DamageType> BYPASSES_RESISTANCE = tag("bypasses_resistance", "out_of_world", "generic_kill");

    private DamageTypeTags() {
    }

    /**
     * Members are bound here in code, while in Minecraft tag contents come from data packs when
     * they load, not from this class.
     */
    private static TagKey<DamageType> tag(String name, String... members) {
        TagKey<DamageType> tag = TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
        TagKey.bind(tag, Arrays.stream(members).map(ResourceLocation::withDefaultNamespace).toList());
        return tag;
    }
}
