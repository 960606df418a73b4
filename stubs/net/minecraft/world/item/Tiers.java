// Stand-in for Minecraft's Tiers: the vanilla tool materials the mod names.
package net.minecraft.world.item;

public enum Tiers implements Tier {
    IRON(250, 2.0F),
    NETHERITE(2031, 4.0F);

    private final int uses;
    private final float damage;

    Tiers(int uses, float damage) {
        this.uses = uses;
        this.damage = damage;
    }

    @Override
    public int getUses() {
        return uses;
    }

    @Override
    public float getAttackDamageBonus() {
        return damage;
    }
}
