package unnamed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import game.DXMIDlet;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs the real MIDlet in MicroEmulator's headless mode, in this JVM, where the
 * emulator paints the frames itself. Keys and calls into the game go through the emulator's event
 * thread, as the phone hands them in, so they never run beside a timer or a frame.
 */
abstract class GameDriver {
    /**
     * Polled by waitFor until it holds.
     */
    interface Condition {
        boolean holds();
    }

    static PoolGame g;
    /**
     * Soft key codes the game reads as back and menu.
     */
    static final int BACK = -21, MENU = -22;
    static Image screen;

    /** Starts the MIDlet, or starts it again after an exit, and returns its canvas at once. */
    static PoolGame launch() {
        // One emulator serves every test in this JVM; it is started again only when no DXMIDlet is
        // current, such as after an exit.
        if (!(MIDletBridge.getCurrentMIDlet() instanceof DXMIDlet)) {
            Headless.main(new String[] {"--usesystemclassloader", "game.DXMIDlet"});
        }
        g = (PoolGame) ((DXMIDlet) MIDletBridge.getCurrentMIDlet()).canvas;
        // An off-screen image of the 176 by 220 screen for paint() to draw on.
        screen = Image.createImage(176, 220);
        return g;
    }

    /** The running game, past its splash and loading. */
    static PoolGame game() {
        launch();
        // State 3 or above with the game menu built means the splash and loading are over.
        waitFor(() -> g.state >= 3 && g.gameMenu != null);
        return g;
    }

    /** A second table, never shown: its timers never run, so a test drives it by hand. */
    static PoolGame table() {
        // Leaves the shown game at the title first, so its timers are not mid-shot.
        title();
        PoolGame t = new PoolGame(g.gameMidlet);
        t.onStart();
        t.startNewGame();
        // Ball states and candidate pockets are static and shared with the shown game, so each new
        // table clears them.
        NineBallRules.clearBallStates();
        AimPlanner.resetCandidatePockets();
        return t;
    }

    /** Runs game code on the emulator's event thread and waits for it, passing on what it throws. */
    static void run(Runnable r) {
        // The array lets the lambda hand back what it threw.
        Throwable[] thrown = new Throwable[1];
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(g.gameMidlet).callSerially(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                thrown[0] = t;
            } finally {
                done.countDown();
            }
        });
        try {
            // Fails when the event thread has not run the code within 10 seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Errors, assertion failures among them, pass through as thrown; anything else is wrapped.
        if (thrown[0] instanceof Error) {
            throw (Error) thrown[0];
        }
        if (thrown[0] != null) {
            throw new RuntimeException(thrown[0]);
        }
    }

    /** Draws one frame, as the phone does. */
    static void paint() {
        run(() -> g.paint(screen.getGraphics()));
    }

    static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the condition holds, failing after 30 seconds. */
    static void waitFor(Condition c) {
        long end = System.currentTimeMillis() + 30000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Polls every 10 ms.
            sleep(10);
        }
    }

    static int key(int gameAction) {
        return g.getKeyCode(gameAction);
    }

    static void press(int keyCode) {
        run(() -> {
            g.keyPressed(keyCode);
            g.keyReleased(keyCode);
        });
    }

    static void fire() {
        press(key(Canvas.FIRE));
    }

    /** Holds a key that a repeating timer reads until the condition holds. */
    static void hold(int keyCode, Condition c) {
        // Press and release go in separate event calls so the repeating timer sees the key held in
        // between; the release runs even when the wait fails.
        run(() -> g.keyPressed(keyCode));
        try {
            waitFor(c);
        } finally {
            run(() -> g.keyReleased(keyCode));
        }
    }

    /** Holds a key for a while. */
    static void holdFor(int keyCode, int ms) {
        long end = System.currentTimeMillis() + ms;
        hold(keyCode, () -> System.currentTimeMillis() > end);
    }

    /** Back at the title menu, with nothing else open. */
    static void title() {
        game();
        // State 4 is a game in play; it is left through the menu's close path, back to the title.
        if (g.state == 4) {
            run(() -> {
                g.gameMenu.visible = false;
                g.onDialogClosed(4);
            });
        }
        // One BACK closes any title sub-screen.
        if (g.helpScreen.visible || g.aboutScreen.visible || g.optionScreen.visible) {
            press(BACK);
        }
        assertTrue(g.titleScreen.visible);
    }

    /** Moves the title cursor down to an item and chooses it. */
    static void choose(int item) {
        // The title menu wraps, so this loop always reaches the item.
        while (g.titleScreen.selectedIndex != item) {
            press(key(Canvas.DOWN));
        }
        fire();
    }

    /** A new game with the tip page and the opponent's line closed: the player aims. */
    static void newGame() {
        title();
        choose(0);
        // The first fire closes the tip page, the second the opponent's line.
        fire();
        fire();
        assertTrue(g.turnState == 1 && g.phase == 0 && !g.dialogOpen && !g.lineShown[1]);
    }

    /** Puts a ball at rest at a place, as the game's own init does. */
    static void place(PoolGame t, int ball, int x, int y) {
        Mover b = t.balls[ball];
        b.init(x, y, 0, 0, ball);
        // Both flags are cleared so a potted ball comes back into play.
        b.pocketed = 0;
        b.offTable = 0;
    }

    /** Takes a ball off the table, as potting leaves it. */
    static void pot(PoolGame t, int ball) {
        t.balls[ball].pocketed = 1;
        t.balls[ball].offTable = 1;
        // A potted ball is parked at the screen's far corner, off the cloth.
        t.balls[ball].x = GameScreen.screenWidth;
        t.balls[ball].y = GameScreen.screenHeight;
    }

    static boolean clearOfBalls(PoolGame t, int ball) {
        for (int i = 0; i <= 9; i++) {
            int dx = t.balls[i].x - t.balls[ball].x, dy = t.balls[i].y - t.balls[ball].y;
            // Centres 10 or less apart count as touching; the ball itself and potted balls are
            // skipped.
            if (i != ball && t.balls[i].pocketed == 0 && dx * dx + dy * dy <= 100) {
                return false;
            }
        }
        return true;
    }
}
