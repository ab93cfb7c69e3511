/*
 * Runs a sprite-based game loop on a full-screen canvas. Sprites schedule timed events in their
 * entry tables through activate or activateCounted. run, queued through callSerially, fires each
 * due entry's handleEvent and queues itself again while not paused. Sprites with active entries
 * sit in the sprites array, whose freed slots are reused through a stack; separate per-layer lists
 * decide what paint draws, lowest layer first. Key presses become bits in keyState for the game to
 * poll. Time counts from startTime, which resume shifts forward by the paused span so pauses are
 * not counted.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas implements Runnable {

	private static final int MAX_SPRITES = 64;     //total number of the base-sprite
	private static final int MAX_LAYERS = 16;   //total number of the multi-layer.

	//Core for custom game: sprites, layers and key
	public Sprite[] sprites = new Sprite[MAX_SPRITES];
	/**
	 * One past the highest slot ever used in sprites; it only grows, and freed slots below it are
	 * reused first.
	 */
	private int spriteCount = 0;
	/**
	 * Stack of freed indices into sprites, with freeTop as its top and -1 when empty.
	 */
	private int[] freeSlots = new int[MAX_SPRITES];
	private int freeTop = -1;

	public Sprite[][] spriteLayers = new Sprite[MAX_LAYERS][];
	public int[] layerCount = new int[MAX_LAYERS];
	public int maxLayer = -1;


	/**
	 * Milliseconds since start, minus pauses, as taken at the end of the last run; new schedules
	 * use it as their start time.
	 */
	public int frameTime = 0;
	private long startTime = 0;
	private long pauseTime = 0;

	public Sprite defaultSprite = null;
	/**
	 * Starts true, so run does nothing until resume clears it.
	 */
	public boolean paused = true;
	/**
	 * Bits 1 to 12 hold game actions, 13 and 14 the -22 and -21 keys, 16 and 17 pound and star,
	 * and 18 to 27 the digits 0 to 9.
	 */
	public int keyState = 0; //Use bit to record
	public MIDlet midlet = null;

	public GameCanvas(MIDlet parentMidlet) {
		midlet = parentMidlet;
		setFullScreenMode(true);

		// Stands in for a null sprite argument in the scheduling and layer methods, and forwards
		// to this canvas's render and handleEvent, which subclasses can override.
		defaultSprite = new Sprite(8) {
			GameCanvas owner = GameCanvas.this;

			public final void render(Graphics g, int l) {
				owner.render(g, l);
			}

			public final void handleEvent(int entry, int time) {
				owner.handleEvent(entry, time);
			}
		};
	}

//Paint every layers base on the existance & state of LayerArrays.
	public void paint(Graphics g) {
		for (int i = 0; i <= maxLayer; i++) {
			if (layerCount[i] <= 0) {
				continue;
			}
			// The last-added sprite of a layer is drawn first, so earlier-added sprites end up on
			// top.
			for (int j = layerCount[i]; --j >= 0; ) {
				//draw only present and visible sprites
				if ( (spriteLayers[i][j]) != null && spriteLayers[i][j].visible) {
					spriteLayers[i][j].render(g, i);
				}
			}
		}
	}

//--------------------------------------------------------------------------------------
	public void hideNotify() {
		// Clearing keyState keeps no key marked as held across hiding or showing.
		keyState = 0;
		pause();
	}

	public void showNotify() {
		keyState = 0;
		resume();
	}

//--------------------------------------------------------------------------------------
	//Game loop: fires due sprite events, then schedules itself again.
	public void run() {
		if (paused) {
			return;
		}

		//Time since start, not counting pauses.
		int delta = (int) (System.currentTimeMillis() - startTime);
		for (int i = spriteCount; --i >= 0; ) {
			if (sprites[i] == null) {
				continue;
			}
			Sprite sprite = sprites[i];
			for (int j = sprite.entries.length; --j >= 0; ) {
				// The sign bit marks the entry in use and 0x20000000 marks it one-shot. 0x40000000
				// marks it paused, with the elapsed time kept in the low 28 bits.
				int flags = sprite.entries[j][0];
				//Skip empty or paused entries.
				if (flags == 0 || (flags & 0x40000000) != 0) {
					continue;
				}

				// An entry fires once its interval has passed since column 1; scheduled at 1000
				// with interval 500, it fires on the first run where delta is 1500 or more.
				if (delta - sprite.entries[j][1] >= sprite.entries[j][2]) {
					//one-shot entries are removed once they fire
					if ( (flags & 0x20000000) != 0) {
						// A one-shot entry is cleared before its handler runs. If it was the
						// sprite's last active entry, the sprite's slot is freed too, so a handler
						// that schedules it again gets a fresh slot.
						sprite.entries[j][0] = 0;
						sprite.activeCount--;
						if (sprite.activeCount <= 0) {
							for (int l = spriteCount; --l >= 0; ) {
								if (sprites[l] != sprite) {
									continue;
								}
								sprites[l] = null;
								freeSlots[++freeTop] = l;
								break;
							}
						}
					}
					else {
						// A repeating entry restarts from this run's delta, so a late firing
						// pushes later ones back rather than catching up.
						sprite.entries[j][1] = delta;
					}
					sprite.handleEvent(j, delta);
				}
			}
		}
		// frameTime changes only here, so entries that handlers schedule during this run start
		// from the previous run's end time.
		frameTime = (int) (System.currentTimeMillis() - startTime);

		Thread.yield();
		if (!paused) {
			// Each run queues the next one; after a pause the chain stops until resume queues run
			// again.
			Display.getDisplay(midlet).callSerially(this);
		}

	}


//--------------Key pressed the bits & asc-Map-------------------------------------
	public void keyPressed(int keyCode) {
		// While the -22 bit is set, any press clears it instead of being recorded.
		if ( (keyState & 0x2000) != 0) {
			keyReleased(-22);
			return;
		}

		if (keyCode == -10) {
			return;
		}

		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			keyState |= 1 << (keyCode - 30); //digits use bits 18..27
			return;
		}
		if (keyCode == KEY_POUND) {
			keyState |= 0x10000;
			return;
		}
		if (keyCode == KEY_STAR) {
			keyState |= 0x20000;
			return;
		}
		if (keyCode == -22) {
			keyState |= 0x2000;
			return;
		}
		if (keyCode == -21) {
			keyState |= 0x4000;
			return;
		}

		// Other keys go through getGameAction, and only actions 1 to 12 get a bit; UP is 1, giving
		// 2, and DOWN is 6, giving 0x40.
		int gameAction = getGameAction(keyCode);
		if (gameAction < 1 || gameAction > 12) {
			return;
		}
		keyState |= 1 << gameAction;
		}

		public void keyReleased(int keyCode) {
			int gameAction;

		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			keyState &= ~ (1 << (keyCode - 30));
			return;
		}
		switch (keyCode) {
			case KEY_POUND:
					keyState &= ~0x10000;
					return;
				case KEY_STAR:
					keyState &= ~0x20000;
					return;
				case -22:
					keyState &= ~0x2000;
					return;
				case -21:
					keyState &= ~0x4000;
					return;
			}
			// Mapping again on release clears the same bit the press set.
			gameAction = getGameAction(keyCode);
			if (gameAction < 1 || gameAction > 12) {
					return;
			}

			keyState &= ~ (1 << gameAction);
		}

//---------------STOP & GO------------------------------------------------------------
		public final void pause() {
		paused = true;
		pauseTime = System.currentTimeMillis();
	}

	public final void resume() {
		Display.getDisplay(midlet).callSerially(this);
		paused = false;
		// On the first resume pauseTime and startTime are both 0, so startTime becomes the current
		// time and delta starts near 0.
		startTime += System.currentTimeMillis() - pauseTime;
	}

//Schedules a repeating event on the sprite's entry.
	public final void activate(Sprite sprite, int entry, int duration) {
		if (sprite == null) {
			sprite = defaultSprite;
		}
		// A sprite with no active entries takes a slot, from the free stack first; a sprite with
		// active entries keeps its slot.
		if (sprite.activeCount == 0) {
			if (freeTop >= 0) {
				sprites[freeSlots[freeTop--]] = sprite;
			}
			else {
				sprites[spriteCount++] = sprite;
			}
		}
		// The table doubles until the index fits; index 9 on a 4-entry table grows it to 8, then
		// 16.
		while (entry >= sprite.entries.length) {
			sprite.grow();
		}
		// Only an empty entry adds to activeCount, so rescheduling an active entry does not count
		// it twice.
		if (sprite.entries[entry][0] == 0) {
			sprite.activeCount++;
		}
		// Integer.MIN_VALUE sets only the in-use sign bit, making the entry repeating and clearing
		// any paused state.
		sprite.entries[entry][0] = Integer.MIN_VALUE;
		sprite.entries[entry][1] = frameTime;
		sprite.entries[entry][2] = duration;
	}

//Schedules a one-shot event on the sprite's entry.
	public final void activateCounted(Sprite sprite, int entry, int duration) {
		if (sprite == null) {
			sprite = defaultSprite;
		}
		if (sprite.activeCount == 0) {
			if (freeTop >= 0) {
				sprites[freeSlots[freeTop--]] = sprite;
			}
			else {
				sprites[spriteCount++] = sprite;
			}
		}
		while (entry >= sprite.entries.length) {
			sprite.grow();
		}
		if (sprite.entries[entry][0] == 0) {
			sprite.activeCount++;
		}
		// 0xA0000000 is the in-use sign bit plus the one-shot bit 0x20000000.
		sprite.entries[entry][0] = 0xA0000000;
		sprite.entries[entry][1] = frameTime;
		sprite.entries[entry][2] = duration;
	}

	public final void deactivate(Sprite sprite, int entry) {
		if (sprite == null) {
			sprite = defaultSprite;
		}
		// Out-of-range or empty entries are ignored, so activeCount drops only for entries that
		// were in use.
		if (sprite.entries.length <= entry || sprite.entries[entry][0] == 0) {
			return;
		}
		sprite.entries[entry][0] = 0;
		sprite.activeCount--;
		// With no active entries left, the sprite's slot is nulled and pushed for reuse.
		if (sprite.activeCount <= 0) {
			for (int i = spriteCount; --i >= 0; ) {
				if (sprites[i] != sprite) {
					continue;
				}
				sprites[i] = null;
				freeSlots[++freeTop] = i;
				break;
			}
		}
	}

//操作自定义的单元事件
	public final void setSpritePaused(Sprite sprite, int entry, boolean pause) {
		if (sprite == null) {
			sprite = defaultSprite;
		}
		if (sprite.entries.length <= entry || sprite.entries[entry][0] == 0) {
			return;
		}
		if (pause) {
			// Pausing sets 0x40000000 and stores the time elapsed since column 1 in the low bits;
			// scheduled at 1000 and paused at 1300, it stores 300.
			sprite.entries[entry][0] |= 0x40000000 + (frameTime - sprite.entries[entry][1]);
		}
		else {
			if ( (sprite.entries[entry][0] & 0x40000000) != 0) {
				// Resuming backdates column 1 by the stored time, so at frameTime 2000 it becomes
				// 1700 and a 500 interval has 200 left. The mask 0xb0000000 then drops the paused
				// bit and the low bits, keeping the in-use and one-shot bits.
				sprite.entries[entry][1] = frameTime - (sprite.entries[entry][0] & 0xfffffff);
				sprite.entries[entry][0] &= 0xb0000000;
			}
		}
	}

//--------------Operations at Canvas-something------------------------------------------
	//Add a sprite to a layer, once.
	public final void addToLayer(Sprite sprite, int layer) {
		if (layer > maxLayer) { //track the highest used layer
			maxLayer = layer;
		}
		// A layer that already has an array is searched first, so a sprite appears at most once
		// per layer.
		if (layerCount[layer] != 0 || spriteLayers[layer] != null) {
			if (sprite == null) {
				sprite = defaultSprite;
			}
			for (int i = layerCount[layer]; --i >= 0; ) {
				if (sprite == spriteLayers[layer][i]) {
					return;
				}
			}
			spriteLayers[layer][layerCount[layer]++] = (sprite == null) ? (defaultSprite) : (sprite);
			return;
		}

		// The first sprite on a layer creates an array of MAX_LAYERS, 16 slots.
		spriteLayers[layer] = new Sprite[MAX_LAYERS];
		spriteLayers[layer][layerCount[layer]++] = (sprite == null) ? (defaultSprite) : (sprite);
	}

	public final void removeFromLayer(Sprite sprite, int layer) {
		if (sprite == null) {
			sprite = defaultSprite;
		}
		for (int i = layerCount[layer]; --i >= 0; ) {
			if (sprite != spriteLayers[layer][i]) {
				continue;
			}
			// Later entries shift down one place, keeping draw order, and the freed tail slot is
			// nulled.
			layerCount[layer]--;
			System.arraycopy(spriteLayers[layer], i + 1, spriteLayers[layer], i, layerCount[layer] - i);
			spriteLayers[layer][layerCount[layer]] = null;
		}
	}

	public void render(Graphics g, int l) {}    //for the default sprite

	public void handleEvent(int entry, int time) {}    //for the default sprite's events
}
