/*
 * Plays the shared running MIDlet through GameDriver's key presses, with one test per game
 * feature: start-up, the title menu and its pages, aiming, power and spin, shots and the rules
 * after them, ball in hand, end-of-rack banners, the in-game menu, and pausing. Most tests start
 * from title() or newGame(), so a test only relies on state that these helpers reset. When a test
 * overwrites the saved scores, it saves {1, 0, 0} again before it ends. Turn states seen here are
 * 1 for the player aiming, 13 and 2 during a shot, 11 for ball in hand, 3 for the computer, and 33
 * after a foul.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test a job of shared/JOBS.md, each played through the running MIDlet. */
public class JobsTest extends GameDriver {

    @Test
    public void startShowsSplashThenLoadingThenTitle() {
        title();
        // Destroying the MIDlet makes launch() start a new one, so its first screens can be
        // watched from the start.
        run(() -> g.gameMidlet.notifyDestroyed());
        launch();
        assertEquals(1, g.state);
        assertNotNull(g.splashScreen.firstImage);
        waitFor(() -> g.state >= 2);
        // Both splash stages run 30 frames, and the second has no image.
        assertEquals(30, g.splashScreen.firstFrames);
        assertEquals(30, g.splashScreen.secondFrames);
        assertNull(g.splashScreen.secondImage);
        game();
        assertEquals(100, g.loadingScreen.shownProgress);
        assertTrue(g.titleScreen.visible);
        assertNotNull(g.scoreStore);
        assertEquals(10, g.balls.length);

        // The bar catching up with a step the loader is still on stays on the loading screen.
        PoolGame t = new PoolGame(g.gameMidlet);
        LogoScreen loading = new LogoScreen(t);
        loading.progress = 20;
        run(() -> {
            for (int i = 0; i < 12; i++) {
                // Twelve frames, after which the shown value has reached progress but gone no
                // further.
                loading.render(screen.getGraphics(), 4);
            }
        });
        assertEquals(20, loading.shownProgress);
        assertNotNull(loading.logo);
        assertEquals(1, t.state);
    }

    @Test
    public void titleMenuMovesAndWraps() {
        title();
        while (g.titleScreen.selectedIndex != 0) {
            press(key(Canvas.DOWN));
        }
        // Up from item 0 wraps to item 5, the last of six items (new game, continue, options,
        // help, about, exit). Down from 5 wraps back to 0.
        press(key(Canvas.UP));
        assertEquals(5, g.titleScreen.selectedIndex);
        press(key(Canvas.DOWN));
        assertEquals(0, g.titleScreen.selectedIndex);
        press(key(Canvas.DOWN));
        assertEquals(1, g.titleScreen.selectedIndex);
    }

    @Test
    public void newGameShowsTipThenLineThenPlays() {
        title();
        // Leftover wins and unlocks are planted so the new game can be seen resetting them.
        g.wonCount[1] = 1;
        g.opponentUnlocked[7] = true;
        choose(0);
        assertEquals(4, g.state);
        assertEquals(1, g.opponentIndex);
        assertEquals(0, g.wonCount[1]);
        assertTrue(g.opponentUnlocked[4] && !g.opponentUnlocked[5] && !g.opponentUnlocked[7]);
        assertTrue(g.dialogOpen);
        paint();
        // The first fire closes the tip page. The opponent's first line then shows as popup 1, and
        // the second fire removes it and hands the player the turn.
        fire();
        assertFalse(g.dialogOpen);
        assertTrue(g.popups[1].visible);
        assertEquals(g.dialogues[1][0], g.popups[1].text);
        paint();
        fire();
        assertNull(g.popups[1]);
        assertEquals(1, g.turnState);
    }

    @Test
    public void continueResumesSavedOpponentAndScore() {
        title();
        // The arguments are opponent, wins and losses. Continuing with them gives opponent 3 at
        // 1-1 and sets progress[3] to 3, with no tip page.
        g.scoreStore.saveScores(3, 1, 1);
        choose(1);
        assertEquals(4, g.state);
        assertEquals(3, g.opponentIndex);
        assertEquals(1, g.wonCount[3]);
        assertEquals(1, g.lostCount[3]);
        assertEquals(3, g.progress[3]);
        assertFalse(g.dialogOpen);

        title();
        // Opponent 11 puts the game straight into phase 3, and one fire returns to the title.
        g.scoreStore.saveScores(11, 0, 0);
        choose(1);
        assertEquals(3, g.phase);
        paint();
        fire();
        assertEquals(3, g.state);
        g.scoreStore.saveScores(1, 0, 0);
    }

    @Test
    public void musicTurnsOnAndOff() throws Exception {
        title();
        choose(2);
        assertTrue(g.optionScreen.visible);
        assertEquals(0, g.optionScreen.selectedOption);
        // Option 0 is preselected the first time, and choosing it turns music on and returns to
        // the title.
        fire();
        assertTrue(g.soundOn);
        assertEquals(Player.STARTED, g.player.getState());
        assertTrue(g.titleScreen.visible);

        choose(2);
        // The cursor now opens on option 1, and choosing it stops and drops the player.
        assertEquals(1, g.optionScreen.selectedOption);
        fire();
        assertFalse(g.soundOn);
        assertNull(g.player);

        choose(2);
        press(BACK);
        assertFalse(g.optionScreen.visible);
        assertTrue(g.titleScreen.visible);
    }

    @Test
    public void helpScrollsFromTheTopLeftAndGoesBack() {
        title();
        choose(3);
        assertTrue(g.helpScreen.visible);
        assertEquals(0, g.helpScreen.posX + g.helpScreen.offsetX);
        assertEquals(0, g.helpScreen.posY + g.helpScreen.offsetY);
        paint();
        press(key(Canvas.DOWN));
        // Each press scrolls the help page by 10 pixels.
        assertEquals(10, g.helpScreen.scrollY);
        press(key(Canvas.UP));
        assertEquals(0, g.helpScreen.scrollY);
        press(BACK);
        assertFalse(g.helpScreen.visible);
        assertTrue(g.titleScreen.visible);
    }

    @Test
    public void aboutScrollsAndGoesBack() {
        title();
        choose(4);
        assertTrue(g.aboutScreen.visible);
        paint();
        // The about text is shorter than the screen, so down leaves the scroll at 0.
        assertTrue(g.aboutScreen.contentHeight < GameScreen.screenHeight);
        press(key(Canvas.DOWN));
        assertEquals(0, g.aboutScreen.scrollY);
        press(BACK);
        assertFalse(g.aboutScreen.visible);
        assertTrue(g.titleScreen.visible);
    }

    @Test
    public void exitEndsTheMidlet() {
        title();
        Object midlet = MIDletBridge.getCurrentMIDlet();
        choose(5);
        // Exiting ends this MIDlet, and GameDriver's next call starts a different instance.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void aimWalksRoundTheRimAndStopsAtTheFirstBall() {
        newGame();
        // Aiming starts on side 1. Holding right moves the target along the top rim at y 12, and
        // the guide then ends within 10 pixels of ball 1's centre.
        assertEquals(1, g.aimSide);
        int x = g.aimTargetX;
        hold(key(Canvas.RIGHT), () -> g.aimTargetX > x);
        assertEquals(12, g.aimTargetY);
        int dx = g.aimPointX - (g.balls[1].x + 4), dy = g.aimPointY - (g.balls[1].y + 4);
        assertTrue(dx * dx + dy * dy <= 100);
        // Holding left walks the target round to side 4, the left rim at x 14, where up moves it
        // along that rim.
        hold(key(Canvas.LEFT), () -> g.aimSide == 4);
        assertEquals(14, g.aimTargetX);
        int y = g.aimTargetY;
        hold(key(Canvas.UP), () -> g.aimTargetY < y);
    }

    @Test
    public void powerStepsAndWrapsAndKeysSetTheSpot() {
        newGame();
        // Each press of 0 adds 24 to the power, and from 72 it wraps to 0.
        press(Canvas.KEY_NUM0);
        assertEquals(24, g.powerLevel);
        g.powerLevel = 72;
        press(Canvas.KEY_NUM0);
        assertEquals(0, g.powerLevel);
        // Keys 1 and 9 move the spot one offset up-left and down-right of the rest position.
        press(Canvas.KEY_NUM1);
        assertEquals(g.cueRestX - g.cueOffset, g.crosshairX);
        assertEquals(g.cueRestY - g.cueOffset, g.crosshairY);
        press(Canvas.KEY_NUM9);
        assertEquals(g.cueRestX + g.cueOffset, g.crosshairX);
        assertEquals(g.cueRestY + g.cueOffset, g.crosshairY);
        // Key 8 must change where the cue ball ends after the same thin cut.
        assertNotEquals(thinCutEndsAt(0), thinCutEndsAt(Canvas.KEY_NUM8));
    }

    /** Plays a thin cut of ball 1, after a key when it isn't 0; returns where the cue ball stops. */
    private static int thinCutEndsAt(int keyCode) {
        // Every ball but 1 is potted, and power and target are set on the event thread, so no
        // timer runs between the steps.
        newGame();
        run(() -> {
            for (int i = 2; i <= 9; i++) {
                pot(g, i);
            }
            place(g, 1, 64, 80);
            place(g, 0, 60, 140);
            g.resetAim();
            g.powerLevel = 24;
            g.aimTargetX = 62;
            g.aimTargetY = 84;
            g.updateAimGuide();
        });
        if (keyCode != 0) {
            press(keyCode);
        }
        fire();
        // States 13, 2 and 22 cover the shot while balls move, so leaving them means the shot is
        // settled.
        waitFor(() -> g.turnState != 13 && g.turnState != 2 && g.turnState != 22);
        // Packs the resting position into one int. y stays under 1000, so different positions give
        // different values.
        return 1000 * g.balls[0].x + g.balls[0].y;
    }

    @Test
    public void breakShotRollsAndHitsTheOneFirst() {
        newGame();
        int y1 = g.balls[1].y;
        fire();
        // Fire moves the turn to 13 at once, and 2 follows with the shot marked as the player's.
        assertEquals(13, g.turnState);
        waitFor(() -> g.turnState == 2);
        assertTrue(g.playerShot);
        waitFor(() -> g.turnState != 2 && g.turnState != 22);
        assertEquals(1, g.firstContact);
        assertTrue(g.balls[1].y != y1 || g.balls[1].offTable == 1);
    }

    @Test
    public void pottingTheLowestBallKeepsTheTurn() {
        newGame();
        run(() -> {
            for (int i = 2; i <= 9; i++) {
                // Balls 2 to 9 go in a row at y 150 (x from 28 to 98), away from the diagonal shot
                // of the cue ball at (72, 39) onto ball 1 at (92, 19).
                place(g, i, 8 + 10 * i, 150);
            }
            place(g, 1, 92, 19);
            place(g, 0, 72, 39);
            g.resetAim();
            g.powerLevel = 12;
        });
        fire();
        waitFor(() -> g.turnState != 13 && g.turnState != 2 && g.turnState != 22);
        assertEquals(1, g.balls[1].offTable);
        assertEquals(1, g.turnState);
        assertEquals(2, g.activeBall);
        assertEquals(1, g.playerRun);
        // Ball 4 is still at 8 + 10 * 4, so the pot moved nothing else.
        assertEquals(48, g.balls[4].x);
        assertEquals(150, g.balls[4].y);
    }

    @Test
    public void computerPlacesTheCueBallAimsAndShootsAfterAFoul() {
        newGame();
        run(() -> {
            for (int i = 2; i <= 9; i++) {
                // Ball 5 goes on the straight line between the cue ball at y 150 and ball 1 at y
                // 60, so the cue ball strikes 5 first and the shot is a foul.
                place(g, i, 8 + 12 * i, 30);
            }
            place(g, 1, 56, 60);
            place(g, 5, 56, 120);
            place(g, 0, 56, 150);
            g.resetAim();
            g.powerLevel = 4;
        });
        fire();
        waitFor(() -> g.turnState == 33);
        waitFor(() -> g.turnState == 3);
        // In state 3 the computer has put the cue ball where no live ball's top-left corner is
        // within 10 pixels. It then shoots with a time of at least 100.
        assertTrue(clearOfBalls(g, 0));
        waitFor(() -> g.turnState == 2 && !g.playerShot);
        assertTrue(g.balls[0].timer >= 100);
        waitFor(() -> g.turnState != 2 && g.turnState != 22);
    }

    @Test
    public void ballInHandMovesRefusesAndIsPlaced() {
        newGame();
        run(() -> {
            g.playerShot = false;
            // A computer shot that hit the right ball first but potted the cue ball gives the
            // player ball in hand, state 11.
            g.firstContact = g.activeBall;
            NineBallRules.ballState[0] = 1;
            g.handleEvent(18, 0);
        });
        assertEquals(11, g.turnState);
        assertTrue(clearOfBalls(g, 0));

        run(() -> place(g, 0, 60, 150));
        hold(key(Canvas.RIGHT), () -> g.balls[0].x != 60);
        // Held keys move the cue ball in steps of 4 pixels.
        assertTrue(g.balls[0].x > 60 && (g.balls[0].x - 60) % 4 == 0);
        run(() -> place(g, 2, g.balls[0].x + 12, 150));
        int x = g.balls[0].x;
        // Ball 2 sits 12 pixels to the right, so a step that would bring the cue ball within 10
        // pixels of it is refused.
        holdFor(key(Canvas.RIGHT), 150);
        assertEquals(x, g.balls[0].x);
        run(() -> place(g, 0, PoolGame.leftEdge + 3, 150));
        holdFor(key(Canvas.LEFT), 150);
        // Three pixels from the left edge is less than one step, so the ball stays put.
        assertEquals(PoolGame.leftEdge + 3, g.balls[0].x);
        fire();
        assertEquals(1, g.turnState);
    }

    /** Runs the rules on a shot that potted the nine, as timer 18 does once the balls stop. */
    private static void nineGoesDown(boolean player) {
        run(() -> {
            g.playerShot = player;
            // Making first contact the lowest ball makes the pot of the nine legal.
            g.firstContact = g.activeBall;
            NineBallRules.ballState[9] = 1;
            g.handleEvent(18, 0);
        });
    }

    @Test
    public void racksAndMatchesEndWithBannersAndPages() {
        newGame();
        // One rack won against opponent 1 shows the banner in phase 1. Fire starts the next rack
        // and progress[1] becomes 2.
        nineGoesDown(true);
        assertEquals(1, g.phase);
        assertTrue(g.showWinBanner);
        paint();
        fire();
        assertEquals(0, g.phase);
        assertEquals(2, g.progress[1]);

        // Opponent 2 with one win already: this win takes the match, phase 2. Fire moves on to
        // opponent 3, unlocks entry 5 and opens the tip and that opponent's first line.
        g.opponentIndex = 2;
        g.wonCount[2] = 1;
        nineGoesDown(true);
        assertEquals(2, g.phase);
        paint();
        fire();
        assertEquals(3, g.opponentIndex);
        assertTrue(g.opponentUnlocked[5]);
        assertTrue(g.dialogOpen);
        fire();
        assertEquals(g.dialogues[3][0], g.popups[3].text);
        fire();

        // Beating opponent 10 on a fifth win goes through one more page to phase 3, then back to
        // the title.
        g.opponentIndex = 10;
        g.wonCount[10] = 4;
        nineGoesDown(true);
        fire();
        assertEquals(3, g.phase);
        paint();
        fire();
        assertEquals(3, g.state);

        newGame();
        g.lostCount[1] = 1;
        nineGoesDown(false);
        assertEquals(2, g.phase);
        assertEquals(g.dialogues[1][3], g.popups[1].text);
        fire();
        assertEquals(4, g.phase);
        paint();
        fire();
        assertEquals(3, g.state);
    }

    @Test
    public void inGameMenuResumesSavesRestartsTogglesSoundAndLeaves() throws Exception {
        newGame();
        // MENU opens the in-game menu as mode 2, and BACK returns to mode 1.
        press(MENU);
        assertEquals(2, g.mode);
        assertTrue(g.gameMenu.visible);
        paint();
        press(BACK);
        assertEquals(1, g.mode);
        assertFalse(g.gameMenu.visible);

        g.wonCount[1] = 1;
        g.lostCount[1] = 1;
        press(MENU);
        // Choosing the second item with MENU saves opponent 1 at 1-1.
        press(key(Canvas.DOWN));
        press(MENU);
        assertArrayEquals(new int[] {1, 1, 1}, g.scoreStore.loadScores());
        g.scoreStore.saveScores(1, 0, 0);

        press(MENU);
        press(key(Canvas.DOWN));
        // The third item restarts the match, clearing wins and opening the tip again. The two
        // fires close the tip and the line.
        press(key(Canvas.DOWN));
        fire();
        assertEquals(0, g.wonCount[1]);
        assertTrue(g.dialogOpen);
        fire();
        fire();

        press(MENU);
        for (int i = 0; i < 3; i++) {
            press(key(Canvas.DOWN));
        }
        fire();
        // The fourth item opens a sound submenu, menuState 1. Fire turns music on, and two more
        // fires turn it off.
        assertEquals(1, g.gameMenu.menuState);
        paint();
        fire();
        assertTrue(g.soundOn);
        assertEquals(Player.STARTED, g.player.getState());
        fire();
        fire();
        assertFalse(g.soundOn);

        // The item below leaves for the title, state 3.
        press(key(Canvas.DOWN));
        fire();
        assertEquals(3, g.state);
    }

    @Test
    public void pauseDropsThePlayerAndHidingStopsTheTimers() throws Exception {
        newGame();
        run(() -> g.setSoundEnabled(true));
        // Pausing the MIDlet drops the player even with sound on.
        run(() -> g.gameMidlet.pauseApp());
        assertNull(g.player);

        run(() -> {
            g.keyPressed(key(Canvas.UP));
            // Hiding clears the held key and stops frames. Showing the canvas again restarts them
            // and the music.
            g.hideNotify();
        });
        assertEquals(0, g.keyState);
        int frame = g.frameTime;
        sleep(200);
        assertEquals(frame, g.frameTime);
        run(() -> g.showNotify());
        waitFor(() -> g.frameTime > frame + 100);
        assertEquals(Player.STARTED, g.player.getState());
        run(() -> g.setSoundEnabled(false));
    }
}
