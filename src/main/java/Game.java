/*
 * Runs one play session: key presses set a per-frame velocity, update() adds it to the hero's
 * position clamped to the screen, and paint() draws the field, the hero square and any open game
 * menu. While a menu is open it takes every key. Its choices come back through menuEvent, which
 * either writes the hero position to the role record store or switches GameCanvas.state. The
 * constructor starts the hero centred, or reads a saved position from records 1 and 2 of that
 * store.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import mmae.util.Store;
import mmae.util.Tools;

/**
 * 一局游戏: 英雄在屏幕内行走, 左功能键打开游戏菜单.
 */
public final class Game implements MenuListener {

    static final int SIZE = 12;

    static final int SPEED = 4;

    int heroX, heroY;

    int dx, dy;

    Menu menu;

    public Game(boolean hasSave) {
        heroX = (iApp.width - SIZE) / 2;
        heroY = (iApp.height - SIZE) / 2;
        if (hasSave) {
            Store store = new Store();
            store.open("Monster&Sword1.2.1Role");
            // Records 1 and 2 must hold decimal strings. A missing record gives null from
            // Store.get, and Tools.toInt then throws, since nothing here catches.
            heroX = Tools.toInt(store.get(1));
            heroY = Tools.toInt(store.get(2));
            store.close();
        }
    }

    public final void keyPressed(int key) {
        if (menu != null) {
            menu.handleKey(key);
            // Key 22 both opens and closes the menu, so the menu sees the key before it is
            // dropped.
            if (key == 22) {
                menu = null;
            }
            return;
        }
        switch (key) {
            case 15:
            case Canvas.KEY_NUM2:
                dy = -SPEED;
                break;
            case 16:
            case Canvas.KEY_NUM8:
                dy = SPEED;
                break;
            case 17:
            case Canvas.KEY_NUM4:
                dx = -SPEED;
                break;
            case 18:
            case Canvas.KEY_NUM6:
                dx = SPEED;
                break;
            case 22:
                // Zeroing the velocity matters because update() never checks the menu, so the hero
                // would otherwise keep walking under it.
                dx = dy = 0;
                menu = new Menu(Resources.gameMenuItems, (iApp.width - 108) / 2, 50, 4, 1);
                menu.cellWidth = 100;
                menu.setListener(this);
                menu.reset();
                break;
        }
    }

    public final void keyReleased(int key) {
        dx = dy = 0;
    }

    public final void update() {
        // With width 240, x stays in 0..228; at x 2 moving by -4 it becomes max(0, -2) = 0.
        heroX = Math.max(0, Math.min(iApp.width - SIZE, heroX + dx));
        heroY = Math.max(0, Math.min(iApp.height - SIZE, heroY + dy));
    }

    public final void paint(Graphics g) {
        g.setColor(0, 60, 0);
        g.fillRect(0, 0, iApp.width, iApp.height);
        g.setColor(255, 255, 255);
        g.fillRect(heroX, heroY, SIZE, SIZE);
        if (menu != null) {
            menu.paint(g);
        }
    }

    public final void menuEvent(Object source, int signal, int eventID) {
        // The menu is dropped before any event is handled, including IDs not listed below.
        menu = null;
        switch (eventID) {
            case 1:
                // The store is deleted rather than appended to, so the coordinates always land in
                // records 1 and 2, where the constructor reads them.
                Store.delete("Monster&Sword1.2.1Role");
                Store store = new Store();
                store.open("Monster&Sword1.2.1Role");
                store.add(String.valueOf(heroX));
                store.add(String.valueOf(heroY));
                store.close();
                break;
            case 2:
                GameCanvas.state = 5;
                break;
            case 3:
                GameCanvas.state = 0;
                break;
        }
    }
}
