/*
 * Boots the host with the self-test property on and checks that its output reports a pass and the
 * given marker, and that the server has stopped.
 */
package dev.renleza.antimage;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The dedicated server start with -Drenleza.selftest=true runs the self-test and halts. */
class SelfTestTest {
    static void selfTest(String passed, String... args) {
        // Set before Host.boot so the boot sees it; nothing here clears it afterwards.
        System.setProperty("renleza.selftest", "true");
        String out = Host.boot(args);
        assertTrue(out.contains("RENLEZA SELFTEST PASSED"), out);
        assertTrue(out.contains(passed), out);
        assertFalse(Host.server().isRunning(), "the dedicated server halts after the self-test");
    }

    @Test
    void alone() {
        selfTest("RENLEZA SELFTEST PASSED");
    }
}
