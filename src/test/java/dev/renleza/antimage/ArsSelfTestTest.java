package dev.renleza.antimage;

import org.junit.jupiter.api.Test;

/** The self-test with Ars Nouveau installed. */
class ArsSelfTestTest {
    @Test
    void withArs() {
        SelfTestTest.selfTest("RENLEZA ARS COMPAT PASSED", "--mods", "ars_nouveau");
    }
}
