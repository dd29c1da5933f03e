/*
 * Runs the one-time activation flow: sendCode sends a fixed text message over an SMS connection,
 * isActivated reads a one-byte flag from the record store "frist", and markActivated writes that
 * flag as 1. Callers check isActivated before starting play, send the message only after the
 * player agrees, and call markActivated only when sendCode returns true, so the stored flag
 * follows a successful send.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * <p>Description: 激活流程库. </p>
 *
 */
public final class Activation {

    /**
     * The payload is always code1, whatever argument is passed. A null message or an IOException
     * makes the method call itself again with code1. Any other Throwable sets success to false,
     * and the result then depends on whether the connection can be closed.
     */
    public static final boolean sendCode(String code) {
		MessageConnection conn = null;
		String code1 = "SERVICE_CODE";
		String destAddr = "10600000000";
		boolean success = true;
		try {
			String textTarget = "sms://" + destAddr;
			conn = (MessageConnection) Connector.open(textTarget);
			TextMessage msg = (TextMessage) conn.newMessage("text");
			if (msg == null) {
				return sendCode(code1);
			} else {
				msg = (TextMessage) conn.newMessage("text");
			}
			msg.setAddress(textTarget);
			msg.setPayloadText("" + code1);
			conn.send(msg);
		} catch (IOException ex) {
			return sendCode(code1);
		} catch (Throwable ex) {
			success = false;

		}

		// True is returned only when a connection was opened, no non-IO error occurred and close
		// succeeds. A null connection means opening failed, so the result is false.
		if (conn != null) {
			try {
				conn.close();
				return success;
			} catch (Exception ex) {
				return false;
			}
		}
		return false;
    }

    /**
     * 测试该手机是否已经激活过软件
     * @return boolean
     */
    public static final boolean isActivated() {
        boolean ret = false;
        byte[] data = new byte[1];
        RecordStore Record = null;
        int len;
        // Opening with createIfNecessary false throws when the store was never created, and the
        // catch turns that into false. An empty store leaves ret false, and only a first byte of 1
        // in record 1 counts as activated.
        try {
            Record = RecordStore.openRecordStore("frist", false);
            if (Record.getNumRecords() > 0) {
                len = Record.getRecord(1, data, 0);
                if (data[0] == 1) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
            Record.closeRecordStore();
        } catch (Exception e) {
            return false;
        }
        System.gc();
        return ret;
    }

    public static final boolean markActivated() {
        byte[] tdata = new byte[1];
        RecordStore Record = null;
        boolean ret = true;
        int len;
        try {
            Record = RecordStore.openRecordStore("frist", true);
            tdata[0] = 1;
            // A store holding exactly one record has it overwritten in place. A store created
            // fresh has no records, so the add creates record 1, which is the record isActivated
            // reads.
            if (Record.getNumRecords() == 1) {
                Record.setRecord(1, tdata, 0, 1);
            } else {
                Record.addRecord(tdata, 0, 1);
            }
            Record.closeRecordStore();
        } catch (Exception e) {
            System.err.println("Exception caught while saving record");
            e.printStackTrace();
            ret = true;
        }
        System.gc();
        return ret;
    }

}
