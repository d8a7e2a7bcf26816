/*
 * Keeps the view model in step with the signed-in user's Firebase data. It attaches child
 * listeners to four nodes: drivers, vehicles, the event log, and the tours of the date chosen in
 * the view model. Each listener turns snapshots into data objects and posts the view model update
 * through the activity's handler. The user key comes from FirebaseAuth, with dots turned into
 * commas, and must be loaded before addListeners; listenersAdded keeps attaching and detaching
 * from running twice. When the chosen date changes, only the tour listener moves to the new date's
 * node, after the view model's tours are cleared.
 */
package hu.miridex.logoszervezo.main;

import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import hu.miridex.logoszervezo.data.Driver;
import hu.miridex.logoszervezo.data.Event;
import hu.miridex.logoszervezo.data.FuelEntry;
import hu.miridex.logoszervezo.data.Place;
import hu.miridex.logoszervezo.data.PlaceInfo;
import hu.miridex.logoszervezo.data.ServiceEntry;
import hu.miridex.logoszervezo.data.Tour;
import hu.miridex.logoszervezo.data.Vehicle;

public class FirebaseHelper {

    MainViewModel viewModel;
    MainActivity activity;
    Handler handler;

    /**
     * There is one listener instance per node, created once, so the same object can later be
     * passed to removeEventListener.
     */
    TourListener tourListener;
    VehicleListener vehicleListener;
    EventListener eventListener;
    DriverListener driverListener;

    DatabaseReference vehiclesDb;
    DatabaseReference eventDb;
    DatabaseReference driversDb;
    /**
     * This is the tour node of the date being listened to, and it stays null until a date key is
     * known.
     */
    DatabaseReference chosenDateToursDb;

    /**
     * True between addListeners and removeListeners. It blocks repeated attach or detach calls and
     * stops date changes from attaching a tour listener while detached.
     */
    boolean listenersAdded = false;
    /**
     * Key-safe form of the user's email, used as a path segment; it is null when no user with an
     * email is signed in, and after removeListeners.
     */
    String userEmail;
    /**
     * The date key whose tours are listened to. Date changes compare against it to avoid
     * reattaching, and TourListener uses it to drop events from a previous date.
     */
    String lastTourDateKey;

    public FirebaseHelper(MainActivity activity, MainViewModel viewModel) {
        this.activity = activity;
        this.handler = activity.getHandler();
        this.viewModel = viewModel;

        tourListener = new TourListener();
        vehicleListener = new VehicleListener();
        eventListener = new EventListener();
        driverListener = new DriverListener();

        // The observer fires on the date string but the handler reads viewModel.chosenTourDateKey,
        // so that key must already be updated when the string changes.
        viewModel.getChosenTourDateString().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                onTourDateStringChanged();
            }
        });

        // Listeners are attached here only if a user is already signed in; otherwise loadUserEmail
        // and then addListeners must be called later.
        loadUserEmail();

        //add listeners
        if (userEmail != null) {
            addListeners();
        }
    }

    public void addListeners() {
        if (listenersAdded) return;

        listenersAdded = true;
        // addAllListeners uses vehiclesDb, driversDb and eventDb without null checks, so userEmail
        // must be set for initDatabaseRefs to fill them before this point.
        initDatabaseRefs();
        addAllListeners();
    }

    public void removeListeners() {
        if (!listenersAdded) return;

        listenersAdded = false;

        // The tour listener is detached on its own because its node exists only once a date key
        // has been seen.
        if (chosenDateToursDb != null)
            chosenDateToursDb.removeEventListener(tourListener);

        if (vehiclesDb != null && driversDb != null && eventDb != null) {
            vehiclesDb.removeEventListener(vehicleListener);
            driversDb.removeEventListener(driverListener);
            eventDb.removeEventListener(eventListener);
        }
        // With the email cleared, loadUserEmail must run again before the next addListeners, and
        // date changes are ignored meanwhile.
        userEmail = null;
    }

    public void loadUserEmail() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // userEmail stays unchanged when there is no current user or the account has no email.
        if (user == null || user.getEmail() == null) return;
        userEmail = user.getEmail();
        userEmail = userEmail.replaceAll("\\.", ",");
    }

    private void onTourDateStringChanged() {
        // Date changes are ignored while detached; when listening starts, addAllListeners attaches
        // the tour listener for whatever key is current then.
        if (userEmail == null || !listenersAdded) return;

        String chosenTourDateKey = viewModel.chosenTourDateKey;

        //don't do anything if listener is already added
        if (chosenDateToursDb != null) {
            // If the date is the same as the one listened to, the existing listener stays and its
            // tours remain in the view model.
            if (lastTourDateKey != null && lastTourDateKey.equals(chosenTourDateKey))
                return;
            chosenDateToursDb.removeEventListener(tourListener);
        }

        Log.d("DEBUG", "Changing tour date");
        // Old tours are cleared first because the new listener delivers every existing tour of the
        // new date through onChildAdded.
        viewModel.clearTours();
        lastTourDateKey = chosenTourDateKey;
        chosenDateToursDb = FirebaseDatabase.getInstance().getReference()
                .child("data").child(userEmail).child("tours").child(chosenTourDateKey);
        chosenDateToursDb.addChildEventListener(tourListener);
    }

    private void initDatabaseRefs() {
        if (userEmail == null) return;

        vehiclesDb = FirebaseDatabase.getInstance().getReference()
                .child("data").child(userEmail).child("vehicles");
        driversDb = FirebaseDatabase.getInstance().getReference()
                .child("drivers").child(userEmail);
        eventDb = FirebaseDatabase.getInstance().getReference()
                .child("data").child(userEmail).child("eventLog");

        // A date chosen before listening started is picked up here, so addAllListeners can attach
        // the tour listener at once.
        String dateKeyFromViewModel = viewModel.chosenTourDateKey;
        if (dateKeyFromViewModel != null) {
            lastTourDateKey = dateKeyFromViewModel;
            chosenDateToursDb = FirebaseDatabase.getInstance().getReference()
                    .child("data").child(userEmail).child("tours").child(dateKeyFromViewModel);
        }
    }

    private void addAllListeners() {
        driversDb.addChildEventListener(driverListener);
        eventDb.addChildEventListener(eventListener);
        vehiclesDb.addChildEventListener(vehicleListener);

        if (chosenDateToursDb != null) {
            // Tours are cleared before attaching because attaching replays each stored tour as
            // onChildAdded.
            viewModel.clearTours();
            chosenDateToursDb.addChildEventListener(tourListener);
        }
    }

    /**
     * Each event-log child has a timestamp as its key and a message string as its value.
     */
    private class EventListener implements ChildEventListener {

        @Override
        public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            if (snapshot.getKey() == null) return;
            String message = snapshot.getValue(String.class);
            // Long.parseLong throws NumberFormatException for a key that isn't a decimal number,
            // so every event key must be numeric.
            long timestamp = Long.parseLong(snapshot.getKey());
            postAdd(timestamp, message);
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            if (snapshot.getKey() == null) return;
            String message = snapshot.getValue(String.class);
            // A changed entry is passed on exactly as an added one; the view model gets the same
            // call in both cases.
            long timestamp = Long.parseLong(snapshot.getKey());
            postAdd(timestamp, message);
        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot snapshot) {
            if (snapshot.getKey() == null) return;
            long timestamp = Long.parseLong(snapshot.getKey());
            postRemove(timestamp);
        }

        /**
         * Order changes and cancelled listening are not passed on, here and in the other three
         * listeners.
         */
        @Override
        public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
        }

        private void postAdd(final long ts, final String message) {
            // The Firebase callback only posts a Runnable; the view model is updated later, on the
            // thread of the activity's handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    viewModel.onEventAddedOrChanged(new Event(ts, message));
                }
            });
        }

        private void postRemove(final long ts) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    viewModel.onEventRemoved(ts);
                }
            });
        }

    }

    /**
     * Each driver child has a comma-form email as its key and the display name as its value.
     */
    private class DriverListener implements ChildEventListener {

        @Override
        public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            if (snapshot.getKey() == null) return;
            String name = snapshot.getValue(String.class);
            String email = snapshot.getKey();
            postAdd(email, name);
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            if (snapshot.getKey() == null) return;
            String name = snapshot.getValue(String.class);
            String email = snapshot.getKey();
            postAdd(email, name);
        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot snapshot) {
            if (snapshot.getKey() == null) return;
            String email = snapshot.getKey();
            postRemove(email);
        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
        }

        private void postAdd(final String email, final String name) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    viewModel.onDriverAddedOrChanged(new Driver(name, email));
                }
            });
        }

        private void postRemove(final String email) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    viewModel.onDriverRemoved(email);
                }
            });
        }
    }

    /**
     * Each vehicle child is keyed by plate and holds optional services and fuel subtrees, so the
     * whole snapshot is parsed.
     */
    private class VehicleListener implements ChildEventListener {

        @Override
        public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            if (snapshot.getKey() == null) return;
            postAdd(snapshot);
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            if (snapshot.getKey() == null) return;
            postAdd(snapshot);
        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot snapshot) {
            if (snapshot.getKey() == null) return;
            String plate = snapshot.getKey();
            postRemove(plate);
        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
        }

        /**
         * The snapshot is parsed inside the Runnable, so reading all of a vehicle's entries
         * happens on the handler's thread.
         */
        private void postAdd(final DataSnapshot snapshot) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (snapshot.getKey() == null) return;

                    // A fresh Vehicle is built with every entry re-read on each add or change, so
                    // each update carries the vehicle's full state.
                    Vehicle v = new Vehicle(snapshot.getKey());

                    //SERVICES
                    DataSnapshot services = snapshot.child("services");
                    DataSnapshot fuelSnap = snapshot.child("fuel");

                    for (DataSnapshot eventEntry : services.getChildren()) {
                        // A service entry missing driver, message or timestamp is skipped without
                        // any report.
                        if (!eventEntry.hasChild("driver") || !eventEntry.hasChild("message")
                                || !eventEntry.hasChild("timestamp")) {
                            continue;
                        }
                        String driverName = eventEntry.child("driver").getValue(String.class);
                        String message = eventEntry.child("message").getValue(String.class);
                        long timestamp = eventEntry.child("timestamp").getValue(Long.class);
                        ServiceEntry se = new ServiceEntry(eventEntry.getKey(), driverName, message, timestamp);
                        v.addServiceEntry(se);
                    }

                    //FUEL
                    for (DataSnapshot eventEntry : fuelSnap.getChildren()) {
                        // A fuel entry needs all five fields. For example, an entry with driver,
                        // km, amount and timestamp but no price is left out.
                        if (!eventEntry.hasChild("driver") || !eventEntry.hasChild("km") || !eventEntry.hasChild("amount")
                                || !eventEntry.hasChild("price") || !eventEntry.hasChild("timestamp")) {
                            continue;
                        }
                        String driverName = eventEntry.child("driver").getValue(String.class);
                        // amount is read as a Double, while km and price are read as Integers.
                        double amount = eventEntry.child("amount").getValue(Double.class);
                        int km = eventEntry.child("km").getValue(Integer.class);
                        int price = eventEntry.child("price").getValue(Integer.class);
                        long timestamp = eventEntry.child("timestamp").getValue(Long.class);
                        FuelEntry fe = new FuelEntry(eventEntry.getKey(), amount, price, km, timestamp, driverName);
                        v.addFuelEntry(fe);
                    }

                    // Sorting runs once, after both entry lists are filled and before the vehicle
                    // reaches the view model.
                    v.sortEntryLists();
                    viewModel.onVehicleAddedOrChanged(v);
                }
            });
        }

        private void postRemove(final String plate) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    viewModel.onVehicleRemoved(plate);
                }
            });
        }

    }

    /**
     * Each tour child of the chosen date is keyed by the push id that createTour generated.
     */
    private class TourListener implements ChildEventListener {

        @Override
        public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            if (snapshot.getKey() == null) return;
            postAdd(snapshot);
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            if (snapshot.getKey() == null) return;
            postAdd(snapshot);
        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot snapshot) {
            if (snapshot.getKey() == null) return;
            String id = snapshot.getKey();
            postRemove(id);
        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
        }

        private void postAdd(final DataSnapshot snapshot) {
            // The date listened to when the event came; a tour whose run comes after a date switch
            // is dropped.
            final String tourDateKey = lastTourDateKey;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The event is dropped when no date string is set or the listened date has
                    // changed. For example, an event captured under key A whose Runnable runs
                    // after a switch to B is ignored, because B's own listener delivers B's tours.
                    if (snapshot.getKey() == null || viewModel.getChosenTourDateString().getValue() == null
                            || !tourDateKey.equals(lastTourDateKey))
                        return;

                    // A tour missing any of the six fields that createTour writes is not shown.
                    if (!snapshot.hasChild("name") || !snapshot.hasChild("driverId") || !snapshot.hasChild("vehicleId")
                            || !snapshot.hasChild("state") || !snapshot.hasChild("extraLongTour") || !snapshot.hasChild("comment"))
                        return;

                    // The tour takes its date from the view model's date string, not from the date
                    // key of the node.
                    Tour tour = new Tour(snapshot.getKey(), viewModel.getChosenTourDateString().getValue());
                    tour.vehicleId = snapshot.child("vehicleId").getValue(String.class);
                    tour.driverId = snapshot.child("driverId").getValue(String.class);
                    tour.name = snapshot.child("name").getValue(String.class);
                    tour.comment = snapshot.child("comment").getValue(String.class);
                    tour.extraLongTour = snapshot.child("extraLongTour").getValue(Boolean.class);
                    tour.state = snapshot.child("state").getValue(String.class);

                    // startTime and endTime are optional; a tour without them keeps the Tour
                    // defaults.
                    if (snapshot.hasChild("startTime"))
                        tour.startTime = snapshot.child("startTime").getValue(Long.class);

                    if (snapshot.hasChild("endTime"))
                        tour.endTime = snapshot.child("endTime").getValue(Long.class);

                    // placeInfo is set only when lat, long and ts are all present.
                    if (snapshot.hasChild("placeInfo")) {
                        DataSnapshot placeInfoSnap = snapshot.child("placeInfo");
                        Double lat = placeInfoSnap.child("lat").getValue(Double.class);
                        Double lng = placeInfoSnap.child("long").getValue(Double.class);
                        Long ts = placeInfoSnap.child("ts").getValue(Long.class);
                        if (lat != null && lng != null && ts != null) {
                            tour.placeInfo = new PlaceInfo(lat, lng, ts);
                        }
                    }

                    // Places are read by index, from "0" up to count minus one, matching the keys
                    // savePlaces writes; three places therefore read keys "0", "1" and "2".
                    long placesNum = snapshot.child("places").getChildrenCount();
                    for (int i = 0; i < placesNum; i++) {
                        String placeCode = String.valueOf(i);
                        DataSnapshot placeSnap = snapshot.child("places").child(placeCode);

                        // A place missing a required field is skipped, but the loop goes on, so
                        // later places are still read.
                        if (!placeSnap.hasChild("address") || !placeSnap.hasChild("comment") || !placeSnap.hasChild("name")
                                || !placeSnap.hasChild("state") || !placeSnap.hasChild("startTime")
                                || !placeSnap.hasChild("endTime"))
                            continue;

                        Place p = new Place();
                        p.address = placeSnap.child("address").getValue(String.class);
                        p.name = placeSnap.child("name").getValue(String.class);
                        p.comment = placeSnap.child("comment").getValue(String.class);
                        p.state = placeSnap.child("state").getValue(String.class);
                        p.contactTel = placeSnap.child("contactTel").getValue(String.class);
                        // contactTel has no presence check, so getValue returns null when it is
                        // absent, while a missing contactName becomes "".
                        p.contactName = placeSnap.hasChild("contactName") ? placeSnap.child("contactName").getValue(String.class) : "";

                        //read time
                        String startStr = placeSnap.child("startTime").getValue(String.class);
                        String endStr = placeSnap.child("endTime").getValue(String.class);
                        // Times are "hour:minute" strings, so "08:30" gives hour 8 and minute 30.
                        String[] startParts = startStr.split(":");
                        String[] endParts = endStr.split(":");
                        p.startTimeHour = Integer.parseInt(startParts[0]);
                        p.startTimeMin = Integer.parseInt(startParts[1]);
                        p.endTimeHour = Integer.parseInt(endParts[0]);
                        p.endTimeMin = Integer.parseInt(endParts[1]);

                        //add visit time
                        if (placeSnap.hasChild("visitTime"))
                            p.visitTime = placeSnap.child("visitTime").getValue(Long.class);

                        // Places are added in index order, keeping the order savePlaces stored.
                        tour.addPlace(p);
                    }

                    viewModel.onTourAddedOrChanged(tour);
                }
            });
        }

        /**
         * A removed tour is passed on by its push id only.
         */
        private void postRemove(final String id) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    viewModel.onTourRemoved(id);
                }
            });
        }

    }

}
