/*
 * Runs NineBallRules.settle directly on spare tables. settle() sets who shot and which ball was
 * hit first, and marks each potted ball in ballState and off the table before the rules run.
 * scheduled() reads whether a timer entry is armed on the default sprite. Each test starts from a
 * new table with its dialog closed, and tests that need a second clean rack call rack() again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class NineBallRulesTest extends GameDriver {
    private PoolGame t;

    @Before
    public void rack() {
        t = table();
        t.dialogOpen = false;
    }

    /** Settles a shot whose first contact was the given ball, potting the given balls. */
    private void settle(boolean player, int firstContact, int... potted) {
        t.playerShot = player;
        t.firstContact = firstContact;
        for (int b : potted) {
            NineBallRules.ballState[b] = 1;
            pot(t, b);
        }
        NineBallRules.settle(t);
    }

    private boolean scheduled(int timer) {
        return t.defaultSprite.entries[timer][0] != 0;
    }

    @Test
    public void playerFoulGivesBallInHandAndRespotsCueBallAndNine() {
        // The player hit ball 1 first but potted the cue ball and the nine, which is a foul. It
        // gives state 33 with timer 37 armed, returns the cue ball clear of the others and respots
        // the nine at (77, 66) with its potted mark cleared.
        settle(true, 1, 0, 9);
        assertEquals(33, t.turnState);
        assertTrue(scheduled(37));
        assertEquals(0, t.balls[0].pocketed);
        assertTrue(clearOfBalls(t, 0));
        assertEquals(77, t.balls[9].x);
        assertEquals(66, t.balls[9].y);
        assertEquals(0, t.balls[9].offTable);
        assertEquals(0, NineBallRules.ballState[9]);

        rack();
        // Hitting ball 3 first while 1 is the lowest is a foul even with nothing potted.
        settle(true, 3);
        assertEquals(33, t.turnState);
        assertEquals(0, t.wonCount[1]);
    }

    @Test
    public void nineOnItsSpotTakenIsRespottedOnAClearPlace() {
        // Ball 3 covers the nine's spot, so the nine goes to a clear place between nineSpotTop and
        // nineSpotBottom.
        place(t, 3, 77, 66);
        settle(true, 2, 9);
        assertEquals(0, t.balls[9].pocketed);
        assertTrue(clearOfBalls(t, 9));
        assertTrue(t.balls[9].y >= t.nineSpotTop && t.balls[9].y <= t.nineSpotBottom);
    }

    @Test
    public void legalNineWinsTheRackAndTheRequiredWinsTheMatch() {
        settle(true, 1, 9);
        assertEquals(1, t.phase);
        assertEquals(1, t.wonCount[1]);
        assertTrue(t.showWinBanner);

        // A second legal nine against opponent 1 wins the match in phase 2 and marks that
        // opponent's line as shown.
        t.phase = 0;
        settle(true, 1, 9);
        assertEquals(2, t.phase);
        assertTrue(t.lineShown[1]);
    }

    @Test
    public void pottingKeepsTheTurnAndMovesOnFromAPottedTarget() {
        settle(true, 1, 1);
        assertEquals(1, t.turnState);
        assertEquals(2, t.activeBall);
        assertEquals(1, t.playerRun);

        // Potting ball 4 after hitting 2 first keeps the turn and the target and raises the run to
        // 2, and popup 1 shows.
        settle(true, 2, 4);
        assertEquals(2, t.activeBall);
        assertEquals(2, t.playerRun);
        assertTrue(t.popups[1].visible);
    }

    @Test
    public void missHandsTheTurnOverAndLeavesTheBallsWhereTheyStopped() {
        // A miss passes the turn to the computer, state 3 with timer 19 armed, and ball 5 stays
        // where it was.
        place(t, 5, 30, 150);
        settle(true, 1);
        assertEquals(3, t.turnState);
        assertTrue(scheduled(19));
        assertEquals(30, t.balls[5].x);
        assertEquals(150, t.balls[5].y);
    }

    @Test
    public void computerShotsScoreForTheOtherSide() {
        // A computer shot hitting ball 2 first, with 1 the lowest ball, gives the player ball in
        // hand.
        settle(false, 2);
        assertEquals(11, t.turnState);

        rack();
        settle(false, 1, 9);
        assertEquals(1, t.lostCount[1]);
        assertEquals(1, t.phase);

        rack();
        // The computer pots legally and keeps the turn: state 3, its run at 1, timer 19 armed.
        settle(false, 1, 3);
        assertEquals(3, t.turnState);
        assertEquals(1, t.computerRun);
        assertTrue(scheduled(19));

        rack();
        // A computer miss gives the turn back to the player.
        settle(false, 1);
        assertEquals(1, t.turnState);
    }
}
