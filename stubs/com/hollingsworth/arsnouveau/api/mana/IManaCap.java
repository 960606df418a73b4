// Stand-in for Ars Nouveau's IManaCap: an entity's mana pool.
package com.hollingsworth.arsnouveau.api.mana;

public interface IManaCap {
    double getCurrentMana();

    int getMaxMana();

    void setMana(double mana);

    void setMaxMana(int maxMana);

    void removeMana(double amount);
}
