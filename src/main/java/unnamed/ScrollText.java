/*
 * Text box that scrolls itself one step at a time while open. open registers it with the
 * GameScreen at layer tickSlot, and render draws it only for that slot, clipped to its box. On the
 * first render after open with text still below, render requests event 0 with 2000; handleEvent
 * answers with one scroll step and a new request with 100. The chain ends once render finds the
 * end and sets stopped.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollText extends TextBox {

	public int tickSlot = 10;
	private boolean pendingStart = true;
	private boolean stopped = false;

	public GameScreen menu;

	public ScrollText(GameScreen scene, String text, int x, int y, int width,
			int height) {
		super(text, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL), width, height);
		this.posX = x;
		this.posY = y;
		menu = scene;
		this.visible = false;
	}

	public final void open() {
		this.visible = true;
		menu.addToLayer(this, this.tickSlot);
		pendingStart = true;
		stopped = false;
	}

	public final void stop() {
		this.visible = false;
		this.scrollY = 0;
		menu.removeFromLayer(this, this.tickSlot);
		// Leaving pendingStart false and stopped true keeps a pending event 0 from scrolling or
		// re-requesting.
		pendingStart = false;
		stopped = true;
	}

	public final void render(Graphics g, int slot) {
		if (this.visible && slot == this.tickSlot) {
			g.setClip(this.posX, this.posY, this.width, this.height);

			super.render(g, slot);

			if (this.scrollY + this.height < this.contentHeight) {
				stopped = false;
				if (pendingStart) {
					menu.activateCounted(this, 0, 2000);

					pendingStart = false;
				}
			} else {
				stopped = true;
			}
		}
	}

	public final void handleEvent(int ev, int data) {
		if (ev == 0) {
			scroll(1);
			if (!stopped) {
				menu.activateCounted(this, 0, 100);
			}
		}
	}

}
