// Stand-in for Minecraft's DamageTypes: the vanilla damage type keys, registered into each RegistryAccess.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    public static final ResourceKey<DamageType> LAVA = key("lava");
    public static final ResourceKey<DamageType> HOT_FLOOR = key("hot_floor");
    public static final ResourceKey<DamageType> IN_WALL = key("in_wall");
    public static final ResourceKey<DamageType> CRAMMING = key("cramming");
    public static final ResourceKey<DamageType> DROWN = key("drown");
    public static final ResourceKey<DamageType> STARVE = key("starve");
    public static final ResourceKey<DamageType> CACTUS = key("cactus");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> FLY_INTO_WALL = key("fly_into_wall");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world");
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> WITHER = key("wither");
    public static final ResourceKey<DamageType> DRAGON_BREATH = key("dragon_breath");
    public static final ResourceKey<DamageType> FREEZE = key("freeze");
    public static final ResourceKey<DamageType> STING = key("sting");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> MOB_ATTACK_NO_AGGRO = key("mob_attack_no_aggro");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> ARROW = key("arrow");
    public static final ResourceKey<DamageType> TRIDENT = key("trident");
    public static final ResourceKey<DamageType> MOB_PROJECTILE = key("mob_projectile");
    public static final ResourceKey<DamageType> FIREBALL = key("fireball");
    public static final ResourceKey<DamageType> UNATTRIBUTED_FIREBALL = key("unattributed_fireball");
    public static final ResourceKey<DamageType> WITHER_SKULL = key("wither_skull");
    public static final ResourceKey<DamageType> THROWN = key("thrown");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic");
    public static final ResourceKey<DamageType> THORNS = key("thorns");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    public static final ResourceKey<DamageType> SONIC_BOOM = key("sonic_boom");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }

    /** Host: fills a damage type registry with the vanilla types. */
    public static void bootstrap(Registry<DamageType> registry) {
        String[][] types = {{"in_fire", "inFire"}, {"lightning_bolt", "lightningBolt"}, {"on_fire", "onFire"},
                {"lava", "lava"}, {"hot_floor", "hotFloor"}, {"in_wall", "inWall"}, {"cramming", "cramming"},
                {"drown", "drown"}, {"starve", "starve"}, {"cactus", "cactus"}, {"fall", "fall"},
                {"fly_into_wall", "flyIntoWall"}, {"out_of_world", "outOfWorld"}, {"generic", "generic"},
                {"magic", "magic"}, {"wither", "wither"}, {"dragon_breath", "dragonBreath"}, {"freeze", "freeze"},
                {"sting", "sting"}, {"mob_attack", "mob"}, {"mob_attack_no_aggro", "mob"}, {"player_attack", "player"},
                {"arrow", "arrow"}, {"trident", "trident"}, {"mob_projectile", "mob"}, {"fireball", "fireball"},
                {"unattributed_fireball", "onFire"}, {"wither_skull", "witherSkull"}, {"thrown", "thrown"},
                {"indirect_magic", "indirectMagic"}, {"thorns", "thorns"}, {"explosion", "explosion"},
                {"player_explosion", "explosion.player"}, {"sonic_boom", "sonic_boom"}, {"generic_kill", "genericKill"}};
        for (String[] t : types) {
            boolean noHunger = t[0].equals("starve") || t[0].equals("out_of_world") || t[0].equals("generic_kill");
            Registry.register(registry, key(t[0]), new DamageType(t[1], noHunger ? 0.0F : 0.1F));
        }
    }
}
