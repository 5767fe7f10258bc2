/*
 * Pairs a Ringtone with an int position; the constructor sets both and they are read back only
 * through the getters.
 */
package app.events;

import app.model.Ringtone;

public class RingtonePosition {
    private Ringtone item;
    private int position;

    public RingtonePosition(Ringtone item, int position) {
        this.item = item;
        this.position = position;
    }

    public Ringtone getItem() {
        return item;
    }

    public int getPosition() {
        return position;
    }
}
