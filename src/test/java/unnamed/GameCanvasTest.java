/*
 * Checks GameCanvas's timer table on a live canvas whose handleEvent counts each call by entry. A
 * counted entry fires once and is cleared, a repeating entry fires until it is deactivated, and a
 * paused entry fires only after it is unpaused. Once every entry is gone, the default sprite is
 * left with no active entries and slot 0 of sprites is empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameCanvasTest extends GameDriver {

    @Test
    public void oneShotEntriesFireOnceRepeatingOnesUntilStoppedAndPausedOnesWait() {
        game();
        int[] fired = new int[4];
        GameCanvas c = new GameCanvas(g.gameMidlet) {
            public void handleEvent(int entry, int time) {
                fired[entry]++;
            }
        };
        c.resume();
        run(() -> {
            // A null sprite addresses the default sprite, the one whose table the asserts below
            // read.
            c.activateCounted(null, 1, 20);
            c.activate(null, 2, 20);
            c.activate(null, 3, 100);
            c.setSpritePaused(null, 3, true);
        });
        waitFor(() -> fired[2] >= 5);
        assertEquals(1, fired[1]);
        assertEquals(0, c.defaultSprite.entries[1][0]);
        assertEquals(0, fired[3]);

        run(() -> {
            c.deactivate(null, 2);
            c.setSpritePaused(null, 3, false);
        });
        // Snapshot the count after deactivation. It must not grow while entry 3 is being waited
        // for.
        int repeats = fired[2];
        waitFor(() -> fired[3] >= 1);
        assertEquals(repeats, fired[2]);

        run(() -> c.deactivate(null, 3));
        assertEquals(0, c.defaultSprite.activeCount);
        assertTrue(c.sprites[0] == null);
        c.pause();
    }
}
