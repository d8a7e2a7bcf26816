/*
 * Immutable service-log record: id, driver name, free-text message and a timestamp used by
 * Vehicle.sortEntryLists for newest-first ordering.
 */
package hu.miridex.logoszervezo.data;

public class ServiceEntry {

    public final String id;
    public final String message;
    public final long timestamp;

    public final String driverName;

    public ServiceEntry(String id, String driverName, String message, long timestamp) {
        this.id = id;
        this.driverName = driverName;
        this.message = message;
        this.timestamp = timestamp;
    }
}
