package app.bitflags;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash screen's launch gate: it leaves for the main screen only when its flags allow. */
@RunWith(RobolectricTestRunner.class)
public class LongFlagsTest {
    private static final long TARGET_MAIN = 1L, RESOURCES_READY = 2L, COLD_LAUNCH = 4L, BACK_TO_APP = 16L;

    private static boolean mayGoToMain(LongFlags gate) {
        return gate.containsAll(TARGET_MAIN | RESOURCES_READY) && gate.noneOf(BACK_TO_APP | COLD_LAUNCH);
    }

    @Test
    public void gateOpensOnlyWithAllItsFlagsAndNoneOfItsBlockers() {
        LongFlags gate = new LongFlags();
        gate.addFlags(RESOURCES_READY);
        assertFalse(mayGoToMain(gate));
        assertTrue(gate.missesAny(TARGET_MAIN | RESOURCES_READY));

        gate.addFlags(TARGET_MAIN | COLD_LAUNCH);
        assertFalse(mayGoToMain(gate));
        assertTrue(gate.intersects(COLD_LAUNCH | BACK_TO_APP));

        gate.removeFlags(COLD_LAUNCH);
        assertTrue(mayGoToMain(gate));
        assertTrue(gate.containsAll(TARGET_MAIN));
    }
}
