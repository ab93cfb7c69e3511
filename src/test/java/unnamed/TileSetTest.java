/*
 * Builds a 70 by 9 sheet of ten 7-pixel columns, then checks how it is cut into tiles, that
 * drawing tile 3 copies only its own cell, and that a width not dividing evenly is refused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TileSetTest extends GameDriver {

    @Test
    public void tilesComeFromTheirCellAndStayInsideIt() {
        game();
        int[] sheet = new int[70 * 9];
        for (int i = 0; i < sheet.length; i++) {
            // Column x gets (x / 7) * 20 in the low byte, so every pixel of tile 3 reads 60; for
            // example x = 21 gives 3 * 20.
            sheet[i] = 0xff000000 | (i % 70 / 7) * 20;
        }
        TileSet digits = new TileSet(Image.createRGBImage(sheet, 70, 9, false), 10, 1);
        assertEquals(10, digits.tileCount);
        assertEquals(7, digits.tileWidth);
        assertEquals(21, digits.tileX[3]);

        Image frame = Image.createImage(20, 20);
        digits.drawTile(frame.getGraphics(), 3, 5, 5);
        int[] pixel = new int[1];
        frame.getRGB(pixel, 0, 1, 5, 5, 1, 1);
        assertEquals(60, pixel[0] & 0xffffff);
        frame.getRGB(pixel, 0, 1, 12, 5, 1, 1);
        assertEquals(0xffffff, pixel[0] & 0xffffff);

        try {
            new TileSet(Image.createImage(70, 9), 3, 1);
            throw new AssertionError("a sheet that does not split into whole tiles is refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
