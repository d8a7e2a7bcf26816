/*
 * Immutable refuelling record: id, fractional amount, whole-number price and km, a timestamp that
 * Vehicle.sortEntryLists orders by, and the driver's name.
 */
package hu.miridex.logoszervezo.data;

public class FuelEntry {

    public final String id;
    public final double amount;
    public final int price, km;
    public final long timestamp;

    public final String driverName;

    public FuelEntry(String id, double amount, int price, int km, long timestamp, String driverName) {
        this.id = id;
        this.amount = amount;
        this.price = price;
        this.km = km;
        this.timestamp = timestamp;
        this.driverName = driverName;
    }
}
