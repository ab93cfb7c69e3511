/*
 * Lays out and draws text wrapped to a fixed width, with vertical scrolling and per-line
 * alignment. Setters mark the layout dirty. layout splits the text at newlines and wraps each
 * piece by a width search on the font. It records each line's start, length, pixel width and
 * alignment offset, then sets contentHeight. render lays out again if dirty, clips to the box and
 * draws only the lines inside the scrolled view.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextBox extends Sprite {

	private static int maxLineLength = 32; //max characters per line, recomputed in layout()

	public Font font;
	public String text;
	public int contentHeight = 0;
	public int scrollY = 0;
	public int lineHeight;
	public short[][] lines = new short[5][4];   // 换行数  [ row++ ]{ 0-start offset, 1-char count, 2-pixel width, 3-x offset for alignment }
	public int lineCount = 0;
	public int align = 0;
	public boolean dirty = true;


	public TextBox(String text_note, Font font, int txWidth, int txHeight) {
		setText(text_note);
		setFont(font);

		setWidth(txWidth);
		setHeight(txHeight);

		layout(); //re-arranged
	}

	public final void setWidth(int layoutWidth) {
		width = layoutWidth;
		dirty = true;
		setAnchor(anchor); //recompute anchor offsets
	}

	public final void setHeight(int layoutHeight) {
		// A height of zero or less makes the box as tall as its content; layout passes the height
		// back here to refresh the anchor offsets.
		height = (layoutHeight > 0) ? layoutHeight : contentHeight;
		setAnchor(anchor);
	}

	public final void setText(String text_note) {
		text = text_note;
		dirty = true;
	}

	public final void setFont(Font fnt) {
		font = (fnt == null) ? (Font.getDefaultFont()) : (fnt);
		lineHeight = font.getHeight();
		dirty = true;
	}

	public final void scroll(int y) {
		scrollY += y;
		// Only the upper bound is clamped, at contentHeight.
		if (scrollY > contentHeight) {
			scrollY = contentHeight;
		}
	}

	public final void setAlign(int aAlign) {
		align = aAlign;
		for (int i = lineCount; --i >= 0; ) {
			// Align 1 centres and 2 right-aligns; a 60-pixel line in a 240-pixel box gets 90 or
			// 180, and any other value gives 0.
			lines[i][3] = (aAlign == 1)
			  ? ((short) ( (width - lines[i][2]) / 2))
			  : ( (aAlign == 2) ? ((short) (width - lines[i][2])) : ((short) 0) );
	  }
	}

	public final void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	public final void layout() {
		// The cap is the width over the width of 'A', plus one; 240 pixels at 6 per 'A' allows 41.
		// It is static, so each layout resets it for every text box.
		maxLineLength = width / font.charWidth('A') + 1;
		lineCount = 0;

		int i = 0;
		int j = text.indexOf('\n');
		char[] arrC = text.toCharArray();
		int k = arrC.length;

		if (j == -1) {
			wrapLine(arrC, i, k);
		}
		else {
			// Each newline ends a piece that is wrapped alone; the newline is in no line, and an
			// empty piece between two newlines adds no line.
			for (; j != -1; j = text.indexOf('\n', i)) {
				wrapLine( arrC, i, j);
				i = j + 1;
			}
			if (i < k) {
				wrapLine(arrC, i, k);
			}
		}
		// Each wrapped line adds one line height; 12 lines at 14 pixels give 168.
		contentHeight = lineCount * lineHeight;
		setAlign(align);
		setHeight(height);
		dirty = false;
	}

//Breaks arrC[start, end) into lines that fit the width and adds them to lines.
	private void wrapLine(char[] arrC, int start, int end) {
		int limitWidth = width;
		int next;
		for (int lineStart = start; lineStart < end; lineStart = next) {
			int low = lineStart;
			// Starts searching from half the width in characters, capped at maxLineLength.
			int guess = (end > lineStart + (limitWidth >> 1)) ? (lineStart + (limitWidth >> 1)) : end;
			// At width 240 with a cap of 41, a long piece starts with high at lineStart + 41.
			int high = (guess - lineStart > maxLineLength) ? (lineStart + maxLineLength) : guess;
			next = high;
			//binary search for the longest run that fits limitWidth
			while (low < next && next <= high) {
				int lineWidth = font.charsWidth(arrC, lineStart, next - lineStart);
				// A run narrower than the width raises low and tries halfway to high; an exact fit
				// stops the search; a wider run lowers high. The loop ends with next at the end of
				// the longest tried run that fits.
				if (lineWidth < limitWidth) {
					low = next;
					next = (next + high) >> 1;
					continue;
				}
				if (lineWidth <= limitWidth) {
					break;
				}
				high = next;
				next = (low + high) >> 1;
			}

			int trim = 0;
			if (next < end) {
				// A break just before a space takes the space: next skips it and trim keeps it out
				// of the line's length.
				if (arrC[next] == ' ') {
					next++;
					trim = -1;
				}
				else {
					//break at a space within the last third of the line
					int minBreak = next - ( (next - lineStart) / 3);
					for (int pos = next - 1; pos > minBreak; pos--) {
						if (arrC[pos] == ' ') {
							next = pos + 1;
							trim = -1;
							break;
						}
					}
				}
			}
			// lines doubles when full, from 5 to 10 rows and so on.
			if (lineCount == lines.length) {
				short[][] nLines = new short[lineCount * 2][4];
				System.arraycopy(lines, 0, nLines, 0, lineCount);
				lines = nLines;
			}
			lines[lineCount][0] = (short) lineStart; //_offset
			lines[lineCount][1] = (short) (next - lineStart + trim); //this string's amount
			lines[lineCount][2] = (short) font.charsWidth(arrC, lineStart, lines[lineCount][1]); //this string's pixels
			lineCount++;
		}
	}

	public void render(Graphics grfx, int layer) {
		int oldClipX = grfx.getClipX();
		int oldClipY = grfx.getClipY();
		int oldClipW = grfx.getClipWidth();
		int oldClipH = grfx.getClipHeight();
		Font oldFont = grfx.getFont();

		if (dirty) {
			layout();
		}

		// clipRect intersects with the caller's clip, which was saved above and is restored at the
		// end.
		grfx.clipRect(posX + offsetX, posY + offsetY, width, height);

		int firstLine = scrollY / lineHeight; //first visible line
		int endLine = ( (scrollY + height + lineHeight - 1) / lineHeight);
		int lastLine = (endLine > lineCount) ? (lineCount) : (endLine); //one past the last visible line
		grfx.setColor(0);
		grfx.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		// lineY starts at the first visible line's top shifted up by scrollY, so a partly scrolled
		// line is cut by the clip.
		int lineY = offsetY + posY - scrollY + firstLine * lineHeight;
		char[] arrC = text.toCharArray();

		for (int l = firstLine; l < lastLine; lineY += lineHeight, l++) {
			int lineStart = lines[l][0];
			int lineLength = lines[l][1];
			int alignOffset = lines[l][3];
			int lineX = posX + offsetX + alignOffset;
			grfx.drawChars(arrC, lineStart, lineLength, lineX, lineY, Graphics.TOP | Graphics.LEFT);
		}
		grfx.setFont(oldFont);
		grfx.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
	}

}
