/*
 * Writes the user's edits to Firebase Realtime Database under paths keyed by the user string given
 * to init. Tours go under data/<user>/tours/<date>, vehicles under data/<user>/vehicles, and
 * drivers under drivers/<user>. init must run before any write. Until then every reference is
 * null, so each method returns without writing. Every method except savePlaces reports its outcome
 * through the activity's toast: a specific message on success and a shared failure message
 * otherwise.
 */
package hu.miridex.logoszervezo.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import hu.miridex.logoszervezo.data.Driver;
import hu.miridex.logoszervezo.data.Place;
import hu.miridex.logoszervezo.data.Vehicle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A felhasználói kérések alapján módosítja a firebase adatbázist.
 */
public class FirebaseDatabaseHelper {

    /**
     * These are set only by init; the null checks at the start of every method test them.
     */
    DatabaseReference toursDb, driversDb, vehiclesDb;
    MainActivity activity;

    public FirebaseDatabaseHelper(MainActivity activity) {
        this.activity = activity;
    }

    public void init(String userEmail) {
        // userEmail becomes a path segment unchanged, so the caller must pass it in key-safe form,
        // because Firebase keys can't contain '.'; FirebaseHelper.loadUserEmail produces that
        // form.
        toursDb = FirebaseDatabase.getInstance().getReference().child("data").child(userEmail).child("tours");
        vehiclesDb = FirebaseDatabase.getInstance().getReference().child("data").child(userEmail).child("vehicles");
        driversDb = FirebaseDatabase.getInstance().getReference().child("drivers").child(userEmail);
    }

    //DRIVERS
    public void removeDriver(Driver driver) {
        if (driversDb == null) return;
        // driver.email is used as the key unchanged, so it must already be the comma form that
        // createDriver stores; FirebaseHelper builds Driver objects from snapshot keys, which are
        // in that form.
        driversDb.child(driver.email).removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                if (error == null) {
                    activity.showEventToast("Sofőr eltávolítva!");
                } else {
                    activity.showEventToast("Sikertelen művelet!");
                }
            }
        });
    }

    public void createDriver(String driverName, String driverEmail) {
        if (driversDb == null) return;
        String emailWithoutDots = driverEmail.replaceAll("\\.", ",");
        driversDb.child(emailWithoutDots).setValue(driverName, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                if (error == null) {
                    activity.showEventToast("Sofőr hozzáadva!");
                } else {
                    activity.showEventToast("Sikertelen művelet!");
                }
            }
        });

    }

    //JÁRMŰ
    public void removeVehicle(Vehicle vehicle) {
        if (vehiclesDb == null) return;
        vehiclesDb.child(vehicle.id).removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                if (error == null) {
                    activity.showEventToast("Jármű eltávolítva!");
                } else {
                    activity.showEventToast("Sikertelen művelet!");
                }
            }
        });
    }

    public void createVehicle(String plate) {
        if (vehiclesDb == null) return;
        // The plate is the vehicle's key, and writing a created timestamp under it is what makes
        // the node exist; FirebaseHelper's vehicle listener reads the key back as the plate.
        vehiclesDb.child(plate).child("created").setValue(System.currentTimeMillis(), new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                if (error == null) {
                    activity.showEventToast("Jármű hozzáadva!");
                } else {
                    activity.showEventToast("Sikertelen művelet!");
                }
            }
        });
    }

    public void removeFuelEntry(String plate, String id) {
        // A null plate returns before the path vehicles/<plate>/fuel/<id> is built.
        if (plate == null) return;
        if (vehiclesDb == null) return;

        vehiclesDb.child(plate).child("fuel").child(id).removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                if (error == null) {
                    activity.showEventToast("Bejegyzés eltávolítva!");
                } else {
                    activity.showEventToast("Sikertelen művelet!");
                }
            }
        });
    }

    public void removeServiceEntry(String plate, String id) {
        if (plate == null) return;
        if (vehiclesDb == null) return;

        // Service entries sit beside the fuel entries, under vehicles/<plate>/services/<id>.
        vehiclesDb.child(plate).child("services").child(id).removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                if (error == null) {
                    activity.showEventToast("Bejegyzés eltávolítva!");
                } else {
                    activity.showEventToast("Sikertelen művelet!");
                }
            }
        });
    }

    //TÚRA
    public void removeTour(String id, String tourDate) {
        if (toursDb == null) return;

        // Tours are grouped by date key, so both the date and the tour id are needed to reach one.
        toursDb.child(tourDate).child(id).removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                if (error == null) {
                    activity.showEventToast("Túra törölve!");
                } else {
                    activity.showEventToast("Sikertelen művelet!");
                }
            }
        });
    }

    public void createTour(String tourDate, String vehicleId, String driverId, String tourName, String comment, boolean extraLongTour) {
        if (toursDb == null) return;

        // push() makes a new unique child key under the date; that key becomes the tour's id.
        DatabaseReference tourDb = toursDb.child(tourDate).push();
        HashMap<String, Object> newTourAttrs = new HashMap<>();

        newTourAttrs.put("vehicleId", vehicleId);
        newTourAttrs.put("driverId", driverId);
        newTourAttrs.put("name", tourName);
        newTourAttrs.put("comment", comment);
        newTourAttrs.put("extraLongTour", extraLongTour);
        // These six fields are exactly the ones FirebaseHelper's tour reader requires, so a tour
        // missing any of them is skipped there. A new tour starts in a fixed initial state string.
        newTourAttrs.put("state", "Még nem indult el");

        // updateChildren writes all six fields in one atomic update, so listeners see the tour
        // complete rather than field by field.
        tourDb.updateChildren(newTourAttrs, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                if (error == null) {
                    activity.showEventToast("Túra létrehozva!");
                } else {
                    activity.showEventToast("Sikertelen művelet!");
                }
            }
        });
    }

    /**
     * Replaces the whole places list of one tour, leaving the other tour fields untouched.
     */
    public void savePlaces(String tourDate, String tourId, ArrayList<Place> places) {
        if (toursDb == null) return;

        DatabaseReference dbRef = toursDb.child(tourDate).child(tourId).child("places");
        HashMap<String, Object> map = new HashMap<>();

        // Each place is keyed by its list index as a string ("0", "1", ...). FirebaseHelper reads
        // places back by looping over these indices from 0 to the child count.
        for (int i = 0; i < places.size(); i++) {
            Place p = places.get(i);
            HashMap<String, Object> placeMap = new HashMap<>();

            placeMap.put("name", p.name);
            placeMap.put("comment", p.comment);
            placeMap.put("state", p.state);
            placeMap.put("contactTel", p.contactTel);

            // An empty contact name and a zero visit time are left out. The reader then turns a
            // missing contactName into "" and reads visitTime only when it is present.
            if (!p.contactName.isEmpty())
                placeMap.put("contactName", p.contactName);

            if (p.visitTime != 0L)
                placeMap.put("visitTime", p.visitTime);

            placeMap.put("address", p.address);
            // Times are stored as strings, which the reader splits on ':' into hour and minute.
            placeMap.put("startTime", p.getStartTimeString());
            placeMap.put("endTime", p.getEndTimeString());

            //add {"index": placeData}
            map.put(String.valueOf(i), placeMap);
        }

        //add all places
        dbRef.setValue(map);
    }

}
