/*
 * Shows a five-entry list and a two-choice sound submenu, with menuState 0 for the list and 1 for
 * the submenu. handleKey reads the game's keyState bits to move selectedIndex or toggleIndex, both
 * of which wrap, and to confirm or back out; render draws whichever view is active. Confirming a
 * list entry hides the menu and reports its index through game.onDialogClosed, except entry 3,
 * which opens the submenu. confirmSubmenu applies the sound choice and returns to the list.
 * Nothing is drawn or handled while visible is false.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenu extends Sprite {

	public PoolGame game;
	public Image secMenuImage, musicImage;
	public Image backgroundImage;
	public TileSet secMenuList;
	public TileSet musicList;

	public int selectedIndex;
	public int itemCount;
	public int menuState = 0;
	/**
	 * 0 or 1 in the submenu; confirming 1 turns sound on.
	 */
	public int toggleIndex;
	/**
	 * When set, the next submenu render reloads toggleIndex from game.soundOn; confirmSubmenu sets
	 * it again.
	 */
	public boolean initPending;

	public GameMenu(PoolGame game) {
		this.game = game;

		selectedIndex = 0;
		itemCount = 5;
		toggleIndex = 0;
		initPending = true;

		secMenuImage = Physics.loadImage("/tBAA/secmenu.png");
		musicImage = Physics.loadImage("/tBAA/gamemusic.png");
		secMenuList = new TileSet(secMenuImage, 1, 10);
		musicList = new TileSet(musicImage, 1, 4);

		try {
			// If loading throws IOException, the field stays null.
			backgroundImage = Image.createImage("/res/tBAA/gamemenubk.png");
		} catch (IOException e) {
		}

		// Centered on the screen by secMenuImage's size, although render draws at fixed
		// coordinates.
		this.posX = (GameScreen.screenWidth - secMenuImage.getWidth()) / 2;
		this.posY = (GameScreen.screenHeight - secMenuImage.getHeight()) / 2;
	}

	public final void open() {
		selectedIndex = 0;
		this.visible = true;
	}

	private void close() {
		this.visible = false;
	}

	public final void render(Graphics g, int slot) {
		if (this.visible) {
			g.drawImage(backgroundImage, 44, 43, 0);

			if (menuState == 0) {
				// Row r sits at y = 58 + 18r and uses tile r when selected and tile r + 5
				// otherwise, so selectedIndex 2 draws tiles 5, 6, 2, 8, 9.
				if (selectedIndex == 0) {
					secMenuList.drawTile(g, 0, 58, 58);
					secMenuList.drawTile(g, 6, 58, 76);
					secMenuList.drawTile(g, 7, 58, 94);
					secMenuList.drawTile(g, 8, 58, 112);
					secMenuList.drawTile(g, 9, 58, 130);
				} else if (selectedIndex == 1) {
					secMenuList.drawTile(g, 5, 58, 58);
					secMenuList.drawTile(g, 1, 58, 76);
					secMenuList.drawTile(g, 7, 58, 94);
					secMenuList.drawTile(g, 8, 58, 112);
					secMenuList.drawTile(g, 9, 58, 130);
				} else if (selectedIndex == 2) {
					secMenuList.drawTile(g, 5, 58, 58);
					secMenuList.drawTile(g, 6, 58, 76);
					secMenuList.drawTile(g, 2, 58, 94);
					secMenuList.drawTile(g, 8, 58, 112);
					secMenuList.drawTile(g, 9, 58, 130);
				} else if (selectedIndex == 3) {
					secMenuList.drawTile(g, 5, 58, 58);
					secMenuList.drawTile(g, 6, 58, 76);
					secMenuList.drawTile(g, 7, 58, 94);
					secMenuList.drawTile(g, 3, 58, 112);
					secMenuList.drawTile(g, 9, 58, 130);
				} else if (selectedIndex == 4) {
					secMenuList.drawTile(g, 5, 58, 58);
					secMenuList.drawTile(g, 6, 58, 76);
					secMenuList.drawTile(g, 7, 58, 94);
					secMenuList.drawTile(g, 8, 58, 112);
					secMenuList.drawTile(g, 4, 58, 130);
				}

			} else if (menuState == 1) {
				if (initPending) {
					toggleIndex = game.soundOn ? 0 : 1;
					initPending = false;
				}

				if (toggleIndex == 1) {
					musicList.drawTile(g, 0, 65, 83);
					musicList.drawTile(g, 3, 65, 101);
				} else if (toggleIndex == 0) {
					musicList.drawTile(g, 2, 65, 83);
					musicList.drawTile(g, 1, 65, 101);
				}

			}

		}

	}

	public final void handleKey(int keyCode) {
		if (!this.visible) {
			return;
		}

		int keyState = game.keyState;

		if (menuState == 0) {
			if ((keyState & 2) != 0
					|| (keyState & 0x100000) != 0) {
				// Wraps in both directions: up from 0 goes to itemCount - 1, which is 4, and down
				// from 4 goes to 0.
				selectedIndex = (selectedIndex > 0) ? (selectedIndex - 1)
						: (itemCount - 1);
			} else if ((keyState & 0x40) != 0
					|| (keyState & 0x4000000) != 0) {
				selectedIndex = (selectedIndex + 1) % itemCount;
			} else if ((keyState & 0x100) != 0
					|| (keyState & 0x800000) != 0
					|| (keyState & 0x2000) != 0) {
				activateSelected();
			} else if ((keyState & 0x4000) != 0) {
				// Backing out acts like entry 0: it hides the menu, reports 0 and sets mode 1.
				close();
				game.onDialogClosed(0);
				game.mode = 1;
			}
		} else if (menuState == 1) {
			if ((keyState & 2) != 0
					|| (keyState & 0x100000) != 0) {
				toggleIndex = (toggleIndex > 0) ? (toggleIndex - 1) : 1;
			} else if ((keyState & 0x40) != 0
					|| (keyState & 0x4000000) != 0) {
				toggleIndex = (toggleIndex + 1) % 2;
			} else if ((keyState & 0x100) != 0
					|| (keyState & 0x800000) != 0
					|| (keyState & 0x2000) != 0) {
				confirmSubmenu();
			} else if ((keyState & 0x4000) != 0) {
				// Backing out of the submenu discards the choice without changing sound.
				menuState = 0;
			}
		}

	}

	private void activateSelected() {
		if (selectedIndex == 0) {
			close();
			game.onDialogClosed(selectedIndex);
			game.mode = 1;
		} else if (selectedIndex == 1) {
			close();
			game.onDialogClosed(selectedIndex);
			game.mode = 1;
			// When wins reach requiredWins, index opponentIndex + 1 is saved with zero counts.
			// When losses reach it, opponentIndex is saved with zero counts. Otherwise the current
			// counts are saved.
			if (game.wonCount[game.opponentIndex] == game.requiredWins[game.opponentIndex]) {
				game.scoreStore.saveScores(game.opponentIndex + 1, 0,
						0);
			} else if (game.lostCount[game.opponentIndex] == game.requiredWins[game.opponentIndex]) {
				game.scoreStore.saveScores(game.opponentIndex, 0, 0);
			} else {
				game.scoreStore.saveScores(game.opponentIndex,
						game.wonCount[game.opponentIndex],
						game.lostCount[game.opponentIndex]);
			}

		} else if (selectedIndex == 2) {
			close();
			game.onDialogClosed(selectedIndex);
			game.mode = 1;
		} else if (selectedIndex == 3) {
			// Toggle 1 means sound on (the upper entry in render) and 0 means off, so the cursor opens
			// on the entry that changes the setting.
			toggleIndex = game.soundOn ? 0 : 1;
			menuState = 1;
		} else if (selectedIndex == 4) {
			// Unlike the other entries, this one leaves game.mode unchanged.
			close();
			game.onDialogClosed(selectedIndex);
		}

	}

	private void confirmSubmenu() {
		menuState = 0;
		if (toggleIndex == 1) {
			game.setSoundEnabled(true);
		} else if (toggleIndex == 0) {
			game.setSoundEnabled(false);
		}
		initPending = true;
	}

}
