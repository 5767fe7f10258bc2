/*
 * Lazily caches the default EventBus in a static field and hands it out on request.
 */
package app.events;

import org.greenrobot.eventbus.EventBus;

public class EventBusHolder {
    private static EventBus bus;

    public static EventBus getBus() {
        if (bus == null) {
            bus = EventBus.getDefault();
        }
        return bus;
    }
}
