// Stand-in for the host: event-log hints, kept per thread.
package org.artifactory.api.events;

import java.util.EnumMap;
import java.util.Map;

import org.artifactory.event.EventHintType;

public final class EventLogHintManager {
    private static final ThreadLocal<Map<EventHintType, String>> HINTS =
            ThreadLocal.withInitial(() -> new EnumMap<>(EventHintType.class));

    private EventLogHintManager() {
    }

    public static void put(EventHintType type, String value) {
        HINTS.get().put(type, value);
    }

    public static void remove(EventHintType type) {
        HINTS.get().remove(type);
    }

    /** A copy of this thread's hints. */
    public static Map<EventHintType, String> getHints() {
        return Map.copyOf(HINTS.get());
    }
}
