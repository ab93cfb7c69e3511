/*
 * Shows a logo with a progress bar while the game's screens, music and score store are built. run
 * calls the game's setup steps in order, raising the volatile progress field after each, and ends
 * with it at 100. render, called each frame, draws the logo and a bar that moves 2 per frame
 * toward progress. Once the bar has caught up with 100, render releases the logo and moves the
 * game to state 3.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoScreen extends Sprite implements Runnable {
  public volatile int progress;
  public int shownProgress;
  public GameScreen game;
  public Image logo;

  public LogoScreen(GameScreen game) {
    this.game = game;
    logo = Physics.loadImage("/tBAA/logo.png");
  }

  private void unload() {
    Physics.evictImage("/tBAA/logo.png");
    logo = null;
  }

  public final void run() {
    game.createTitleScreens();
    progress += 20;
    game.createHelpScreen();
    progress += 20;
    game.createAboutScreen();
    progress += 40;
    game.startMusic();
    progress += 20;
    game.createScoreStore();
    game.onStart();
    // The earlier steps already add up to 100; this sets it again after the score store and
    // onStart.
    progress = 100;
    try {
      Thread.sleep(1000);
    } catch (Exception ex1) {
      ex1.printStackTrace();
    }
  }

  public final void render(Graphics grfx, int layer) {
    grfx.setColor(0xffffff);
    grfx.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    synchronized (this) {
      if (logo != null) {
        grfx.drawImage(logo, 0, 0, Graphics.LEFT | Graphics.TOP);
      }
    }
    // The shown bar moves 2 per frame towards progress; it leaves for state 3 only once run() has
    // set progress to 100 and the bar has caught up.
    if (shownProgress < progress) {
      shownProgress += 2;
    } else if (progress == 100) {
      unload();
      game.setState(3);
      game.setSoundEnabled(game.soundOn);
    }
    // The frame is 104 by 8 pixels, 42 above the bottom; on a 240 pixel wide screen it spans 78 to
    // 182, and the fill starts at 80, two pixels lower.
    int i = (GameScreen.screenWidth - 80 - 4) / 2;
    int j = GameScreen.screenHeight - 40 - 2;

    grfx.setColor(0x4a5d99);
    grfx.fillRect(i, j, 80 + 24, 4 + 4);

    grfx.setColor(0x94e5ee);
    grfx.fillRect((GameScreen.screenWidth - 80) / 2, j + 2, shownProgress, 4);
  }
}
