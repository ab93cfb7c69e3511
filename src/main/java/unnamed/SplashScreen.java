/*
 * Shows two splash images in turn, each centred on a white screen for 30 rendered frames. It then
 * releases both images and moves the canvas to state 2. render advances the stage from stageStart
 * to stageEnd, so timing is counted in paints, not milliseconds. enter resets the stage and both
 * counters.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Sprite {
  /**
   * Values of stage for the first and second image.
   */
  public static int stageStart = 0;
  public static int stageEnd = 1;

  public Image firstImage;
  public Image secondImage;
  private int stage;
  public int firstFrames;
  public int secondFrames;
  public GameScreen canvas;

  public SplashScreen(GameScreen canvas) {
    this.canvas = canvas;
    firstImage = Physics.loadImage("/tBAA/ydmw.png");
    secondImage = Physics.loadImage("/tBAA/bbx.png");
  }

  public final void enter() {
    visible = true;
    stage = stageStart;
    firstFrames = 0;
    secondFrames = 0;
  }

  private void unload() {
    Physics.evictImage("/tBAA/ydmw.png");
    Physics.evictImage("/tBAA/bbx.png");
    firstImage = null;
    secondImage = null;
  }

  public final void render(Graphics grfx, int layer) {
    if (!visible) {
      return;
    }
    if (stage == stageStart) {
      // Frames 0 to 29 draw the image; the 31st paint switches stage instead.
      if (firstFrames < 30) {
        grfx.setColor(0xffffff);
        grfx.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        grfx.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        grfx.drawImage(firstImage, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2,
                       Graphics.VCENTER | Graphics.HCENTER);
        firstFrames++;
        return;
      } else {
        // The paint that switches stage draws nothing.
        stage = stageEnd;
        return;
      }
    }
    if (stage == stageEnd) {
      if (secondFrames < 30) {
        grfx.setColor(0xffffff);
        grfx.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        grfx.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        grfx.drawImage(secondImage, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2,
                       Graphics.VCENTER | Graphics.HCENTER);
        secondFrames++;
        return;
      } else {
        // Both images are released only after the second has been shown for its 30 frames.
        unload();
        canvas.setState(2);
      }
    }
  }

  /**
   * Has no timed events; it is driven only by render.
   */
  public final void handleEvent(int entry, int time) {

  }
}
