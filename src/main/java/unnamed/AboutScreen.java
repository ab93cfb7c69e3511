/*
 * Shows a scrollable panel of game and publisher details over a tiled background. enter makes it
 * visible and loads the background image only if none is held. Each render on layer 4 fills and
 * tiles the screen, then draws the text through TextBox. It then polls the canvas's key bits to
 * scroll by 10 pixels. On the back bit it hides itself and releases the image, and if the canvas
 * is in state 3 it reloads the title screen's images.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AboutScreen extends TextBox {

  public static String scrollingContent = "名称：王者争霸之真人版玉女桌球\n" +
      "版本号：V1.0\n" +
      "发行商：\n" +
      "示例发行工作室\n" +
      "客服电话：\n" +
      "000-00000000\n" +
      "客服邮箱：\n" +
      "contact@publisher.example\n" +
      "网址：\n" +
      "http://www.publisher.example ";
  public GameScreen canvas;
  public Image background;

  public AboutScreen(GameScreen canvas) {
    super(scrollingContent, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
          GameScreen.screenWidth, GameScreen.screenHeight);
    setAnchor(Graphics.HCENTER | Graphics.VCENTER);
    setPosition(GameScreen.screenWidth / 2, GameScreen.screenHeight / 2);
    this.canvas = canvas;
    visible = false;
  }

  public final void enter() {
    visible = true;
    try {
      // A background kept from an earlier visit is reused instead of reloaded.
      if (background != null) {
        return;
      }
      background = Physics.loadImage("/tBAA/background.png");
    } catch (Exception ex) {
      ex.printStackTrace();
      return;
    }
  }

  private void leave() {
    visible = false;
    Physics.evictImage("/tBAA/background.png");
    background = null;
  }

  public final void handleKeys() {
    if (!visible) {
      return;
    }
    if ( (canvas.keyState &
         (2 | 0x100000)) != 0)
    {
      // Scrolling up stops once scrollY is 0 or less; a step of 10 from 5 still runs and leaves it
      // at -5.
      if (scrollY > 0) {
        super.scroll( -10);
      }
      return;
    }
    if ( (canvas.keyState &
         (0x40 | 0x4000000)) != 0) {
      // Scrolling down is allowed while the view's bottom is above the text's end; with a 320
      // pixel screen and 400 pixels of text it stops once scrollY reaches 80.
      if (scrollY + GameScreen.screenHeight < contentHeight) {
        super.scroll(10);
      }
      return;
    }
    if ( (canvas.keyState & 0x4000) != 0) { //KEY_BACK
      leave();
      switch (canvas.state) {
        case 3:
          canvas.titleScreen.loadImages();
          break;
      }
    }
  }

  public final void render(Graphics grfx, int layer) {
    if (visible && layer == 4) {
      grfx.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
      grfx.setColor(0x95C20D);
      grfx.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
      grfx.setColor(0x000000);
      // One extra column and row cover any remainder of the screen; the counts use the image's
      // size while the step is a fixed 36 pixels.
      for (int i = 0; i < GameScreen.screenWidth / background.getWidth() + 1; i++) {
        for (int j = 0; j < GameScreen.screenHeight / background.getHeight() + 1; j++) {
          grfx.drawImage(background, i * 36, j * 36, 0);
        }
      }
      super.render(grfx, layer);
      // Keys are read inside render, so input is handled once per painted frame and only while
      // visible.
      handleKeys();
    }
  }
}
