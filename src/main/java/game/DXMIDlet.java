/*
 * Hosts the game as a MIDlet. The first start builds the PoolGame canvas, and later starts reuse
 * it. Each start shows the canvas and reapplies the sound setting once the canvas state is 3 or
 * more. pauseApp stops and closes the canvas's media player, then clears the player and display
 * references.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameScreen;
import unnamed.PoolGame;

public class DXMIDlet extends MIDlet {
    public Display display = null;
    public GameScreen canvas = null;  //THE canvas object which u write the game mechanism in.

    public void startApp() throws MIDletStateChangeException {
        if (canvas == null) {
            canvas = new PoolGame(this);
        }

        display = Display.getDisplay(this);
        display.setCurrent(canvas);
        // Below state 3 sound is not reapplied here; LogoScreen calls setSoundEnabled itself when
        // it moves the game to state 3.
        if (canvas.state >= 3) {
           canvas.setSoundEnabled(canvas.soundOn);
        }
    }

    public void pauseApp() {
     if (canvas.player == null) {
         return;
     }
     try {
         canvas.player.stop();
     } catch (MediaException ex) {
         ex.printStackTrace();
     }
     // close still runs after a failed stop, since the exception is only printed.
     canvas.player.close();
     canvas.player = null;
     display = null;

 }

    public void destroyApp(boolean unconditional) {
    }
}
