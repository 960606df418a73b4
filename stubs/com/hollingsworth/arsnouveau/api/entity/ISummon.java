// Stand-in for Ars Nouveau's ISummon: marks summoned entities (none of the stand-in's entities are).
package com.hollingsworth.arsnouveau.api.entity;

public interface ISummon {
}
