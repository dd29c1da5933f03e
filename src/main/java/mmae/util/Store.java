/*
 * Wraps one RMS record store of UTF-8 strings; open must come before size, get, add or close.
 * Every failure is swallowed: size gives 0, get gives null, add and close do nothing, and a failed
 * open leaves rs as it was.
 */
package mmae.util;

import javax.microedition.rms.RecordStore;

/**
 * 字符串记录存储, 记录号从 1 开始.
 */
public final class Store {

    RecordStore rs;

    public final void open(String name) {
        try {
            // true makes RMS create the store when it does not exist yet.
            rs = RecordStore.openRecordStore(name, true);
        } catch (Exception ex) {}
    }

    public final int size() {
        try {
            return rs.getNumRecords();
        } catch (Exception ex) {
            return 0;
        }
    }

    public final String get(int id) {
        try {
            return new String(rs.getRecord(id), "UTF-8");
        } catch (Exception ex) {
            return null;
        }
    }

    public final void add(String s) {
        try {
            byte[] data = s.getBytes("UTF-8");
            // Each add appends a record, so in a fresh store the ids follow the order of the adds
            // from 1.
            rs.addRecord(data, 0, data.length);
        } catch (Exception ex) {}
    }

    public final void close() {
        try {
            rs.closeRecordStore();
        } catch (Exception ex) {}
    }

    public static final void delete(String name) {
        try {
            // RMS refuses to delete a store that is still open, and that failure is silent here
            // too.
            RecordStore.deleteRecordStore(name);
        } catch (Exception ex) {}
    }
}
