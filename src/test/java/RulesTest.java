/*
 * Checks the building blocks directly, without routing keys through the canvas: a five-item Menu,
 * text wrapping against the real font, record store ids, and the resource pack. The MIDlet is
 * started first through GameTest.start, because these calls need a display and RMS; its guard
 * means one launch serves both classes.
 */
import static org.junit.Assert.*;

import mmae.util.Pack;
import mmae.util.Store;
import mmae.util.Tools;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on: Menu, Tools.wrapText, Store and Pack. */
public class RulesTest {

    /**
     * JUnit makes a new instance for each test, so these always start at 0 and -1.
     */
    int events, lastEvent = -1;

    @BeforeClass
    public static void start() {
        GameTest.start();
    }

    static Menu menu() {
        // The tests expect three rows shown, so top can reach at most 5 - 3 = 2.
        return new Menu(new String[] {"a", "b", "c", "d", "e"}, 0, 0, 3, 1);
    }

    @Test
    public void menuCursorPagesAndStopsAtBothEnds() {
        Menu m = menu();
        m.reset();
        // Unlike the main menu, this menu does not wrap: up at 0 stays at 0, and down at 4 stays
        // at 4.
        m.handleKey(15);
        assertEquals(0, m.getSelected());
        int[] down = {1, 2, 3, 4, 4};
        for (int i = 0; i < down.length; i++) {
            m.handleKey(16);
            assertEquals(down[i], m.getSelected());
        }
        assertEquals(2, m.top);
        int[] up = {3, 2, 1, 0, 0};
        for (int i = 0; i < up.length; i++) {
            // 50 moves up just like 15.
            m.handleKey(50);
            assertEquals(up[i], m.getSelected());
        }
        assertEquals(0, m.top);
    }

    @Test
    public void menuSideKeysKeepTheRowInStep() {
        Menu m = menu();
        m.reset();
        // 18 and 17 move one item, like down and up: 0 to 1, then 2, 3, back to 2, and 3 again.
        int[] keys = {18, 16, 16, 17, 16};
        int[] selected = {1, 2, 3, 2, 3};
        for (int i = 0; i < keys.length; i++) {
            m.handleKey(keys[i]);
            assertEquals(selected[i], m.getSelected());
        }
    }

    @Test
    public void menuSelectTellsListenerTheSelectedItem() {
        Menu m = menu();
        m.reset();
        // 8 before any listener is set reports nothing, 56 moves down to item 1, and 53 selects
        // it, giving exactly one event with eventID 1.
        m.handleKey(8);
        m.setListener((source, signal, eventID) -> {
            events++;
            lastEvent = eventID;
        });
        m.handleKey(56);
        m.handleKey(53);
        assertEquals(1, events);
        assertEquals(1, lastEvent);
    }

    @Test
    public void menuScrollingTextStopsAtItsEnd() {
        Menu m = menu();
        // With no cursor and scrolling on, every tickScroll advances the text. 200 ticks are
        // enough to reach the end, where scrolling turns itself off at top 2.
        m.drawCursor = false;
        m.scrolling = true;
        for (int i = 0; i < 200; i++) {
            m.tickScroll();
        }
        assertFalse(m.scrolling);
        assertEquals(2, m.top);
    }

    @Test
    public void wrapTextBreaksAtNewlinesAndWidth() {
        assertArrayEquals(new String[] {"ab", "", "cd"}, Tools.wrapText("ab\n\ncd", 200));
        // 15 chars at a four-char width must give 4 lines, none too wide, and joining them must
        // restore the text, so no char is lost or doubled at a break.
        String text = "当时间回溯让传说久远英勇的骑士";
        int width = Tools.textWidth("当时间回");
        String[] lines = Tools.wrapText(text, width);
        assertEquals(4, lines.length);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(Tools.textWidth(lines[i]) <= width);
            joined.append(lines[i]);
        }
        assertEquals(text, joined.toString());
    }

    @Test
    public void storeKeepsStringsFromIdOneUntilDeleted() {
        // Deleting at the start and at the end keeps this store apart from other runs; a store
        // reopened after deletion is empty.
        Store.delete("rules");
        Store s = new Store();
        s.open("rules");
        s.add("一");
        s.add("2");
        assertEquals(2, s.size());
        assertEquals("一", s.get(1));
        assertEquals("2", s.get(2));
        s.close();
        Store.delete("rules");
        s.open("rules");
        assertEquals(0, s.size());
        s.close();
    }

    @Test
    public void packFindsNamedEntriesOnly() {
        // A known entry decodes to an image 176 px wide; an unknown name gives null instead of
        // throwing.
        Pack pack = new Pack("/data.pak", Resources.packKey);
        assertEquals(176, pack.getImage("/s.i").getWidth());
        assertNull(pack.getImage("/none.i"));
    }
}
