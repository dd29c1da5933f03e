/**
 * Receives menu choices; Game and the tests act only on eventID.
 */
public interface MenuListener {

    void menuEvent(Object source, int signal, int eventID);
}
