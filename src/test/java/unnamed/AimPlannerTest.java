/*
 * Tests the computer's shot choice and the player's aim guide on spare tables from table(), where
 * balls are set by hand and one call is made before the public fields are read. straightPot leaves
 * only the cue ball and ball 1 on the table. The first two tests run AimPlanner.aimAt and check
 * the pocket, the ball and the aim point it picks. The last test sets an aim target, calls
 * updateAimGuide and checks where the guide line stops and bounces.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The computer's aim, and the guide line that PoolGame draws for the player's aim. */
public class AimPlannerTest extends GameDriver {

    /** Ball 1 centred on the line from the cue ball to the top right pocket, the rest potted. */
    private static PoolGame straightPot() {
        PoolGame t = table();
        for (int i = 2; i <= 9; i++) {
            pot(t, i);
        }
        // Positions are top-left corners. The cue ball's centre is (40, 120), which is the point
        // the heading check below measures from.
        place(t, 0, 36, 116);
        place(t, 1, 70, 61);
        return t;
    }

    @Test
    public void clearStraightPotIsChosen() {
        PoolGame t = straightPot();
        AimPlanner.aimAt(t);
        assertEquals(4, AimPlanner.targetPocket);
        assertEquals(1, AimPlanner.targetBall);
        assertFalse(t.shortShotAllowed);
        // The aim target must lie within 10 pixels (100 is 10 squared) of ball 1's centre, (70+4,
        // 61+4).
        int dx = t.aimTargetX - 74, dy = t.aimTargetY - 65;
        assertTrue(dx * dx + dy * dy <= 100);
        assertEquals(Physics.atan2(t.aimTargetX - 40, t.aimTargetY - 120), t.balls[0].heading);
        // Setting up the shot must also leave entry 15 of the default sprite's table nonzero.
        assertTrue(t.defaultSprite.entries[15][0] != 0);
    }

    @Test
    public void blockedPotFallsBackToASidePoint() {
        PoolGame t = straightPot();
        // Ball 2 goes between ball 1 and the top right pocket, so the direct pot is blocked.
        place(t, 2, 88, 34);
        AimPlanner.aimAt(t);
        assertTrue(t.shortShotAllowed);
        int dx = t.aimTargetX - 74, dy = t.aimTargetY - 65;
        // The fallback point lies closer to the centre, within 8 pixels, and the check below
        // confirms the pocket's line to the centre is blocked.
        assertTrue(dx * dx + dy * dy <= 64);
        assertTrue(AimPlanner.isPathBlocked(PoolGame.pocketX[4], PoolGame.pocketY[4], 74, 65));
    }

    /** Builds the guide from the cue ball at (56, 128) towards an aim target. */
    private static PoolGame guide(PoolGame t, int targetX, int targetY) {
        place(t, 0, 56, 128);
        t.aimTargetX = targetX;
        t.aimTargetY = targetY;
        t.updateAimGuide();
        return t;
    }

    @Test
    public void guideStopsAtABallACushionOrAPocket() {
        // The target is straight up from the cue ball's centre (60, 132). With the full rack, the
        // guide stops at (60, 78) and its second segment runs from (60, 58) to (80, 78).
        PoolGame t = guide(table(), 60, 12);
        assertEquals(60, t.aimPointX);
        assertEquals(78, t.aimPointY);
        assertEquals(60, t.reflectX);
        assertEquals(58, t.reflectY);
        assertEquals(80, t.reflectEndX);
        assertEquals(78, t.reflectEndY);

        // With every object ball gone, only a cushion can end the line.
        for (int i = 1; i <= 9; i++) {
            pot(t, i);
        }
        // Aiming left along the row of the cue ball's centre, the line stops at x 18 and bounces
        // straight back to x 38.
        guide(t, 14, 132);
        assertEquals(18, t.aimPointX);
        assertEquals(132, t.aimPointY);
        assertEquals(38, t.reflectX);
        assertEquals(132, t.reflectY);

        place(t, 0, 56, 88);
        t.aimTargetX = PoolGame.pocketX[5];
        t.aimTargetY = PoolGame.pocketY[5];
        t.updateAimGuide();
        assertEquals(104, t.aimPointX);
        assertEquals(92, t.aimPointY);
        assertEquals(t.aimPointX, t.reflectX);
        // Aimed into pocket 5, the line ends at (104, 92). The second segment starts at that end
        // point and ends on the same row.
        assertEquals(t.aimPointY, t.reflectEndY);
    }
}
