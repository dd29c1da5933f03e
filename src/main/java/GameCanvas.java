/*
 * Drives the game's screens as a state machine over the static state field. State 0 loads the
 * title images, 1 is the title menu, 2 hands input, ticks and painting to the Game session, 3 and
 * 4 show scrolling help and version text, 5 is the in-game option menu and 6 is the activation
 * prompt. keyPressed moves between states, tick advances the current one each frame and paint
 * draws it. The sound and music flags are static, saved as two string records, and the class owns
 * the single MIDI Player.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import mmae.ui.BaseCanvas;
import mmae.util.Pack;
import mmae.util.Store;
import mmae.util.Tools;

public final class GameCanvas
        extends BaseCanvas
        implements CommandListener, MenuListener {

    /**
     * Holds 0 to 6 as listed above, and -1 while startGame builds the session, so that no case in
     * keyPressed, tick or paint matches during that time.
     */
    static int state;
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

    /**
     * Passed to the Game constructor. It is true only when Continue is chosen and the role store
     * holds records.
     */
    boolean hasSave;

    /**
     * Counts title-screen ticks. showIntro blocks every key until this passes 3.
     */
    int introTicks;

    boolean showIntro;

    Image bgImage;

    Image adImage;

    Image auImage;

    int selected;

    /**
     * Bobbing offset from 0 to 3 for the two title arrows. paint advances it on every title frame.
     */
    int frame;

    /**
     * 1 means on and 0 means off, for both flags. They are saved as record 1 and record 2 of the
     * settings store.
     */
    static int soundOn;

    static int musicOn;

    /**
     * Starts as a single space so the first playMusic call with a real file name always differs
     * and builds the player.
     */
    String currentMusic = " ";

    Menu menu;

    Menu popup;

    Menu versionMenu;

    Menu optionMenu;

    static Game session;

    static Player player;
    public GameCanvas() {
        setFullScreenMode(true);
        setCommandListener(this);
        // Resources.pack must exist before any Menu is built or any resource is loaded, because
        // those read it.
        Resources.pack = new Pack("/data.pak", Resources.packKey);
        setFrameDelay(defaultDelay);
        Store store = new Store();
        store.open("Monster&Sword1.2.1Setting");
        // On the first run the store is empty, so both flags default to on and two "1" records are
        // written for later reads of ids 1 and 2.
        if (store.size() > 0) {
            soundOn = Tools.toInt(store.get(1));
            musicOn = Tools.toInt(store.get(2));

        } else {
            soundOn = musicOn = 1;
            store.add("1");
            store.add("1");
        }
        store.close();
    }

    public final void setSound(boolean b) {
        if (b) {
            soundOn = 1;
        } else {
            soundOn = 0;
        }
        saveSettings();
    }

    public final void setMusic(boolean b) {
        if (b) {
            musicOn = 1;
            playMusic(currentMusic, -1);
        } else {
            musicOn = 0;
            stopMusic();
        }
        saveSettings();
        repaint();
    }

    private void saveSettings() {
        // The store is deleted and rebuilt rather than updated, so the two adds land again as
        // records 1 and 2, the ids the constructor reads.
        Store.delete(
                "Monster&Sword1.2.1Setting");
        Store store = new Store();
        store.open("Monster&Sword1.2.1Setting");
        store.add(String.valueOf(soundOn));
        store.add(String.valueOf(musicOn));
        store.close();
    }

    public final void keyPressed(int key) {

        // Folds negative key codes into positive ones so they match the positive cases below.
        key = Math.abs(key);

        if (showIntro) {
            return;
        }
        switch (state) {
            case 0:
                return;
            case 1:
                switch (key) {
                    case 8:
                    case 21:
                    case 24:
                    case KEY_NUM5:
                        // Indexes Resources.menuItems: 0 starts a new game, 1 continues, 2 shows
                        // help, 3 shows the version and 4 quits.
                        switch (selected) {
                            case 0:
                                // A new game ignores any saved role data by forcing hasSave false.
                                if (Activation.isActivated()) {
                                    hasSave = false;
                                    startGame();
                                } else {
                                    String message =
                                            "您第1次开始游戏，请发送短信激活游戏，资费每条2元，*号键确定，#号键取消";
                                    String[] items = Tools.wrapText(message, iApp.width - 60);
                                    // The prompt states the price per message and that * confirms
                                    // and # cancels; state 6 handles those keys.
                                    popup = new Menu(items, -8, 5, 7, 1);
                                    popup.drawCursor = false;
                                    popup.drawBorder = false;
                                    popup.cellWidth = iApp.width - 60;
                                    popup.scrolling = true;
                                    state = 6;
                                    setFrameDelay(defaultDelay);
                                }
                                break;
                            case 1:
                                if (Activation.isActivated()) {
                                    Store store = new Store();
                                    store.open("Monster&Sword1.2.1Role");
                                    // Continue loads a save only when the role store has records;
                                    // otherwise it starts as a new game.
                                    if (store.size() <= 0) {
                                        hasSave = false;
                                    } else {
                                        hasSave = true;
                                    }
                                    store.close();
                                    startGame();
                                } else {
                                    String message =
                                            "您第1次开始游戏，请发送短信激活游戏，资费每条2元，*号键确定，#号键取消";
                                    String[] items = Tools.wrapText(message, iApp.width - 60);
                                    popup = new Menu(items, -8, 5, 7, 1);
                                    popup.drawCursor = false;
                                    popup.drawBorder = false;
                                    popup.cellWidth = iApp.width - 60;
                                    popup.scrolling = true;
                                    state = 6;
                                    setFrameDelay(defaultDelay);
                                }
                                break;
                            case 2:
                                fullRepaint = true;
                                String[] items = Tools.wrapText(
                                        "           - 剑浴红颜 -\n" +
                                        "     当时间回溯，让传说久远，英勇的骑士追寻那一份神圣的爱，面对着邪恶和魔法的恐怖一往无前，心爱的人给与他无穷的勇气......\n" +
                                        "          - 按键说明 - \n" +
                                        "移动:\n 方向键或2,4,6,8\n" +
                                        "确定:\n 右功能键或5或OK\n" +
                                        "取消及游戏菜单:\n 左功能键\n", iApp.width - 60);
                                menu = new
                                        Menu(items, -8, 5, 7, 1);
                                menu.drawCursor = false;
                                menu.drawBorder = false;
                                menu.cellWidth =
                                        iApp.width - 60;
                                menu.scrolling = true;
                                state = 3;
                                setFrameDelay(defaultDelay);
                                break;
                            case 3:
                                fullRepaint = true;
                                String[] versionItems =
                                        Tools.wrapText("\n\n           - 剑浴红颜 -\n\n" +
                                            "版本号:1.2.1\n",


                                            iApp.width - 60);
                                versionMenu = new Menu(versionItems, -8, 5, 7, 1);
                                versionMenu.drawCursor = false;
                                versionMenu.drawBorder = false;
                                versionMenu.cellWidth = iApp.width -
                                        60;
                                versionMenu.scrolling = true;
                                state = 4;
                                setFrameDelay(defaultDelay);
                                break;
                            case 4:
                                iApp.quit();
                                break;
                        }
                        repaint();
                        serviceRepaints();
                        break;
                    case 15:
                    case KEY_NUM2:
                        // Selection wraps at both ends: with five menu items, Up from 0 goes to 4
                        // and Down from 4 goes back to 0.
                        if (selected > 0) {
                            selected--;
                        } else {
                            selected = Resources.menuItems.length - 1;
                        }
                        break;
                    case 16:
                    case KEY_NUM8:
                        if (selected < Resources.menuItems.length - 1) {
                            selected++;
                        } else {
                            selected = 0;
                        }
                        break;
                }
                break;
            case 2:
                session.keyPressed(key);
                repaint();
                break;
            case 3:
                // handleKey also stops auto-scrolling, so any key pauses the help text. The listed
                // keys return to the title.
                menu.handleKey(key);
                if (key == 22 ||
                    key == 21 ||
                    key == 24 ||
                    key == 9) {
                    state = 1;
                }
                repaint();
                break;
            case 4:
                versionMenu.handleKey(key);
                if (key == 22 ||
                    key == 21 ||
                    key == 24 ||
                    key == 9) {
                    state = 1;
                }
                repaint();
                break;
            case 5:
                optionMenu.handleKey(key);
                // Selections in the option menu reach menuEvent through its listener; only this
                // key returns to play.
                if (key == 22) {
                    state = 2;
                }
                repaint();
                break;
            case 6:
                popup.handleKey(key);
                // 42 is the '*' key code. On a successful send the flag is saved; either way the
                // player goes back to the title and must choose again. 35 is '#', which cancels.
                if (key == 42) {
                    if (Activation.sendCode("ACTIVATION_CODE")) {
                        Activation.markActivated();
                        state = 1;
                    } else {
                        state = 1;
                    }
                }
                if (key == 35) {
                    state = 1;
                }
                break;

        }
    }



    public final void keyReleased(int key) {
        switch (state) {
            // Only the running game reacts to key releases.
            case 2:
                session.keyReleased(key);
                break;
        }
    }

    public final void tick() {
        switch (state) {
            case 0:
                // Runs init only once, because init moves state on to 1.
                init();
                break;
            case 1:
                introTicks++;
                // Keys start working after four title ticks.
                if (introTicks > 3) {
                    showIntro =
                            false;
                }
                repaint();
                break;
            case 2:
                session.update();
                repaint();
                break;
            case 3:
                menu.tickScroll();
                repaint();
                break;
            case 4:
                versionMenu.tickScroll();
                repaint();
                break;
        }
    }

    public final void paint(Graphics g) {
        g.setFont(font);

        // Drawing errors are printed and dropped, so one bad frame does not reach the frame loop.
        try {
            switch (state) {
                case 1:
                    g.setColor(89, 0, 45);
                    g.fillRect(0, 0, iApp.width, iApp.height);
                    if (bgImage != null) {
                        g.drawImage(bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    }
                    int textWidth = Tools.textWidth(Resources.menuItems[selected]);
                    g.setColor(255, 255, 255);
                    // The label is centred across the width. Its vertical place assumes a
                    // 220-pixel layout moved down by half the extra height: on a 320-pixel screen,
                    // y = 113 + 50 = 163.
                    g.drawString(Resources.menuItems[selected],
                                 (iApp.width - textWidth) / 2,
                                 113 + (iApp.height - 220) / 2,
                                 Graphics.TOP | Graphics.LEFT);
                    // frame cycles 0, 1, 2, 3. The two arrows move in opposite directions by that
                    // amount, one down and one up.
                    if (frame++ >= 3) {
                        frame = 0;
                    }
                    if (auImage != null) {
                        g.drawImage(auImage, 1 +
                                    (iApp.width - 10) / 2,
                                    74 + frame + 30 + (iApp.height - 220) / 2, Graphics.TOP | Graphics.LEFT);
                    }
                    if (adImage != null) {
                        g.drawImage(adImage, 1 +
                                    (iApp.width - 10) / 2,
                                    103 - frame + 30 + (iApp.height - 220) / 2, Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                case 2:
                    session.paint(g);
                    break;
                case 3:
                    g.setColor(0);
                    g.fillRect(0, 0, iApp.width, iApp.height);
                    menu.paint(g);
                    break;
                case 4:
                    g.setColor(0);
                    g.fillRect(0, 0, iApp.width, iApp.height);
                    versionMenu.paint(g);
                    break;
                case 5:
                    // Labels are refreshed from the flags on every paint, so a toggle in menuEvent
                    // shows at once. No background is filled, so the game frame stays underneath.
                    if (musicOn == 1) {
                        optionMenu.items[0] = Resources.onLabels[0];
                    } else {
                        optionMenu.items[0] = Resources.offLabels[0];
                    }
                    if (soundOn == 1) {
                        optionMenu.items[1] = Resources.onLabels[1];
                    } else {
                        optionMenu.items[1] = Resources.offLabels[1];
                    }
                    optionMenu.paint(g);
                    break;
                case 6:
                    g.setColor(0);
                    g.fillRect(0, 0, iApp.width, iApp.height);
                    popup.paint(g);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    public static final void vibrate() {
        // Vibration follows the sound flag.
        if (soundOn == 0) {
            return;
        }
        try {
            iApp.display.vibrate(100);
        } catch (Exception ex) {}
    }

    public final void playMusic(String fileName,
                                int repeats) {

        // Nothing plays while music is off. A file name that differs from currentMusic rebuilds
        // the player. The player is always built from /bg.mid, and fileName only decides whether
        // to rebuild.
        if (musicOn == 0) {
            return;
        }
        if (fileName.compareTo(currentMusic) != 0) {
            // musicOn is cleared while the player is swapped and set back to 1 at the end. If
            // creation fails, player stays null and the start below is skipped.
            musicOn = 0;
            try {
                if (player != null) {
                    player.stop();
                    player.close();
                    player = null;
                    System.gc();
                }
                player = Manager.createPlayer("0".getClass().getResourceAsStream("/bg.mid"),
                        "audio/midi");
            } catch (MediaException ex) {} catch (IOException ex) {}
        }
        Thread.yield();

        if (player != null) {
            try {
                player.stop();
                player.realize();
                // A loop count of -1 repeats without end, the value startGame and setMusic pass.
                player.setLoopCount(repeats);
                player.start();
            } catch (MediaException ex) {}
        }
        musicOn = 1;
        currentMusic = fileName;
    }

    /**
     * Only stops the player and keeps it, so playMusic with the same name restarts it without
     * building a new one.
     */
    public static final void stopMusic() {
        try {
            if (player == null) {
                return;
            }
            player.stop();
        } catch (MediaException ex) {}
    }

    /**
     * Puts the canvas on the title screen. showIntro blocks keys until tick has counted past 3.
     */
    public final void init() {

        bgImage = Resources.loadScreenImage("/s.i");
        adImage = Resources.loadImage("/ad.i");
        auImage = Resources.loadImage("/au.i");
        selected = 0;
        state = 1;

        introTicks = 0;
        showIntro = true;
        stopMusic();
    }

    /**
     * Title images are dropped and collected before the Game is built, to free memory for it.
     */
    public final void startGame() {

        fullRepaint = true;
        bgImage = null;
        adImage = null;
        auImage = null;

        System.gc();


        state = -1;
        session = new Game(hasSave);
        // Two items, one column, 100-pixel cells plus 8 pixels of border make a 108-pixel box,
        // centred by (width - 108) / 2: on a 176-pixel screen, x = 34.
        optionMenu = new Menu(new String[2], (iApp.width - 108) / 2, 50, 2, 1);
        optionMenu.cellWidth = 100;
        optionMenu.setListener(this);
        optionMenu.reset();
        state = 2;
        playMusic("/bg.mid", -1);

    }

    public final void commandAction(Command c, Displayable d) {
    }

    public final void menuEvent(Object source, int signal,
                        int eventID) {
        // eventID is the selected index from Menu.handleKey: 0 toggles music and any other index
        // toggles sound.
        if (source == optionMenu) {
            if (eventID == 0) {
                if (musicOn == 1) {
                    setMusic(false);
                } else if (musicOn == 0) {
                    setMusic(true);
                }
            } else {
                if (soundOn == 1) {
                    setSound(false);

                } else if (soundOn == 0) {
                    setSound(true);

                }
            }

            repaint();
        }
    }
}
