// Stand-in for Minecraft's DamageTypes: the vanilla damage type keys in use, registered into each RegistryAccess.
package net.minecraft.world.damagesource;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> ARROW = key("arrow");
    public static final ResourceKey<DamageType> THROWN = key("thrown");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> WITHER = key("wither");
    public static final ResourceKey<DamageType> FIREBALL = key("fireball");
    public static final ResourceKey<DamageType> UNATTRIBUTED_FIREBALL = key("unattributed_fireball");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }

    /** Host: fills a damage type registry with these types. */
    public static void bootstrap(Registry<DamageType> registry) {
        // Registers only these eleven keys, each as an empty DamageType with no message id,
        // scaling or exhaustion, whereas Minecraft's bootstrap fills every vanilla damage type
        // with those values through a bootstrap context.
        for (ResourceKey<DamageType> key : List.of(MAGIC, INDIRECT_MAGIC, MOB_ATTACK, PLAYER_ATTACK, ARROW, THROWN, FALL,
                WITHER, FIREBALL, UNATTRIBUTED_FIREBALL, GENERIC_KILL))
            Registry.register(registry, key, new DamageType());
    }
}
