/*
 * Tests a tour's places screen, the driver's position map and the closing of old tours that are
 * still on the road. openPlaces seeds a driver and a tour t1 under today's key through ToursTest's
 * builders, then goes from the menu to the tours list and taps that tour's places button. Tests
 * read both the cards and the stored places list, which is indexed 0, 1, 2 and rewritten on add,
 * move and delete. The map test takes hold of the GoogleMap through getMapAsync to read markers
 * and the camera. The last test steps the main looper by set spans after launch to time a delayed
 * closing pass.
 */
package hu.miridex.logoszervezo;

import static hu.miridex.logoszervezo.ToursTest.DAY;
import static hu.miridex.logoszervezo.ToursTest.HOUR;
import static hu.miridex.logoszervezo.ToursTest.NOW;
import static hu.miridex.logoszervezo.ToursTest.place;
import static hu.miridex.logoszervezo.ToursTest.placeInfo;
import static hu.miridex.logoszervezo.ToursTest.tour;
import static hu.miridex.logoszervezo.ToursTest.tours;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.libraries.maps.GoogleMap;
import com.google.android.libraries.maps.MapView;
import com.google.android.libraries.maps.OnMapReadyCallback;
import com.google.android.libraries.maps.model.Marker;
import com.firebase.ui.auth.AuthUI;
import com.google.firebase.database.DataSnapshot;

import hu.miridex.logoszervezo.util.TimestampToString;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PlacesMapTest extends AppTestBase {

    /**
     * The driver is seeded so that cards can resolve driverId to a name; tourFields override
     * tour()'s defaults.
     */
    private void openPlaces(Object... tourFields) {
        db("drivers/" + USER_KEY + "/bela@example,com").setValue("Kiss Béla");
        tours(NOW).child("t1").setValue(tour(tourFields));
        launchSignedIn();
        click(R.id.toursButton);
        click(items(R.id.toursRv).get(0).findViewById(R.id.showTourPlacesButton));
    }

    /**
     * Reads the stored places in key order, so a move or delete is checked in the database and not
     * only on screen.
     */
    private List<String> storedPlaceNames() {
        List<String> names = new ArrayList<>();
        for (DataSnapshot place : read(tours(NOW).child("t1/places")).getChildren()) names.add(place.child("name").getValue(String.class));
        return names;
    }

    /**
     * Index 0 of a card's texts is the position number and index 1 is the name and state joined by
     * a newline, as the first test's expected list shows.
     */
    private String nameOnCard(int index) {
        return texts(items(R.id.placesRv).get(index)).get(1);
    }

    @Test
    public void thePlacesScreenShowsTheToursPlacesInOrder() {
        openPlaces("name", "Reggeli", "state", "Úton", "startTime", NOW - HOUR, "places", Arrays.asList(
                place("Bolt", "Sikeresen teljesítve", "visitTime", NOW, "comment", "Hátsó bejárat", "contactName", "Kata"),
                place("Raktár", "Nincs teljesítve")));

        assertEquals(R.id.PlacesFragment, destination());
        assertEquals("Reggeli", ((TextView) activity.findViewById(R.id.tourName)).getText().toString());
        View first = items(R.id.placesRv).get(0);
        // A tap expands the card. The untapped second card lists only number, name with state and
        // address, so contact, time window, comment and arrival time belong to the part a tap
        // reveals.
        click(first);
        assertEquals(Arrays.asList("1", "Bolt\nSikeresen teljesítve", "Cím: Bolt utca 1.", "Kontakt: Kata, +3611234567",
                "Idősáv: 08:00 - 16:30", "Megjegyzés: Hátsó bejárat",
                "Érkezés ideje: " + TimestampToString.getShownString(NOW)), texts(first));
        // A successfully completed place shows its name and state in colorPrimary.
        assertEquals(activity.getColor(R.color.colorPrimary), ((TextView) first.findViewById(R.id.placeNameState)).getCurrentTextColor());
        assertEquals(Arrays.asList("2", "Raktár\nNincs teljesítve", "Cím: Raktár utca 1."), texts(items(R.id.placesRv).get(1)));

        // A second tap collapses the card again; the add button is enabled because the tour is on
        // the road today.
        click(first);
        assertFalse(first.findViewById(R.id.expandView).isShown());
        assertTrue(activity.findViewById(R.id.addNewPlaceButton).isEnabled());
    }

    @Test
    public void placesAreColouredByStateAndIncompleteOnesLeftOut() {
        // With endTime removed this place is incomplete and is left out, so only two of the three
        // stored places get cards.
        Object incomplete = place("Hiányos", "Nincs teljesítve");
        ((Map<?, ?>) incomplete).remove("endTime");
        // A has a failed-delivery state with a reason after the colon, which gives a maroon name
        // on a lightRed card; B is skipped with visitTime -1, which gives a veryLightGray card
        // whose arrival time stays hidden even when expanded.
        openPlaces("state", "Úton", "startTime", NOW - HOUR, "places", Arrays.asList(
                place("A", "Sikertelen kézbesítés: A címzett nem elérhető", "visitTime", NOW), incomplete, place("B", "Kimaradt", "visitTime", -1)));

        List<View> cards = items(R.id.placesRv);
        assertEquals(2, cards.size());
        assertEquals(activity.getColor(R.color.maroon), ((TextView) cards.get(0).findViewById(R.id.placeNameState)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.lightRed), ((CardView) cards.get(0)).getCardBackgroundColor().getDefaultColor());
        assertEquals(activity.getColor(R.color.veryLightGray), ((CardView) cards.get(1)).getCardBackgroundColor().getDefaultColor());
        click(cards.get(1));
        assertFalse(cards.get(1).findViewById(R.id.arrivalTime).isShown());
    }

    @Test
    public void noNewPlaceForAClosedTour() {
        openPlaces("state", "Lezárva");
        assertFalse(activity.findViewById(R.id.addNewPlaceButton).isEnabled());
        // A disabled add button also swaps its background to the light gray drawable, so the
        // button looks different as well as refusing taps.
        assertEquals(R.drawable.simple_light_gray_rect, shadowOf(activity.findViewById(R.id.addNewPlaceButton).getBackground()).getCreatedFromResId());
    }

    @Test
    public void noNewPlaceOnAPastDay() {
        // The tour is seeded only on yesterday's key, so the day has to be picked on the tours
        // screen before its places can be opened; a past day disables adding even though the tour
        // has not started.
        tours(NOW - DAY).child("t1").setValue(tour("name", "Tegnapi"));
        launchSignedIn();
        click(R.id.toursButton);
        chooseDate(R.id.calendarTour, NOW - DAY);
        click(items(R.id.toursRv).get(0).findViewById(R.id.showTourPlacesButton));

        assertEquals("Tegnapi", ((TextView) activity.findViewById(R.id.tourName)).getText().toString());
        assertFalse(activity.findViewById(R.id.addNewPlaceButton).isEnabled());
    }

    @Test
    public void addingAPlaceChecksTheFormThenSavesAllPlaces() {
        openPlaces("places", Arrays.asList(place("Bolt", "Nincs teljesítve")));
        click(R.id.addNewPlaceButton);
        Dialog dialog = latestDialog();
        // Only the name is typed, so the missing address alone triggers the toast that asks for
        // name and address together.
        type(dialog, R.id.placeNameEditText, "Raktár");
        click(dialog.findViewById(R.id.createButton));
        assertEquals("Kérjük, add meg a lerakó nevét és címét!", latestToast());

        type(dialog, R.id.placeAddressEditText, "Fő utca 2.");
        type(dialog, R.id.placeContactTelEditText, "+3619876543");
        // Each row is a button id, an hour and a minute; after the picker is confirmed the button
        // shows the zero-padded time, such as 9 and 5 giving "09:05".
        int[][] buttonAndTime = {{R.id.placeStartTimeButton, 9, 5}, {R.id.placeEndTimeButton, 17, 45}};
        for (int[] pick : buttonAndTime) {
            click(dialog.findViewById(pick[0]));
            ((TimePickerDialog) latestDialog()).updateTime(pick[1], pick[2]);
            pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals("09:05", ((TextView) dialog.findViewById(R.id.placeStartTimeButton)).getText().toString());
        assertEquals("17:45", ((TextView) dialog.findViewById(R.id.placeEndTimeButton)).getText().toString());
        click(dialog.findViewById(R.id.createButton));

        // The new place is stored at index 1 behind the existing one at index 0, with the
        // not-completed state and the times as the HH:mm strings shown on the buttons.
        DataSnapshot added = read(tours(NOW).child("t1/places/1"));
        assertEquals("Raktár", added.child("name").getValue(String.class));
        assertEquals("Nincs teljesítve", added.child("state").getValue(String.class));
        assertEquals("09:05", added.child("startTime").getValue(String.class));
        assertEquals("17:45", added.child("endTime").getValue(String.class));
        assertEquals("Bolt", read(tours(NOW).child("t1/places/0/name")).getValue(String.class));
        assertEquals("Raktár\nNincs teljesítve", nameOnCard(1));
    }

    @Test
    public void placesMoveUpAndDownAndAreDeleted() {
        openPlaces("places", Arrays.asList(place("A", "Nincs teljesítve"), place("B", "Nincs teljesítve"), place("C", "Nincs teljesítve")));

        // Moving the third place up swaps it with the second: A, B, C becomes A, C, B.
        click(items(R.id.placesRv).get(2).findViewById(R.id.moveUpButton));
        assertEquals(Arrays.asList("A", "C", "B"), storedPlaceNames());
        assertEquals("C\nNincs teljesítve", nameOnCard(1));

        // Moving the first down swaps it with the second: A, C, B becomes C, A, B, and the top
        // card's up button is disabled.
        click(items(R.id.placesRv).get(0).findViewById(R.id.moveDownButton));
        assertEquals(Arrays.asList("C", "A", "B"), storedPlaceNames());
        assertFalse(items(R.id.placesRv).get(0).findViewById(R.id.moveUpButton).isEnabled());

        // Deleting the card at index 1 removes A after confirmation, leaving C, B stored at
        // indexes 0 and 1.
        click(items(R.id.placesRv).get(1).findViewById(R.id.deleteButton));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("C", "B"), storedPlaceNames());
        assertEquals(2, count(R.id.placesRv));
        assertEquals("B\nNincs teljesítve", nameOnCard(1));
    }

    @Test
    public void theMapShowsTheDriversLastPosition() {
        db("drivers/" + USER_KEY + "/bela@example,com").setValue("Kiss Béla");
        // The position is sent one minute (60000 ms) before NOW, and that time is what the title
        // shows.
        tours(NOW).child("t1").setValue(tour("state", "Úton", "startTime", NOW - HOUR, "placeInfo", placeInfo(47.5, 19.05, NOW - 60000)));
        launchSignedIn();
        click(R.id.toursButton);
        click(items(R.id.toursRv).get(0).findViewById(R.id.showDriverLocationButton));

        assertEquals(R.id.MapFragment, destination());
        // The progress bar is hidden once the position has been loaded.
        assertFalse(activity.findViewById(R.id.progressBar).isShown());
        assertEquals("Beküldés ideje: " + TimestampToString.getShownString(NOW - 60000),
                ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The one-element array lets the callback hand the map out; idling runs the callback
        // before the map is read.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        idle();
        Marker marker = map[0].getMarkers().get(0);
        assertEquals("Kiss Béla", marker.getTitle());
        assertEquals(47.5, marker.getPosition().latitude, 1e-9);
        assertEquals(19.05, marker.getPosition().longitude, 1e-9);

        // A newer position replaces the marker rather than adding one, and the camera moves to the
        // new point.
        tours(NOW).child("t1/placeInfo").setValue(placeInfo(47.6, 19.1, NOW));
        idle();
        assertEquals(1, map[0].getMarkers().size());
        assertEquals(47.6, map[0].getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(19.1, map[0].getCameraTarget().longitude, 1e-9);
    }

    @Test
    public void oldToursStillOnTheRoadAreClosedAfterTheStartDelay() {
        // Five tours: "open" is yesterday's and on the road with one place done and one not;
        // "long" is yesterday's extra-long tour; "waiting" is yesterday's and not started;
        // "longOld" is an extra-long tour from two days ago; "today" is on the road today.
        tours(NOW - DAY).child("open").setValue(tour("state", "Úton", "startTime", NOW - DAY, "places", Arrays.asList(
                place("Bolt", "Sikeresen teljesítve", "visitTime", NOW - DAY), place("Raktár", "Nincs teljesítve"))));
        tours(NOW - DAY).child("long").setValue(tour("state", "Úton", "extraLongTour", true));
        tours(NOW - DAY).child("waiting").setValue(tour());
        tours(NOW - 2 * DAY).child("longOld").setValue(tour("state", "Úton", "extraLongTour", true));
        tours(NOW).child("today").setValue(tour("state", "Úton"));
        // Signing in before launch makes the app start straight in the signed-in state, with no
        // sign-in screen step.
        AuthUI.signIn(USER, "Anna Kovács", true);
        launch();

        // At 2000 ms after launch nothing is closed yet, but by 2600 ms it is, so the closing pass
        // runs between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("Úton", read(tours(NOW - DAY).child("open/state")).getValue(String.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // The closed tour gets state "Lezárva" and endTime -1; its done place keeps its state, and
        // its open place becomes "Kimaradt" with visitTime -1.
        DataSnapshot closed = read(tours(NOW - DAY).child("open"));
        assertEquals("Lezárva", closed.child("state").getValue(String.class));
        assertEquals(-1L, (long) closed.child("endTime").getValue(Long.class));
        assertEquals("Sikeresen teljesítve", closed.child("places/0/state").getValue(String.class));
        assertEquals("Kimaradt", closed.child("places/1/state").getValue(String.class));
        assertEquals(-1L, (long) closed.child("places/1/visitTime").getValue(Long.class));
        // An extra-long tour is spared for one day but not for two; a tour that never started and
        // today's tour are left as they were, today's without an endTime.
        assertEquals("Lezárva", read(tours(NOW - 2 * DAY).child("longOld/state")).getValue(String.class));
        assertEquals("Úton", read(tours(NOW - DAY).child("long/state")).getValue(String.class));
        assertEquals("Még nem indult el", read(tours(NOW - DAY).child("waiting/state")).getValue(String.class));
        assertEquals("Úton", read(tours(NOW).child("today/state")).getValue(String.class));
        assertNull(read(tours(NOW).child("today/endTime")).getValue(Long.class));
    }
}
