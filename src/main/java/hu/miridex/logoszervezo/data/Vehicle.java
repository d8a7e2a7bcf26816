/*
 * Groups one vehicle's fuel and service entries under its id. Entries are appended in arrival
 * order, and sortEntryLists has to be called afterwards to get newest-first order.
 */
package hu.miridex.logoszervezo.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Vehicle {

    public final String id;
    public ArrayList<FuelEntry> fuelEntries;
    public ArrayList<ServiceEntry> serviceEntries;

    public Vehicle(String id) {
        this.id = id;
        fuelEntries = new ArrayList<>();
        serviceEntries = new ArrayList<>();
    }

    public void addFuelEntry(FuelEntry fe) {
        fuelEntries.add(fe);
    }

    public void addServiceEntry(ServiceEntry se) {
        serviceEntries.add(se);
    }

    public void sortEntryLists() {
        // Negating Long.compare reverses the order, so timestamps 100, 300, 200 end up as 300,
        // 200, 100. Both lists are sorted in place, and equal timestamps keep their relative
        // order.
        Collections.sort(fuelEntries, new Comparator<FuelEntry>() {//Descending order by date-time
            @Override
            public int compare(FuelEntry fuelEntry, FuelEntry fuelEntry2) {
                return -Long.compare(fuelEntry.timestamp, fuelEntry2.timestamp);
            }
        });
        Collections.sort(serviceEntries, new Comparator<ServiceEntry>() {//Descending order by date-time
            @Override
            public int compare(ServiceEntry serviceEntry, ServiceEntry serviceEntry2) {
                return -Long.compare(serviceEntry.timestamp, serviceEntry2.timestamp);
            }
        });
    }
}
