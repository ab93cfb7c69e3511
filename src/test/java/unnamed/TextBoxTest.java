/*
 * Checks TextBox wrapping at 60 pixels: lines fit and are non-empty, each break skips at most one
 * space or newline, at least one break falls on a space, the trailing newline adds no empty line,
 * and heights add up.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class TextBoxTest extends GameDriver {

    /**
     * Each row of lines starts with an offset and a length into text; this cuts out the characters
     * of line i.
     */
    private static String line(TextBox box, int i) {
        return box.text.substring(box.lines[i][0], box.lines[i][0] + box.lines[i][1]);
    }

    @Test
    public void wrapsWithinTheWidthDroppingTheSpaceItBreaksOnAndBreaksAtNewlines() {
        game();
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        TextBox box = new TextBox("one two three four five six seven eight\nnine\n", font, 60, 0);
        assertTrue(box.lineCount > 3);
        int next = 0, spaceBreaks = 0;
        for (int i = 0; i < box.lineCount; i++) {
            assertTrue(box.lines[i][2] <= 60 && box.lines[i][1] > 0);
            assertTrue(box.lines[i][0] == next || box.lines[i][0] == next + 1 && " \n".indexOf(box.text.charAt(next)) >= 0);
            spaceBreaks += box.lines[i][0] == next + 1 && box.text.charAt(next) == ' ' ? 1 : 0;
            next = box.lines[i][0] + box.lines[i][1];
        }
        assertTrue(spaceBreaks > 0);
        assertEquals("nine", line(box, box.lineCount - 1));
        assertEquals(box.lineCount * box.lineHeight, box.contentHeight);
        assertEquals(box.contentHeight, box.height);

        box.setAlign(2);
        // With alignment 2 the fourth column is the x offset, here the width left over so the
        // first line ends flush at 60.
        assertEquals(60 - box.lines[0][2], box.lines[0][3]);
    }
}
