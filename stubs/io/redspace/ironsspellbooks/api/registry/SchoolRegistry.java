// Stand-in for Iron's Spells' SchoolRegistry: the fire school.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/**
 * Only fire here; Iron's Spells registers many schools.
 */
public final class SchoolRegistry {
    private static final SchoolType FIRE_SCHOOL = new SchoolType(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "fire"));

    public static final Supplier<SchoolType> FIRE = () -> FIRE_SCHOOL;

    private SchoolRegistry() {}
}
