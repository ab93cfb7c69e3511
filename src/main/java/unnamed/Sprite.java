/*
 * Base for anything drawn on a layer or given timed events. It holds the entry table that
 * GameCanvas fills and scans, a count of active entries, and a position and size whose anchor
 * becomes drawing offsets. Subclasses override render and handleEvent.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Sprite {
	public int[][] entries = null;
	/**
	 * Number of entries with nonzero flags; GameCanvas keeps the sprite in a slot of its sprites
	 * array while this is above zero.
	 */
	public int activeCount = 0;

	public int posX;
	public int posY;
	public int width;
	public int height;
	public boolean visible = true;

	public int offsetX;
	public int offsetY;
	public int anchor = Graphics.TOP | Graphics.LEFT;

	public Sprite() {
		this(4);
	}

	public Sprite(int pSize) {
		entries = new int[pSize][3];  //{ 0-flags }--{ 1-last trigger time }--{ 2-interval }
	}

	public void handleEvent(int entry, int time) {}

	public void render(Graphics grfx, int layer) {}  //for custom sprite

	public final void setAnchor(int sanchor) {
		anchor = sanchor;
		offsetX = 0;
		offsetY = 0;
		// Offsets use the current width and height, so they must be recomputed after a size
		// change, as TextBox does; a 100-pixel-wide sprite at HCENTER gets offsetX -50.
		if ((anchor & Graphics.HCENTER) != 0) {
			offsetX = -(width >> 1);
		}
		else {
			if ((anchor & Graphics.RIGHT) != 0) {
				offsetX = -width;
			}
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			offsetY = -(height >> 1);
		}
		else {
			if ((anchor & Graphics.BOTTOM) != 0) {
				offsetY = -height;
			}
		}
	}

	public final void grow() {
		// Rows are copied as references, so existing entries keep their flags and times.
		int[][] nentries = new int[entries.length << 1][3];
		System.arraycopy(entries, 0, nentries, 0, entries.length);
		entries = nentries;
	}

}
