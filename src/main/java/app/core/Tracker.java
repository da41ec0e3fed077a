/*
 * Interface the game calls with numeric codes; get, send and call return plain Object, which
 * callers cast, e.g. to Boolean for send code 400 and get code 99.
 */
package app.core;

import java.sql.Connection;

public interface Tracker {
    Object get(int code);
    Object send(int code, Object value);
    Object call(int code, Object... args);
    void connect();
    void register(AbstractSlot slot);
    void bind(ChordSet dm);
    void attach(SetsScreen screen);
    void setEnabled(boolean enabled);
    void vibrate(long[] scores);
    void flush();
    void detach(SetsScreen screen);
    Connection openConnection();
}
