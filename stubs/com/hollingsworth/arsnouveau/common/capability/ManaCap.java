// Stand-in for Ars Nouveau's ManaCap: a mana pool between 0 and its max, starting full.
package com.hollingsworth.arsnouveau.common.capability;

import com.hollingsworth.arsnouveau.api.mana.IManaCap;

public class ManaCap implements IManaCap {
    /**
     * Fixed at 100 here; Ars Nouveau computes a player's max mana from gear and progress.
     */
    private int maxMana = 100;
    private double mana = maxMana;

    @Override
    public double getCurrentMana() {
        return mana;
    }

    @Override
    public int getMaxMana() {
        return maxMana;
    }

    @Override
    public void setMana(double mana) {
        this.mana = Math.max(0, Math.min(maxMana, mana));
    }

    @Override
    public void setMaxMana(int maxMana) {
        this.maxMana = maxMana;
        setMana(mana);
    }

    @Override
    public void removeMana(double amount) {
        setMana(mana - amount);
    }
}
