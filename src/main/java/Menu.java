/*
 * Lays out string items in a rows by cols grid at x, y, with an optional border, title bar and
 * bobbing cursor image. It keeps a cursor inside the visible page and a top row offset into the
 * item list. Confirm keys report the absolute index to a MenuListener as menuEvent(this, 0,
 * index). With drawCursor off it works as a text viewer: up and down scroll by row, and
 * tickScroll, called each frame, slides the text upward while scrolling is set.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mmae.util.Tools;

public final class Menu {

    public String[] items;

    public int x, y;

    public int rows;

    public int cols;

    MenuListener listener;

    public int cellWidth;

    public int cellHeight;

    /**
     * Position within the visible page, from 0 to rows * cols - 1. It stays -1, so nothing is
     * highlighted, until reset is called.
     */
    int cursor = -1;

    int row;

    /**
     * First visible item row. Item indices on screen start at top * cols.
     */
    int top;

    /**
     * Rows needed for all items, rounded up: 7 items in 2 columns give 3, then 4.
     */
    int itemRows;

    public boolean drawCursor = true;

    public boolean drawBorder = true;

    public boolean darkTitle = true;

    public String title = null;

    private int wobble;

    public int offsetX;

    static Image cursorImage;

    public boolean scrolling;

    /**
     * Pixel offset taken off each row during smooth scrolling. It goes back to 0 each time a full
     * row has passed.
     */
    int scrollY;

    int scrollTicks;

    public Menu(String[] items, int x, int y, int rows, int cols) {
        this.items = items;
        this.x = x;
        this.y = y;
        this.rows = rows;
        this.cols = cols;
        cellWidth = 32;
        cellHeight = 18;
        // The image is static and loaded again on every construction. This needs Resources.pack to
        // be set first.
        cursorImage = Resources.pack.getImage("/h.i");
        itemRows = this.items.length / this.cols;
        if (itemRows * this.cols < this.items.length) {
            itemRows++;
        }
    }

    public final void reset() {
        row = 0;
        cursor = 0;
        top = 0;
    }

    protected final void notifyListener(int signal, int eventId) {
        if (listener != null) {
            listener.menuEvent(this, signal, eventId);
        }
    }

    public final void setListener(MenuListener listener) {
        this.listener = listener;
    }

    public final void paint(Graphics g) {
        g.setFont(GameCanvas.font);
        // A title adds 20 pixels to every row's y and to the border height.
        int titleOffset = title == null ? 0 : 20;
        if (drawBorder) {
            g.setColor(0);
            int ext = 8;
            if (rows == 0 || cols == 0 || items == null) {
                ext = 6;
            }
            // The box fits cols cells plus 8 pixels of padding. For 1 column of 100 and 2 rows of
            // 18 it is 108 by 44.
            g.fillRect(x, y, cellWidth * cols + 8, cellHeight * rows + ext + titleOffset);
            g.setColor(0);
            g.drawRect(x, y, cellWidth * cols + 8 - 1, cellHeight * rows + ext - 1 + titleOffset);
            g.setColor(0xffffff);
            g.drawRect(x + 1, y + 1, cellWidth * cols + 8 - 3, cellHeight * rows + ext - 3 + titleOffset);
        }
        if (title != null) {
            if (darkTitle) {
                g.setColor(0);
            } else {
                g.setColor(0, 0, 100);
            }
            g.fillRect(x + 3, y + 3, cellWidth * cols + 2, cellHeight - 1);
            g.setColor(255, 255, 255);
            g.drawString(title, x + 6, y + 4, Graphics.TOP | Graphics.LEFT);
        }
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int offx = x + cellWidth * c + 5;
                int offy = y + cellHeight * r + 5;
                if (drawCursor == false) {
                    offx -= 3;
                }
                if (cursor == r * cols + c && drawCursor) {
                    g.setColor(255, 255, 100);
                } else {
                    g.setColor(255, 255, 255);
                }
                // Item index is (top + r) * cols + c. Cells past the end of the list stay blank.
                if (top * cols + r * cols + c < items.length) {
                    g.drawString(items[top * cols + r * cols + c], offx + 11 + offsetX, offy + titleOffset - scrollY, Graphics.TOP | Graphics.LEFT);
                }
                if (cursor == r * cols + c && drawCursor) {
                    // cursor wobble cycles through four horizontal positions
                    if (wobble++ > 2) {
                        wobble = 0;
                    }
                    Tools.drawImage(g, cursorImage, offx - 3 + wobble + offsetX, offy + titleOffset - scrollY);
                }
            }
        }
    }

    public final int getSelected() {
        if (items == null) {
            return -1;
        }
        if (items.length <= 0) {
            return -1;
        }
        // Combines page offset and cursor. It returns -1 for a null or empty list, and the caller
        // also checks the upper bound.
        return top * cols + cursor;
    }

    public final void handleKey(int key) {
        // Any key cancels auto-scroll and snaps the text back to row alignment before the key is
        // handled.
        scrollY = 0;
        scrolling = false;
        if (drawCursor) {
            switch (key) {
                case 15:
                case Canvas.KEY_NUM2:
                    // Up moves within the page first and scrolls the page only from row 0. The
                    // cursor moves up a row only if it is not already in the first row.
                    if (row >= 1) {
                        row--;
                    } else if (top >= 1) {
                        top--;
                    }
                    if (cursor >= cols) cursor -= cols;
                    break;
                case 18:
                case Canvas.KEY_NUM6:
                    if (cursor < rows * cols - 1) {
                        cursor++;
                    }
                    row = cursor / cols;
                    break;
                case 16:
                case Canvas.KEY_NUM8:
                    if (row < rows - 1) {
                        row++;
                    } else if (top < itemRows - row - 1) {
                        top++;
                    }
                    if (cursor < (rows - 1) * cols) cursor += cols;
                    break;
                case 17:
                case Canvas.KEY_NUM4:
                    if (cursor >= 1) cursor--;
                    row = cursor / cols;
                    break;
                case 8:
                case 21:
                case 24:
                case Canvas.KEY_NUM5:
                    if (getSelected() >= 0 && getSelected() < items.length) notifyListener(0, getSelected());
                    break;
            }
        } else {
            switch (key) {
                case 15:
                case Canvas.KEY_NUM2:
                    if (top > 0) top--;
                    break;
                case 16:
                case Canvas.KEY_NUM8:
                    if (top < itemRows - rows) top++;
                    break;
            }
        }
    }

    public final void tickScroll() {
        if (scrolling) {
            // Waits through the first eleven calls, then moves 4 pixels per tick. With 18-pixel
            // cells a row is passed after five steps (20 is at least 18), top advances and the
            // wait starts again. Scrolling stops once top reaches itemRows - rows.
            if (scrollTicks++ > 10) {
                scrollY += 4;
                if (scrollY >= cellHeight) {
                    scrollY = 0;
                    top++;
                    scrollTicks = 0;
                }
                if (top >= itemRows - rows) {
                    scrolling = false;
                }
            }
        }
    }
}
