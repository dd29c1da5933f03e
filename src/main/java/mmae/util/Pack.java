/*
 * Reads every entry of a resource file into a table of byte arrays at construction, so getImage
 * only has to look up and decode.
 */
package mmae.util;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * 资源包: 依次为条目名 (UTF), 长度 (int) 和数据, 直到文件结束.
 * 密钥只随包传入, 这里不用它解码任何内容.
 */
public final class Pack {

    Hashtable entries = new Hashtable();

    public Pack(String name, String key) {
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(name));
            // available() serves as the end test. A missing file, which makes the stream null, or
            // any read error ends loading silently and keeps the entries already read.
            while (in.available() > 0) {
                String entry = in.readUTF();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                entries.put(entry, data);
            }
            in.close();
        } catch (Exception ex) {}
    }

    public final Image getImage(String name) {
        byte[] data = (byte[]) entries.get(name);
        // An unknown name gives null instead of an exception; Tools.drawImage skips null images.
        if (data == null) {
            return null;
        }
        return Image.createImage(data, 0, data.length);
    }
}
