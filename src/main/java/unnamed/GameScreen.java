/*
 * Drives a small MIDP screen state machine: 1 splash, 2 loading, 3 title menu and its sub-screens,
 * 4 and 5 handed to a subclass. setState switches states, keyPressed routes keys by state, and
 * render picks what to draw by state, so all three agree on the same state numbers. The title menu
 * calls back into handleMenuSelection to leave state 3 or open sub-screens. Background MIDI music
 * is created lazily by setSoundEnabled and is fully closed when sound is turned off.
 */
package unnamed;

import game.DXMIDlet;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

 public abstract class GameScreen extends GameCanvas {
    /**
     * Static and assigned by the constructor, so every screen reads the same 176 by 204 size.
     */
    public static int screenWidth;
    public static int screenHeight;
    public DXMIDlet gameMidlet;
    public SplashScreen splashScreen;
    public LogoScreen loadingScreen;
    public TitleMenu titleScreen;
    public HighScoreStore scoreStore;
    public HelpScreen helpScreen;
    public AboutScreen aboutScreen;
    public MusicMenu optionScreen;
    public Player player;
    public boolean soundOn = false;
    public int state = 0;

    public GameScreen(DXMIDlet midlet) {
       super(midlet);
       this.gameMidlet = midlet;
       screenWidth = 176;
       screenHeight = 204;
       // Entering state 1 here builds and starts the splash screen during construction.
       this.setState(1);
       this.addToLayer(null, 4);
       this.activate(null, 0, 40);
    }

    public final void createSplashScreen() {
       this.splashScreen = new SplashScreen(this);
    }

    public final void createTitleScreens() {
       this.titleScreen = new TitleMenu(this);
       this.optionScreen = new MusicMenu(this);
    }

    public final void createScoreStore() {
       this.scoreStore = new HighScoreStore(this);
    }

    public final void createHelpScreen() {
       this.helpScreen = new HelpScreen(this);
    }

    public final void createAboutScreen() {
       this.aboutScreen = new AboutScreen(this);
    }

    public final void startMusic() {
       try {
          Class cls = this.getClass();
          // Loops forever once started; a failure anywhere in the try is printed and leaves the
          // player field unassigned.
          InputStream is = cls.getResourceAsStream("/res/tBAA/bgwave.mid");
          this.player = Manager.createPlayer(is, "audio/midi");
          this.player.setLoopCount(-1);

          this.player.prefetch();
          this.player.realize();
          is.close();
       } catch (Exception e) {
          e.printStackTrace();
       }

    }

    public abstract void onStart();

   private void startLoading() {
      this.state = 2;
      try {
         // The loading screen runs on its own thread so the UI thread can keep painting state 2.
         this.loadingScreen = new LogoScreen(this);
         Thread loadThread = new Thread(this.loadingScreen);
         loadThread.start();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }


    private void showSplash() {
       this.state = 1;
       this.createSplashScreen();
       this.splashScreen.enter();
    }

    public final void showTitle() {
       this.state = 3;
       // Title images are loaded each time state 3 is entered, because menu selections unload
       // them.
       this.titleScreen.loadImages();
    }

    public final void enterState4() {
       this.state = 4;
    }

    public final void enterState5() {
       this.state = 5;
    }

    public final void setState(int newState) {
       // Case 1 falls through into default, which only breaks; values outside 1 to 5 change
       // nothing.
       switch(newState) {
       case 1:
          this.showSplash();
       default:
          break;
       case 2:
          this.startLoading();
          break;
       case 3:
          this.showTitle();
          break;
       case 4:
          this.enterState4();
          break;
       case 5:
          this.enterState5();
       }

    }

    public final void handleEvent(int type, int param) {
       switch(type) {
       case 0:
          this.repaint();
          break;
       case 1:
          return;
       case 2:
          return;
       case 3:
          return;
       case 4:
          return;
       default:
          // Types 1 to 4 are ignored and 0 repaints; any other value goes to onTimer.
          this.onTimer(type);
          break;
       }

    }

    public abstract void onTimer(int timerId);

    public final void updateScreens(int keyCode) {
       this.titleScreen.updateInput(keyCode);
       this.optionScreen.handleKey(keyCode);
       this.helpScreen.handleScroll();
       this.aboutScreen.handleKeys();
    }

    public abstract void updateState4(int keyCode);

    public abstract void updateState5();

    public void keyPressed(int keyCode) {
       super.keyPressed(keyCode);
       // In states 1 and 2 keys reach only the superclass; in state 3 all four menu screens see
       // every key and each one decides whether it is active.
       switch(this.state) {
       case 3:
          this.updateScreens(keyCode);
          break;
       case 4:
          this.updateState4(keyCode);
          break;
       case 5:
          this.updateState5();
       }

    }

    public final void handleMenuSelection(int index) {
       // Indices match the six title menu items; every choice except exit unloads the title images
       // first.
       switch(index) {
       case 0:
          this.titleScreen.unloadImages();
          this.startNewGame();
          this.setState(4);
          break;
       case 1:
          this.titleScreen.unloadImages();
          this.continueGame();
          this.setState(4);
          break;
       case 2:
          this.titleScreen.unloadImages();
          // Preselects the option screen's entry from the current sound flag, 1 for on and 0 for
          // off.
          this.optionScreen.selectedOption = this.soundOn ? 1 : 0;
          this.optionScreen.activate();
          break;
       case 3:
          this.titleScreen.unloadImages();
          this.helpScreen.activate();
          break;
       case 4:
          this.titleScreen.unloadImages();
          this.aboutScreen.enter();
          break;
       case 5:
          this.gameMidlet.destroyApp(true);
          this.gameMidlet.notifyDestroyed();
       }

    }

    public final void render(Graphics g, int layer) {
       int width = screenWidth;
       int height = screenHeight;
       g.setClip(0, 0, width, height);
       // Clipping to the full screen first undoes any clip a previous draw left behind.
       switch(this.state) {
       case 1:
          this.splashScreen.render(g, layer);
          break;
       case 2:
          this.loadingScreen.render(g, layer);
          break;
       case 3:
          // The four screens are drawn in this order, so a later visible screen paints over
          // earlier ones.
          this.titleScreen.render(g, layer);
          this.helpScreen.render(g, layer);
          this.aboutScreen.render(g, layer);
          this.optionScreen.render(g, layer);
          break;
       case 4:
          this.drawGame(g, layer);
          break;
       case 5:
          this.renderState5();
       }

    }

    public final void setSoundEnabled(boolean enabled) {
       // The flag is stored before the player is touched, so it stays true even when music cannot
       // start and showNotify will retry.
       this.soundOn = enabled;
       if (enabled) {
          if (this.player == null) {
             this.startMusic();
             // startMusic leaves the player null when it cannot be created.
             if (this.player == null) {
                return;
             }
          }

          try {
             this.player.start();
          } catch (MediaException e) {
             return;
          }
       } else {
          if (this.player != null) {
             try {
                this.player.stop();
             } catch (MediaException e) {
             }

             this.player.close();
          }

          // Clearing the field makes the next enable build a fresh player instead of reusing a
          // closed one.
          this.player = null;
       }

    }

    public abstract void drawGame(Graphics g, int layer);

    public abstract void renderState5();

    public abstract void startNewGame();

    public abstract void continueGame();

    public void hideNotify() {
       super.hideNotify();
    }

    public void showNotify() {
       super.showNotify();
       // Sound is restored only after the splash state, using the stored flag.
       if (this.state > 1) {
          this.setSoundEnabled(this.soundOn);
       }

    }


 }
