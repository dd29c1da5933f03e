/*
 * Helpers for parsing, measuring and wrapping text in one fixed font, and for drawing images that
 * may be missing.
 */
package mmae.util;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Tools {

    /** 与画面所用字体相同: 系统, 粗体, 大号. */
    static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

    public static final int toInt(String s) {
        // Throws NumberFormatException for null or non-numeric input.
        return Integer.parseInt(s);
    }

    public static final int textWidth(String s) {
        return font.stringWidth(s);
    }

    /** 在 '\n' 处和超出 width 的字符之前断行. */
    public static final String[] wrapText(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        // A line grows one char at a time until adding char i makes it wider than width; char i
        // then starts the next line.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
            } else if (i > start && font.substringWidth(text, start, i - start + 1) > width) {
                lines.addElement(text.substring(start, i));
                start = i;
            }
        }
        // For "ab\n\ncd", the first newline ends "ab", the second ends an empty line, and "cd" is
        // added here. A trailing newline adds no empty last line, and empty text gives an empty
        // array.
        if (start < text.length()) {
            lines.addElement(text.substring(start));
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public static final void drawImage(Graphics g, Image img, int x, int y) {
        if (img != null) {
            g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
