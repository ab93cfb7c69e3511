/*
 * Cuts images into equally sized tiles and draws a tile by index. Each added region is split row
 * by row into tiles. Each tile's source x, y and image index are appended to parallel arrays that
 * grow by doubling. drawTile draws a single-tile image directly; otherwise it clips to the tile's
 * cell and shifts the image so only that tile shows. All tiles share one width, height and anchor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileSet {
	public Image[] images = new Image[2];
	/**
	 * Marks images that are exactly one tile, which drawTile draws without clipping.
	 */
	public boolean[] fullSize = new boolean[2];
	public int imageCount;

	public int tileWidth;
	public int tileHeight;

	// tileIndex from image offset.
	public int[] tileX;
	public int[] tileY;
	public int[] tileImage;
	public int tileCount = 0;
	public int anchor = Graphics.TOP | Graphics.LEFT;
	public int offsetX = 0;
	public int offsetY = 0;

	public TileSet() {
	}

	public TileSet(Image img, int imgcols, int imgrows) {
		addImage(img, imgcols, imgrows);
	}

	private void addImage(Image img, int imgcols, int imgrows) {	// columns and rows of tiles in the image
		int w = img.getWidth();
		int h = img.getHeight();
		// A 96 by 32 image with 3 columns and 1 row gives 32 by 32 tiles.
		addRegion(img, 0, 0, w, h, w / imgcols, h / imgrows);
	}

	private void addRegion(Image img, int sx, int sy, int sw, int sh, int cw, int ch) {
		int w = img.getWidth();
		int h = img.getHeight();

		// Rejects regions outside the image, sizes that do not divide into whole tiles, and tile
		// sizes that differ from earlier ones; a 100-wide region with 32-wide tiles fails, as 100
		// % 32 is 4.
		if (sx < 0 || sy < 0 || sw <= 0 || sh <= 0 || sx + sw > w || sy + sh > h || cw <= 0 || ch <= 0 || sw % cw != 0 ||
			sh % ch != 0 || (tileWidth > 0 && cw != tileWidth) || (tileHeight > 0 && ch != tileHeight)) {
			throw new IllegalArgumentException();
		}

		if (imageCount >= images.length) {
			Image[] ni = new Image[images.length * 2];
			boolean[] nf = new boolean[ni.length];
			System.arraycopy(images, 0, ni, 0, images.length);
			System.arraycopy(fullSize, 0, nf, 0, fullSize.length);
			images = ni; //replace
			fullSize = nf;
		}
		images[imageCount] = img;
		fullSize[imageCount++] = (sw == cw) && (sh == ch);

		tileWidth = cw;
		tileHeight = ch;

		int cols = sw / cw;
		int rows = sh / ch;

		int newTileCount = tileCount + cols * rows;
		// Capacity starts at the current length, or the exact count for the first image, and
		// doubles until it fits; 6 tiles plus 12 more grows a length of 6 to 12, then 24.
		if (tileX != null) {
			w = tileX.length;
		}
		else {
			w = newTileCount;
		}

		while (w < newTileCount) {
			w *= 2;
		}

		if (tileX == null || w > tileX.length) {
			int[] grown = new int[w];
			if (tileX != null) {
				System.arraycopy(tileX, 0, grown, 0, tileCount);
			}
			tileX = grown;

			grown = new int[w];
			if (tileY != null) {
				System.arraycopy(tileY, 0, grown, 0, tileCount);
			}
			tileY = grown;

			grown = new int[w];
			if (tileImage != null) {
				System.arraycopy(tileImage, 0, grown, 0, tileCount);
			}
			tileImage = grown;
		}
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < cols; x++) {
				tileX[tileCount] = sx + cw * x;
				tileY[tileCount] = sy + ch * y;
				// imageCount was already incremented, so imageCount - 1 is the image just stored.
				tileImage[tileCount] = imageCount - 1;
				tileCount++;
			}
		}
		// Offsets follow the tile size, which later regions must match.
		setAnchor(anchor);
	}

	private void setAnchor(int a) {
		anchor = a;
		offsetX = 0;
		offsetY = 0;
		if ((a & Graphics.HCENTER) != 0) {
			// HCENTER on 32-pixel tiles gives offsetX -16, and RIGHT gives -32.
			offsetX = -(tileWidth >> 1);
		}
		else if ((a & Graphics.RIGHT) != 0) {
			offsetX = -tileWidth;
		}
		if ((a & Graphics.VCENTER) != 0) {
			offsetY = -(tileHeight >> 1);
		}
		else if ((a & Graphics.BOTTOM) != 0) {
			offsetY = -tileHeight;
		}
	}

	public final void drawTile(Graphics g, int idx, int x, int y) {
		int imgIndex = tileImage[idx];
		if (fullSize[imgIndex]) {
			g.drawImage(images[imgIndex], x, y, anchor);
			return;
		}
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipW = g.getClipWidth();
		int oldClipH = g.getClipHeight();

		// The image is drawn shifted by the tile's source position inside the tile's clipped cell;
		// a tile taken from x 32 and drawn at x 100 puts the image at 68.
		g.clipRect(x + offsetX, y + offsetY, tileWidth, tileHeight);
		g.drawImage(images[imgIndex], x + offsetX - tileX[idx], y + offsetY - tileY[idx], Graphics.TOP | Graphics.LEFT);

		g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
	}
}
