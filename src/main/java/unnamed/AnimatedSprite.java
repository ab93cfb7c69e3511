package unnamed;

import javax.microedition.lcdui.Graphics;

public class AnimatedSprite {
	// Position and sizing
	public int x, y, width, height;
	
	// Frame info
	public int frameIndex;
	public int frameCount;
	
	// Frame order (optional)
	public int[] frames;
	
	// Tile sheet
	public TileSet sheet;
	
	public AnimatedSprite(TileSet tileSheet) {
		this.sheet = tileSheet;
		this.width = sheet.tileWidth;
		this.height = sheet.tileHeight;
		
		// One frame per tile, so nextFrame cycles through every tile on the sheet unless frames
		// reorders them.
		this.frameCount = sheet.tileCount;
	}
	
	// Boundary checks against the play field
	public final boolean isInsideUpperBand() {
		// True when the horizontal centre lies between the pockets at pocketX[1] and pocketX[4],
		// kept clear of them by jawOffset plus pocketRadius, and the top edge is at or above
		// the inner top.
		return (x + PoolGame.ballRadius >= PoolGame.pocketX[1] + PoolGame.jawOffset + PoolGame.pocketRadius) &&
			   (x + PoolGame.ballRadius <= PoolGame.pocketX[4] - PoolGame.jawOffset - PoolGame.pocketRadius) &&
			   (y <= PoolGame.innerTop);
	}

	public final boolean isInsideLowerBand() {
		// Same horizontal span as the upper band, tested against the bottom edge (y plus twice the
		// radius) reaching the inner bottom.
		return (x + PoolGame.ballRadius >= PoolGame.pocketX[1] + PoolGame.jawOffset + PoolGame.pocketRadius) &&
			   (x + PoolGame.ballRadius <= PoolGame.pocketX[4] - PoolGame.jawOffset - PoolGame.pocketRadius) &&
			   (y + PoolGame.ballRadius * 2 >= PoolGame.innerTop + PoolGame.innerHeight);
	}

	public final boolean isInsideLeftWall() {
		// Two vertical spans are tested, pocketY[1] to [2] and [2] to [3], so a centre near the
		// middle pocket at pocketY[2] falls in neither.
		return (x <= PoolGame.innerLeft) &&
			   (((y + PoolGame.ballRadius >= PoolGame.pocketY[1] + PoolGame.jawOffset + PoolGame.pocketRadius) &&
				 (y + PoolGame.ballRadius <= PoolGame.pocketY[2] - PoolGame.jawOffset - PoolGame.pocketRadius)) ||
				((y + PoolGame.ballRadius >= PoolGame.pocketY[2] + PoolGame.jawOffset + PoolGame.pocketRadius) &&
				 (y + PoolGame.ballRadius <= PoolGame.pocketY[3] - PoolGame.jawOffset - PoolGame.pocketRadius)));
	}

	public final boolean isInsideRightWall() {
		return (x + PoolGame.ballRadius * 2 >= PoolGame.innerLeft + PoolGame.innerWidth) && 
			   (((y + PoolGame.ballRadius >= PoolGame.pocketY[1] + PoolGame.jawOffset + PoolGame.pocketRadius) &&
				 (y + PoolGame.ballRadius <= PoolGame.pocketY[2] - PoolGame.jawOffset - PoolGame.pocketRadius)) ||
				((y + PoolGame.ballRadius >= PoolGame.pocketY[2] + PoolGame.jawOffset + PoolGame.pocketRadius) &&
				 (y + PoolGame.ballRadius <= PoolGame.pocketY[3] - PoolGame.jawOffset - PoolGame.pocketRadius)));
	}
	
	public final void nextFrame() {
		// Loop back to the first frame
		frameIndex++;
		// With frameCount 4 the index runs 0,1,2,3,0; with frameCount 0 it stays 0.
		if (frameIndex >= frameCount) {
			frameIndex = 0;
		}
	}
	
	/**
	 * Draw the current frame at (x, y).
	 */
	public final void draw(Graphics g) {
		// Use the frame order when one is set, else the plain frame index
		int frameToDraw = (frames == null) ? frameIndex : frames[frameIndex];
		
		// When frames is set it must hold at least frameCount entries, or frames[frameIndex] goes
		// out of bounds.
		sheet.drawTile(g, frameToDraw, x, y);
	}
}
