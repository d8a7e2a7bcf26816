package hu.miridex.logoszervezo.data;

/**
 * One line of the event log: the time it happened (also its key in the log) and its message.
 */
public class Event {

    public final long timestamp;
    public final String message;

    public Event(long timestamp, String message) {
        this.timestamp = timestamp;
        this.message = message;
    }
}
