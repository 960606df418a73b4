// Stand-in for Ars Nouveau's Spell: a spell recipe; nothing here reads its parts, so it has none.
package com.hollingsworth.arsnouveau.api.spell;

public class Spell {
}
