/*
 * Boots one launcher with Iron's Spells, Ars Nouveau and Curios loaded and drives its console
 * through Host to test each bridge. All tests share that server and its single player, so energy,
 * inventory or worn trinkets left by one test stay visible to the next.
 */
package dev.renleza.antimage;

import static dev.renleza.antimage.Host.player;
import static dev.renleza.antimage.Host.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.renleza.antimage.compat.ArsCompat;
import dev.renleza.antimage.compat.IronsCompat;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.NullEnergy;
import dev.renleza.antimage.gameplay.Oath;
import dev.renleza.antimage.gameplay.Trinkets;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The bridges to Iron's Spells, Ars Nouveau and Curios, with all three installed. */
class CompatTest {
    @BeforeAll
    static void boot() {
        Host.boot("--client", "--mods", "irons_spellbooks,ars_nouveau,curios");
        // Sets the NullAntimage flag once, for every test.
        Arts.data(player()).putBoolean("NullAntimage", true);
    }

    @Test
    void spellbookInHandBlocksTheArts() {
        ServerPlayer p = player();
        NullEnergy.set(p, 50);
        String out = run("give irons_spellbooks:copper_spell_book", "press G");
        assertTrue(out.contains("A mage cannot use the arts."), out);
        // Energy still at 50 shows the refused press spent nothing.
        assertEquals(50, NullEnergy.get(p));
        assertFalse(Oath.canUseArts(p));
        // Emptying the inventory turns canUseArts true again, so the block rests on the held book
        // alone.
        p.getInventory().clearContent();
        assertTrue(Oath.canUseArts(p));
    }

    @Test
    void curiosSlotsHoldTrinkets() {
        ServerPlayer p = player();
        run("give void_amulet");
        assertFalse(Trinkets.has(p, Trinkets.Type.VOID_AMULET), "with Curios a hotbar trinket does not count");
        // Using the amulet, then one tick, moves it out of the inventory into a Curios slot, where
        // Trinkets.has finds it.
        run("use", "tick 1");
        assertTrue(p.getInventory().isEmpty());
        assertTrue(Trinkets.has(p, Trinkets.Type.VOID_AMULET));
    }

    @Test
    void manaBridges() {
        ServerPlayer p = player();
        String out = run("tick 5", "press H", "show", "press ESC");
        assertTrue(out.contains("Iron’s Spells linked"), out);
        float irons = IronsCompat.getMana(p), ars = ArsCompat.getMana(p);
        assertTrue(irons > 0 && ars > 0, irons + " " + ars);
        // Each drain of 10 returns the full 10 and lowers only its own pool by exactly that.
        assertEquals(10f, IronsCompat.drainMana(p, 10f));
        assertEquals(irons - 10f, IronsCompat.getMana(p));
        assertEquals(10f, ArsCompat.drainMana(p, 10f));
        assertEquals(ars - 10f, ArsCompat.getMana(p));
    }
}
