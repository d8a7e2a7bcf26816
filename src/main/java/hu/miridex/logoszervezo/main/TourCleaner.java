/*
 * Closes tours still left in state "Úton" when it receives the whole tours tree, whose children
 * are date keys that each hold tour nodes. For every such tour outside today's key, it first sets
 * each place in "Nincs teljesítve" to "Kimaradt" and then sets the tour to "Lezárva". An
 * extra-long tour dated yesterday is left open. Today's and yesterday's keys are fixed when the
 * object is built, so an instance kept past midnight still uses the old dates. All writes go
 * through updateChildren, which changes only the listed fields.
 */
package hu.miridex.logoszervezo.main;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import hu.miridex.logoszervezo.data.Constants;
import hu.miridex.logoszervezo.data.Place;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TourCleaner implements ValueEventListener {
    DatabaseReference toursDbReference;
    String todayDateKey;
    String yesterdayDateKey;

    public TourCleaner(DatabaseReference toursDbReference) {
        //Mai nap formázott stringjét elmentjük.
        Calendar calendar = Calendar.getInstance();
        // Uses the same pattern as MainViewModel's date key, so these strings can be compared
        // directly with the date child keys.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        todayDateKey = dateFormat.format(calendar.getTimeInMillis());                   //Mai nap génye
        // Subtracts one day of milliseconds from the current instant and formats the result, which
        // gives the previous calendar date's key.
        yesterdayDateKey = dateFormat.format(calendar.getTimeInMillis() - Constants.ONE_DAY_MILLIS);   //Tegnapi nap génye
        this.toursDbReference = toursDbReference;
    }


    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        // Each child is one date node, and its key is the date string tested below.
        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
            String tourDate = dataSnapshot.getKey();

            //A feladat csak akkor lép életbe, ha nem a mai napról van szó
            if (tourDate == null || tourDate.equals(todayDateKey)) continue;

            for (DataSnapshot tourSnapshot : dataSnapshot.getChildren()) {
                //Korábbi túrák lezárása, ha nincsenek lezárva.

                //Szükséges adatok lekérése
                String tourId = tourSnapshot.getKey();
                if (tourId == null) continue;
                String state = tourSnapshot.child("state").getValue(String.class);
                Boolean isExtraLong = tourSnapshot.child("extraLongTour").getValue(Boolean.class);

                //Ha nem nyitott a Túra akkor nem csinálunk semmit
                if (state == null || !state.equals("Úton")) continue;

                //Ha a túra Plusz napos és a kezdő nap a tegnapi volt, akkor nem csinálunk semmit
                if (isExtraLong != null && isExtraLong && tourDate.equals(yesterdayDateKey)) continue;

                if (tourSnapshot.child("places").exists()) {
                    for (DataSnapshot placeSnapshot : tourSnapshot.child("places").getChildren()) {
                        String activePlace = placeSnapshot.getKey();
                        String placeState = placeSnapshot.child("state").getValue(String.class);
                        if (activePlace != null && placeState != null && placeState.equals("Nincs teljesítve")) {
                            //Állítsuk Kimaradt-re
                            setPlaceLeftOut(tourDate, tourId, activePlace);
                        }
                    }
                }

                // Runs after the place updates have been issued. Each is a separate updateChildren
                // call, not one combined write.
                closeTour(tourDate, tourId);
            }
        }
    }

    private void closeTour(String tourDate, String tourId) {
        DatabaseReference tempTourDbReference = toursDbReference.child(tourDate).child(tourId);
        Map<String, Object> tourEndTimeMap = new HashMap<>();
        tourEndTimeMap.put("state", "Lezárva");
        // endTime is written as -1 rather than as the current time.
        tourEndTimeMap.put("endTime", -1);
        tempTourDbReference.updateChildren(tourEndTimeMap);
    }

    private void setPlaceLeftOut(String tourDate, String tourId, String placeId) {
        //Magyarul ő kihagyta ezt a hellyet
        //Állítsuk át ezt Kimaradt-re
        DatabaseReference tempPlaceDbReference = toursDbReference.child(tourDate).child(tourId).child("places").child(placeId);
        Map<String, Object> placeStateMap = new HashMap<>();
        placeStateMap.put("state", "Kimaradt");
        // Place.PLACE_DISMISSED is stored in visitTime alongside the "Kimaradt" state.
        placeStateMap.put("visitTime", Place.PLACE_DISMISSED);
        tempPlaceDbReference.updateChildren(placeStateMap);
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {

    }
}
