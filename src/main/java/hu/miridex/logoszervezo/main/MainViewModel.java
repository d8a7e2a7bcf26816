/*
 * Holds the app's in-memory copy of tours, vehicles, drivers and events, each kept as a HashMap
 * paired with a LiveData that is set again after every change. It also holds the chosen vehicle,
 * tour and tour date, and the fuel and service filter windows. The onXxxAddedOrChanged and
 * onXxxRemoved callbacks feed the maps, while views observe the LiveData getters and read derived
 * values through the lookup helpers. Each change mutates the same map instance and passes it to
 * setValue again, so observers always receive one shared, live map rather than a snapshot. Each
 * date setter updates both the millisecond field and its display string.
 */
package hu.miridex.logoszervezo.main;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import hu.miridex.logoszervezo.data.Constants;
import hu.miridex.logoszervezo.data.Driver;
import hu.miridex.logoszervezo.data.Event;
import hu.miridex.logoszervezo.data.FuelEntry;
import hu.miridex.logoszervezo.data.Place;
import hu.miridex.logoszervezo.data.PlaceInfo;
import hu.miridex.logoszervezo.data.ServiceEntry;
import hu.miridex.logoszervezo.data.Tour;
import hu.miridex.logoszervezo.data.Vehicle;
import hu.miridex.logoszervezo.util.TimestampToString;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class MainViewModel extends ViewModel {
    public long chosenTourDate;
    /**
     * Millisecond bounds of the fuel and service filters. initDates sets each end to today's local
     * midnight and each start one week earlier. The setters replace them without checking that
     * start stays before end.
     */
    public long fuelDateStart, fuelDateEnd, serviceDateStart, serviceDateEnd; //Egy hétnyi különbség
    /**
     * Uses the same "yyyy-MM-dd" pattern that TourCleaner compares against the date keys under the
     * tours reference, so chosenTourDateKey has the same form as those keys.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Derived from chosenTourDate. Only initDates and setChosenTourDate write it, and always
     * together with the timestamp.
     */
    String chosenTourDateKey;
    String chosenVehicleId;
    private HashMap<String, Tour> toursMap; //A túrák listája (id alapján)
    private MutableLiveData<HashMap<String, Tour>> toursMapData; //A túrák listája (id alapján)
    private HashMap<String, Vehicle> vehiclesMap; //Autók listája (id alapján)
    private MutableLiveData<HashMap<String, Vehicle>> vehiclesMapData; //Autók listája (id alapján)
    private HashMap<String, Driver> driversMap; //Sofőrök listája (id alapján)
    private MutableLiveData<HashMap<String, Driver>> driversMapData; //Sofőrök listája (id alapján)
    /**
     * Keyed by the event's start timestamp, so two events with the same timestamp share one entry
     * and the later put replaces the earlier one.
     */
    private HashMap<Long, Event> eventMap; //Eseménry lista (az esemény kezdő időpontja szerint)
    private MutableLiveData<HashMap<Long, Event>> eventMapData; //Eseménry lista (az esemény kezdő időpontja szerint)
    private MutableLiveData<String> fuelDateStartString, fuelDateEndString, serviceDateStartString, serviceDateEndString, chosenTourDateString;
    String chosenTourId;
    /**
     * Kept apart from chosenTourId: getCurrentTourPlaceInfo and getDriverNameForChosenTourLocation
     * look up this id, while the name and place helpers use chosenTourId.
     */
    public String locationTourId;

    public MainViewModel() {
        //Dátum adatok példányosítása
        initDates();

        toursMap = new HashMap<>();
        toursMapData = new MutableLiveData<>();
        // Seeding the LiveData with the empty map gives observers a non-null value before the
        // first tour arrives.
        toursMapData.setValue(toursMap);

        eventMap = new HashMap<>();
        eventMapData = new MutableLiveData<>();
        eventMapData.setValue(eventMap);

        vehiclesMap = new HashMap<>();
        vehiclesMapData = new MutableLiveData<>();
        vehiclesMapData.setValue(vehiclesMap);

        driversMap = new HashMap<>();
        driversMapData = new MutableLiveData<>();
        driversMapData.setValue(driversMap);

        initDates();
    }

    /**
     * Sets the chosen tour date to today's local midnight and ends both filter windows there,
     * seven days long (Constants.ONE_WEEK_MILLIS). It also creates the date LiveData
     * objects, so it must run before their getters are used.
     */
    private void initDates() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        chosenTourDate = calendar.getTimeInMillis();
        chosenTourDateKey = dateFormat.format(chosenTourDate);

        //Viewbe utaló adatok
        chosenTourDateString = new MutableLiveData<>();
        chosenTourDateString.setValue(TimestampToString.getShownDateString(chosenTourDate));

        //Üzemanyag szűrőhöz tartozó dátumok
        fuelDateEnd = chosenTourDate;
        fuelDateStart = chosenTourDate - Constants.ONE_WEEK_MILLIS;

        //Szerviz szűrőhöz tartozó dátumok
        serviceDateEnd = chosenTourDate;
        serviceDateStart = chosenTourDate - Constants.ONE_WEEK_MILLIS;

        //Viewbe utaló adatok
        fuelDateStartString = new MutableLiveData<>();
        fuelDateStartString.setValue(TimestampToString.getShownDateString(fuelDateStart));

        fuelDateEndString = new MutableLiveData<>();
        fuelDateEndString.setValue(TimestampToString.getShownDateString(fuelDateEnd));

        serviceDateStartString = new MutableLiveData<>();
        serviceDateStartString.setValue(TimestampToString.getShownDateString(serviceDateStart));

        serviceDateEndString = new MutableLiveData<>();
        serviceDateEndString.setValue(TimestampToString.getShownDateString(serviceDateEnd));
    }

    //Kiválasztott kocsi üzemanyag bejegyzéseinek lekérése
    public ArrayList<FuelEntry> getChosenVehicleFuelEntries() {
        // Returns the vehicle's own list, not a new one, so edits by the caller change the data
        // held in vehiclesMap. Returns null when no vehicle is chosen or the chosen id is not in
        // the map.
        if (chosenVehicleId == null) return null;
        Vehicle vehicle = vehiclesMap.get(chosenVehicleId);
        if (vehicle != null) return vehicle.fuelEntries;
        else return null;
    }

    //Kiválasztott kocsi szerviz bejegyzéseinek lekérése
    public ArrayList<ServiceEntry> getChosenVehicleServiceEntries() {
        if (chosenVehicleId == null) return null;
        Vehicle vehicle = vehiclesMap.get(chosenVehicleId);
        if (vehicle != null) return vehicle.serviceEntries;
        else return null;
    }

    public void onEventAddedOrChanged(Event event) {
        // An event is identified only by its timestamp, so onEventRemoved must receive that same
        // timestamp to drop it.
        eventMap.put(event.timestamp, event);
        // LiveData.setValue must be called on the main thread, so these callbacks have to be
        // delivered there.
        eventMapData.setValue(eventMap);
    }

    public void onEventRemoved(long timeStamp) {
        eventMap.remove(timeStamp);
        eventMapData.setValue(eventMap);
    }

    public void onDriverAddedOrChanged(Driver driver) {
        // Drivers are keyed by email, so onDriverRemoved finds the entry only when it is passed
        // the driver's email.
        driversMap.put(driver.email, driver);
        driversMapData.setValue(driversMap);
    }

    public void onDriverRemoved(String driverUId) {
        driversMap.remove(driverUId);
        driversMapData.setValue(driversMap);
    }

    public void onVehicleAddedOrChanged(Vehicle vehicle) {
        vehiclesMap.put(vehicle.id, vehicle);
        vehiclesMapData.setValue(vehiclesMap);
    }

    public void onVehicleRemoved(String vehicleId) {
        vehiclesMap.remove(vehicleId);
        vehiclesMapData.setValue(vehiclesMap);
    }

    public void onTourAddedOrChanged(Tour tour) {
        toursMap.put(tour.id, tour);
        toursMapData.setValue(toursMap);
    }

    public void clearTours() {
        // Empties the map in place, so any view already holding the map reference sees it empty as
        // well.
        toursMap.clear();
        toursMapData.setValue(toursMap);
    }

    public void onTourRemoved(String tourId) {
        toursMap.remove(tourId);
        toursMapData.setValue(toursMap);
    }

    public Vehicle getChosenVehicle() {
        if (chosenVehicleId == null) return null;
        return vehiclesMap.get(chosenVehicleId);
    }

    public Tour getTour(String tourId) {
        // Returns null for an unknown id and also for a null id, since HashMap accepts null keys.
        return toursMap.get(tourId);
    }

    //Getter és Setter metódusok
    public LiveData<String> getChosenTourDateString() {
        return chosenTourDateString;
    }

    public LiveData<HashMap<Long, Event>> getEventsData() {
        return eventMapData;
    }

    public LiveData<HashMap<String, Driver>> getDriversData() {
        return driversMapData;
    }

    public LiveData<HashMap<String, Vehicle>> getVehiclesData() {
        return vehiclesMapData;
    }

    public LiveData<HashMap<String, Tour>> getToursListData() {
        return toursMapData;
    }

    public LiveData<String> getFuelDateStartString() {
        return fuelDateStartString;
    }

    public LiveData<String> getFuelDateEndString() {
        return fuelDateEndString;
    }

    public LiveData<String> getServiceDateStartString() {
        return serviceDateStartString;
    }

    public LiveData<String> getServiceDateEndString() {
        return serviceDateEndString;
    }

    public String getChosenVehicleId() {
        return chosenVehicleId;
    }

    public void setChosenVehicleId(String chosen) {
        chosenVehicleId = chosen;
    }

    public String getChosenTourId() {
        return chosenTourId;
    }

    public void setChosenTourId(String chosen) {
        chosenTourId = chosen;
    }

    public void setFuelDateStart(Calendar calendar) {
        // Stores the calendar's exact instant without moving it to midnight, then refreshes the
        // matching display string.
        fuelDateStart = calendar.getTimeInMillis();
        fuelDateStartString.setValue(TimestampToString.getShownDateString(fuelDateStart));
    }

    public void setFuelDateEnd(Calendar calendar) {
        fuelDateEnd = calendar.getTimeInMillis();
        fuelDateEndString.setValue(TimestampToString.getShownDateString(fuelDateEnd));
    }

    public void setServiceDateStart(Calendar calendar) {
        serviceDateStart = calendar.getTimeInMillis();
        serviceDateStartString.setValue(TimestampToString.getShownDateString(serviceDateStart));
    }

    public void setServiceDateEnd(Calendar calendar) {
        serviceDateEnd = calendar.getTimeInMillis();
        serviceDateEndString.setValue(TimestampToString.getShownDateString(serviceDateEnd));
    }

    public void setChosenTourDate(Calendar calendar) {
        // The time of day is kept as given. Because canCreateNewPlace only compares against
        // today's midnight, any time today counts as today.
        chosenTourDate = calendar.getTimeInMillis();
        chosenTourDateKey = dateFormat.format(chosenTourDate);
        chosenTourDateString.setValue(TimestampToString.getShownDateString(chosenTourDate));
    }

    public String getDriverName(String driverId) {
        Driver driver = driversMap.get(driverId);
        // An unknown driver yields an empty string rather than null, so callers can show the
        // result directly.
        if (driver != null) return driver.name;
        else return "";
    }

    public ArrayList<String> getDriverIdList() {
        ArrayList<String> idList = new ArrayList<>();
        for (Driver driver : driversMap.values()) {
            // Collects the email values, which are the same keys used in driversMap. The order
            // follows HashMap iteration and is unspecified.
            idList.add(driver.email);
        }
        return idList;
    }

    public ArrayList<Driver> getDriverList() {
        // Returns a new list on each call, so sorting or editing it leaves the map untouched. The
        // Driver objects inside are shared, not copied.
        return new ArrayList<>(driversMap.values());
    }

    public ArrayList<String> getVehicleIdList() {
        ArrayList<String> idList = new ArrayList<>();

        for (Vehicle vehicle : vehiclesMap.values()) {
            idList.add(vehicle.id);
        }
        return idList;
    }

    public int getTourCount() {
        return toursMap.values().size();
    }

    public ArrayList<Tour> getTourList() {
        return new ArrayList<>(toursMap.values());
    }

    public PlaceInfo getCurrentTourPlaceInfo() {
        // Returns null when locationTourId is unset or names a tour no longer in the map.
        Tour tour = toursMap.get(locationTourId);
        if (tour != null) return tour.placeInfo;
        else return null;
    }

    public String getDriverNameForChosenTourLocation() {
        Tour tour = toursMap.get(locationTourId);
        if (tour != null) {
            // Returns an empty string if the tour's driver is not in driversMap, and null only
            // when the tour itself is missing.
            return getDriverName(tour.driverId);
        } else return null;

    }

    public String getChosenTourName() {
        Tour tour = getTour(chosenTourId);
        if (tour != null) {
            return tour.name;
        } else return null;
    }

    public ArrayList<Place> getChosenTourPlaces() {
        Tour tour = getTour(chosenTourId);
        if (tour != null) {
            return tour.places;
        } else return null;
    }

    public boolean canCreateNewPlace() {
        //Ha még nincs tour, akkor az egyenlőre a null lesz, így az első érték az első if feltétről a null pointer exception-t okoz
        Tour currentTour = toursMap.get(chosenTourId);
        if (currentTour == null)
            return false;

        // Rebuilds today's local midnight the same way initDates does.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long todayTimeStamp = calendar.getTimeInMillis();

        // True only for a tour dated today or later whose state is not "Lezárva". For example,
        // with today's midnight T, a chosenTourDate of T minus one day fails, while T itself or T
        // plus a few hours passes.
        return chosenTourDate >= todayTimeStamp && !currentTour.state.equals("Lezárva");
    }
}
