/*
 * Holds the resource pack, its key and the fixed menu label texts. Images are looked up by entry
 * name in pack, which must be assigned before any load call.
 */
import javax.microedition.lcdui.Image;

import mmae.util.Pack;

public final class Resources {

    static Pack pack;

    /** 资源包的密钥; 占位资源包是明文, 不用它. */
    static String packKey;

    static final String[] menuItems = {"新游戏", "继续游戏", "帮助", "关于", "退出"};

    static final String[] onLabels = {"音乐: 开", "音效: 开"};

    static final String[] offLabels = {"音乐: 关", "音效: 关"};

    static final String[] gameMenuItems = {"继续", "保存", "设置", "返回主菜单"};

    static final Image loadImage(String name) {
        return pack.getImage(name);
    }

    /**
     * Screen images come from the same pack, with no extra handling.
     */
    static final Image loadScreenImage(String name) {
        return loadImage(name);
    }
}
