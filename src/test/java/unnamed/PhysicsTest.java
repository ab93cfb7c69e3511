/*
 * Checks Physics' integer helpers. sin and cos take degrees and scale by a length, and atan2 takes
 * (dx, dy) and returns whole degrees from 0 to 359, with 0 along +x and 90 along +y. movePoint
 * steps a point while carrying two extra values, checkPocketHit drops balls into pockets, and the
 * cushion methods mirror headings. resolveCollisions hands motion to the struck ball and applies
 * spin on the first contact only.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhysicsTest extends GameDriver {

    @Test
    public void sinCosAndAtan2CoverEveryQuadrant() {
        // Results are whole numbers and not exact: cos(180) of 100 gives -99.
        assertEquals(50, Physics.sin(30, 100));
        assertEquals(-50, Physics.sin(210, 100));
        assertEquals(-50, Physics.sin(-30, 100));
        assertEquals(50, Physics.cos(60, 100));
        assertEquals(-99, Physics.cos(180, 100));
        assertEquals(45, Physics.atan2(100, 100));
        assertEquals(135, Physics.atan2(-100, 100));
        assertEquals(225, Physics.atan2(-100, -100));
        assertEquals(315, Physics.atan2(100, -100));
        assertEquals(90, Physics.atan2(0, 5));
        assertEquals(270, Physics.atan2(0, -5));
        // tan 30 is about 0.577, so (100, 58) gives 30 degrees.
        assertEquals(30, Physics.atan2(100, 58));
    }

    @Test
    public void movePointStepsStraightDiagonalAndAlongTheTable() {
        // The result is {x, y, third, fourth}. Straight and 45 degree steps move both axes by
        // whole units and leave the other two values at 10000.
        assertArrayEquals(new int[] {15, 10, 10000, 10000}, Physics.movePoint(10, 10, 10000, 10000, 0, 5));
        assertArrayEquals(new int[] {7, 7, 10000, 10000}, Physics.movePoint(10, 10, 10000, 10000, 225, 3));
        // At 30 degrees the point moves (1, 1) and the fourth value grows by 577 from 1000. At 60
        // degrees the third value grows instead. At 210 the point moves (-1, 0) and the fourth
        // value falls by 577 to 423.
        assertArrayEquals(new int[] {2, 2, 1000, 1577}, Physics.movePoint(1, 1, 1000, 1000, 30, 1));
        assertArrayEquals(new int[] {2, 2, 1577, 1000}, Physics.movePoint(1, 1, 1000, 1000, 60, 1));
        assertArrayEquals(new int[] {0, 1, 1000, 423}, Physics.movePoint(1, 1, 1000, 1000, 210, 1));
    }

    @Test
    public void ballsDropIntoCornerAndSidePockets() {
        PoolGame t = table();
        place(t, 1, PoolGame.pocketX[4] - 4, PoolGame.pocketY[4] - 1);
        // A ball that falls in has its timer cleared to 0.
        t.balls[1].timer = 500;
        assertTrue(Physics.checkPocketHit(1, t));
        assertEquals(1, t.balls[1].pocketed);
        assertEquals(0, t.balls[1].timer);
        place(t, 2, PoolGame.pocketX[2], PoolGame.pocketY[2] - 4);
        assertTrue(Physics.checkPocketHit(2, t));
        // The side pocket sets pocketed to 2 for this ball. The cue ball, still where the rack put
        // it, is in no pocket.
        assertEquals(2, t.balls[2].pocketed);
        assertFalse(Physics.checkPocketHit(0, t));
        assertEquals(0, t.balls[0].pocketed);
    }

    @Test
    public void cushionsMirrorTheHeading() {
        PoolGame t = table();
        place(t, 1, 50, PoolGame.innerTop - 1);
        t.balls[1].heading = 300;
        // On the top cushion, heading 300 mirrors to 60 and the ball is pushed to innerTop + 1.
        // lastY is 1000 times the new y.
        assertTrue(Physics.bounceOffEdge(1, 2, t));
        assertEquals(60, t.balls[1].heading);
        assertEquals(PoolGame.innerTop + 1, t.balls[1].y);
        assertEquals(1000 * t.balls[1].y, t.balls[1].lastY);

        place(t, 1, PoolGame.innerLeft, 50);
        t.balls[1].heading = 225;
        // Side cushions mirror across the vertical: 225 becomes 315 on the left, and 30 becomes
        // 150 on the right.
        assertTrue(Physics.bounceOffEdge(1, 1, t));
        assertEquals(315, t.balls[1].heading);

        place(t, 1, PoolGame.rightEdge - 7, 120);
        t.balls[1].heading = 30;
        assertTrue(Physics.bounceOffEdge(1, 1, t));
        assertEquals(150, t.balls[1].heading);

        place(t, 1, 50, 120);
        assertFalse(Physics.bounceOffEdge(1, 1, t));
        assertFalse(Physics.reflectOffWalls(1, 1, t));

        place(t, 1, PoolGame.innerLeft - 5, PoolGame.pocketY[1] + PoolGame.jawOffset);
        // Beside the jaw of pocket 1 the ball is sent to heading 270.
        assertTrue(Physics.reflectOffWalls(1, 1, t));
        assertEquals(270, t.balls[1].heading);
    }

    @Test
    public void headOnHitPassesTheRollToTheStruckBall() {
        PoolGame t = table();
        place(t, 0, 30, 150);
        // Ball 2 sits 8 pixels ahead of the cue ball. The cue ball stops, and ball 2 takes heading
        // 0 and the cue ball's time less 10, 990.
        place(t, 2, 38, 150);
        t.balls[0].timer = 1000;
        t.playerShot = true;
        t.firstContact = -1;
        Physics.resolveCollisions(0, t);
        assertEquals(0, t.balls[2].heading);
        assertEquals(990, t.balls[2].timer);
        assertEquals(0, t.balls[0].timer);
        assertEquals(2, t.firstContact);
    }

    /** A 45 degree cut of the cue ball, heading 0, onto ball 2; returns the cue ball's heading after. */
    private static int cut(PoolGame t, int crosshairX, int crosshairY) {
        place(t, 0, 30, 150);
        place(t, 2, 37, 157);
        t.balls[0].timer = 1000;
        t.playerShot = true;
        t.crosshairX = crosshairX;
        t.crosshairY = crosshairY;
        Physics.resolveCollisions(0, t);
        return t.balls[0].heading;
    }

    @Test
    public void spinTurnsTheCueBallOnTheFirstContactOnly() {
        PoolGame t = table();
        t.firstContact = -1;
        assertEquals(315, cut(t, t.cueRestX, t.cueRestY));
        t.firstContact = -1;
        // With the spot one offset left, the first contact turns the cue ball to 305 instead of
        // 315, then puts the crosshair back at rest.
        assertEquals(305, cut(t, t.cueRestX - t.cueOffset, t.cueRestY));
        assertEquals(t.cueRestX, t.crosshairX);
        // firstContact is already set here, so the same spot gives the plain 315.
        assertEquals(315, cut(t, t.cueRestX - t.cueOffset, t.cueRestY));

        t.firstContact = -1;
        place(t, 0, 30, 150);
        place(t, 2, 39, 154);
        t.balls[0].timer = 1000;
        t.crosshairX = t.cueRestX;
        // On this thinner contact, ball 2 at (39, 154), a spot one offset above rest leaves the
        // cue ball on heading 0.
        t.crosshairY = t.cueRestY - t.cueOffset;
        Physics.resolveCollisions(0, t);
        assertEquals(0, t.balls[0].heading);
    }
}
