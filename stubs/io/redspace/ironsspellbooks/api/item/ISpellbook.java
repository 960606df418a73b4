// Stand-in for Iron's Spells' ISpellbook: marks spell book items.
package io.redspace.ironsspellbooks.api.item;

public interface ISpellbook {
}
