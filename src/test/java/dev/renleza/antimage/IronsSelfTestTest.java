package dev.renleza.antimage;

import org.junit.jupiter.api.Test;

/** The self-test with Iron's Spells installed. */
class IronsSelfTestTest {
    @Test
    void withIrons() {
        SelfTestTest.selfTest("RENLEZA IRONS COMPAT PASSED", "--mods", "irons_spellbooks");
    }
}
