/*
 * Drives the real MIDlet under MicroEmulator's headless runner, sending key codes straight to the
 * canvas and checking static state in GameCanvas, Game, Activation and the record stores. Tests
 * run in name order and share one MIDlet, so each starts by going back to the main menu through
 * toMenu or choose. SMS activation goes through the sms Connection class, which refuses to send
 * unless a test turns delivery on around the one key that sends.
 */
import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import mmae.util.Store;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.cldc.sms.Connection;

/** One test a job, on the real MIDlet in MicroEmulator's headless mode; exit runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    static final String ROLE = "Monster&Sword1.2.1Role";

    static GameCanvas canvas;

    @BeforeClass
    public static void start() {
        // RulesTest calls this too, and the guard keeps the MIDlet from launching twice in one
        // run.
        if (canvas == null) {
            // The in-memory RMS gives every run empty stores. The system class loader lets the
            // tests read the same static fields the MIDlet sets.
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "iApp"});
            waitFor(() -> GameCanvas.state == 1);
            canvas = (GameCanvas) iApp.display.getCurrent();
        }
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms for at most 250 tries, about 5 s, then asserts once more so a timeout
        // fails on the condition's final value.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {}
        }
        assertTrue(condition.getAsBoolean());
    }

    static void keys(int... codes) {
        for (int code : codes) {
            // Every code gets a press and then a release, so a movement key sets the velocity and
            // clears it at once and never walks the hero.
            canvas.keyPressed(code);
            canvas.keyReleased(code);
        }
    }

    /** Back to the main menu the way the game's own state 0 does it. */
    static void toMenu() {
        // The canvas loop is expected to move state 0 on to 1. Waiting for showIntro to clear as
        // well keeps keys from landing on the intro.
        GameCanvas.state = 0;
        waitFor(() -> GameCanvas.state == 1 && !canvas.showIntro);
    }

    /** Picks a main-menu item, activating the handset by SMS first when it must. */
    static void choose(int item) {
        toMenu();
        // Activation is checked before every choice. Key 8 opens the activation screen, state 6,
        // and key 42 sends only while delivery is on.
        if (!Activation.isActivated()) {
            keys(8);
            Connection.setDelivering(true);
            keys(42);
            Connection.setDelivering(false);
        }
        for (int i = 0; i < item; i++) {
            // Each 16 moves the main-menu cursor down one row, starting from item 0 where toMenu
            // is expected to leave it.
            keys(16);
        }
        keys(8);
    }

    @Test
    public void t01StartShowsMenuWithMusicAndSoundOn() {
        Store settings = new Store();
        settings.open("Monster&Sword1.2.1Setting");
        // A fresh run must write the settings store with two records, both "1".
        assertEquals(2, settings.size());
        assertEquals("1", settings.get(1));
        assertEquals("1", settings.get(2));
        settings.close();
    }

    @Test
    public void t02MainMenuWrapsBothWays() {
        toMenu();
        // From item 0, up wraps to the last of five items; 56 then wraps down to 0, and 16 moves
        // down to 1.
        keys(15);
        assertEquals(4, canvas.selected);
        keys(56);
        assertEquals(0, canvas.selected);
        keys(16);
        assertEquals(1, canvas.selected);
    }

    @Test
    public void t03UnpaidActivationIsRefused() throws Exception {
        try {
            // The "frist" store is deleted, and a missing one is ignored, so the test can expect
            // activation to be unset.
            RecordStore.deleteRecordStore("frist");
        } catch (Exception ex) {}
        toMenu();
        keys(8);
        assertEquals(6, GameCanvas.state);
        // 35 leaves the activation screen without sending. 8 then 42 tries to send, and the
        // refused charge leaves state 1 and no activation.
        keys(35);
        assertEquals(1, GameCanvas.state);
        keys(8, 42);
        assertEquals(1, GameCanvas.state);
        assertFalse(Activation.isActivated());
    }

    @Test
    public void t04ActivationBySmsStartsGame() {
        choose(0);
        // The test Connection keeps the last message sent, so these checks see the exact address
        // and text the game sent.
        assertEquals("sms://10600000000", Connection.lastAddress);
        assertEquals("SERVICE_CODE", Connection.lastText);
        assertTrue(Activation.isActivated());
        assertEquals(2, GameCanvas.state);
    }

    @Test
    public void t05ContinueStartsFromSaveOrAnew() {
        // "5" and "7" become records 1 and 2, read back as x 5 and y 7. Once the store is gone, x
        // falls back to the centred start.
        Store.delete(ROLE);
        Store role = new Store();
        role.open(ROLE);
        role.add("5");
        role.add("7");
        role.close();
        choose(1);
        assertEquals(2, GameCanvas.state);
        assertEquals(5, GameCanvas.session.heroX);
        assertEquals(7, GameCanvas.session.heroY);
        Store.delete(ROLE);
        choose(1);
        assertEquals((iApp.width - Game.SIZE) / 2, GameCanvas.session.heroX);
    }

    @Test
    public void t06HelpScrollsAndReturns() {
        choose(2);
        assertEquals(3, GameCanvas.state);
        // The help screen scrolls by itself, seen as canvas.menu.top growing; 22 then returns to
        // the menu.
        waitFor(() -> canvas.menu.top > 0);
        keys(22);
        assertEquals(1, GameCanvas.state);
    }

    @Test
    public void t07AboutOpensAndReturns() {
        choose(3);
        assertEquals(4, GameCanvas.state);
        keys(21);
        assertEquals(1, GameCanvas.state);
    }

    @Test
    public void t09HeldKeyWalksUntilReleaseWithinScreen() {
        choose(0);
        Game game = GameCanvas.session;
        int x = game.heroX;
        // Held, -17 must keep moving the hero left through the frame loop. After release, 100
        // manual updates must leave x unchanged.
        canvas.keyPressed(-17);
        waitFor(() -> game.heroX < x);
        canvas.keyReleased(-17);
        int stopped = game.heroX;
        for (int i = 0; i < 100; i++) {
            game.update();
        }
        assertEquals(stopped, game.heroX);
        // The test expects 17 to move left like Game's case 17. 100 steps of 4 px push x into the
        // clamp at 0 on any screen narrower than 412 px.
        canvas.keyPressed(17);
        for (int i = 0; i < 100; i++) {
            game.update();
        }
        assertEquals(0, game.heroX);
        canvas.keyReleased(17);
    }

    @Test
    public void t10GameMenuSavesAndGoesBack() {
        choose(0);
        // 22 opens the game menu, and 16 then 8 picks its second item, which must write the hero
        // position into records 1 and 2.
        keys(22);
        assertNotNull(GameCanvas.session.menu);
        keys(16, 8);
        Store role = new Store();
        role.open(ROLE);
        assertEquals(String.valueOf(GameCanvas.session.heroX), role.get(1));
        assertEquals(String.valueOf(GameCanvas.session.heroY), role.get(2));
        role.close();
        // Reopening the menu and going down three rows picks the fourth item, which sets state 0
        // and leads back to the main menu.
        keys(22, 16, 16, 16, 8);
        waitFor(() -> GameCanvas.state == 1);
    }

    @Test
    public void t11OptionsToggleAndPersist() {
        choose(0);
        // The third game-menu item must open options, state 5.
        keys(22, 16, 16, 8);
        assertEquals(5, GameCanvas.state);
        // 8, 16, 8 turn music off, then sound off.
        keys(8, 16, 8);
        assertEquals(0, GameCanvas.musicOn);
        assertEquals(0, GameCanvas.soundOn);
        GameCanvas.musicOn = GameCanvas.soundOn = 1;
        // A new GameCanvas is expected to reload the settings store, so values set back to 1 by
        // hand return as 0.
        new GameCanvas();
        assertEquals(0, GameCanvas.musicOn);
        assertEquals(0, GameCanvas.soundOn);
        // 15 moves back up to music and turns it on. 22 then leaves options, and the game, state
        // 2, is expected.
        keys(8, 15, 8, 22);
        assertEquals(1, GameCanvas.musicOn);
        assertEquals(2, GameCanvas.state);
    }

    @Test
    public void t12ExitDestroysMidlet() {
        toMenu();
        // Up from item 0 wraps to the last item, which must quit.
        keys(15);
        // after the MIDlet is gone, the key's serviceRepaints waits for a paint that never comes
        Thread press = new Thread(() -> keys(8));
        // A daemon thread does not hold the JVM open while that key call stays blocked.
        press.setDaemon(true);
        press.start();
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != iApp.app);
    }
}
