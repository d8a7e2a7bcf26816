/*
 * Tests the tours screen and holds the seed builders that PlacesMapTest imports. Tours are stored
 * per day under data/<user>/tours/<yyyy-MM-dd>; tour() shapes a tour, place() a place in its list
 * and placeInfo() the driver's last position. NOW is read once when the class loads, so every test
 * here and in PlacesMapTest uses the same day keys. Each test seeds, opens the tours screen from
 * the menu and checks the cards, colours, day picker, create dialog or delete.
 */
package hu.miridex.logoszervezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import hu.miridex.logoszervezo.util.TimestampToString;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ToursTest extends AppTestBase {

    /**
     * NOW - DAY stands for yesterday throughout.
     */
    static final long HOUR = 3600000L, DAY = 24 * HOUR;
    static final long NOW = System.currentTimeMillis();

    /**
     * Formats in the default time zone and locale, so the key is the local calendar day of the
     * given time.
     */
    static String dateKey(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(time);
    }

    static DatabaseReference tours(long day) {
        return data("tours/" + dateKey(day));
    }

    /** A tour as the app writes it, with the fields given (name, value, ...) over the defaults. */
    static Map<String, Object> tour(Object... fields) {
        // By default a tour is not started and has no startTime, endTime, places or placeInfo; the
        // given fields override, so tour("name", "X") differs from the default only in its name.
        Map<String, Object> tour = map("name", "Túra", "driverId", "bela@example,com", "vehicleId", "ABC-123",
                "comment", "", "extraLongTour", false, "state", "Még nem indult el");
        tour.putAll(map(fields));
        return tour;
    }

    static Map<String, Object> place(String name, String state, Object... fields) {
        Map<String, Object> place = map("name", name, "address", name + " utca 1.", "comment", "",
                "contactTel", "+3611234567", "state", state, "startTime", "08:00", "endTime", "16:30");
        place.putAll(map(fields));
        return place;
    }

    static Map<String, Object> placeInfo(double lat, double lng, long ts) {
        // The keys lat, long and ts are the names under which the map screen reads the position.
        return map("lat", lat, "long", lng, "ts", ts);
    }

    void openTours() {
        db("drivers/" + USER_KEY + "/bela@example,com").setValue("Kiss Béla");
        launchSignedIn();
        click(R.id.toursButton);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A button counts as looking enabled only when it is enabled and has the orange ripple
     * drawable, since disabling also swaps the drawable.
     */
    private boolean looksEnabled(View button) {
        return button.isEnabled() && shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.orange_rect_ripple;
    }

    @Test
    public void theToursOfTheDayShowByNameWithTheirState() {
        // t1 is not started with a comment and two places, t2 is on the road and extra-long with
        // one done place, t3 is closed with endTime -1, t4 lacks a comment and t5 is yesterday's.
        // Only three cards show, since t4 is incomplete and t5 is on another day, ordered A, B, C
        // by name.
        tours(NOW).child("t1").setValue(tour("name", "B túra", "comment", "Hűtött áru",
                "places", Arrays.asList(place("Bolt", "Nincs teljesítve"), place("Raktár", "Nincs teljesítve"))));
        tours(NOW).child("t2").setValue(tour("name", "A túra", "state", "Úton", "startTime", NOW - HOUR, "extraLongTour", true,
                "placeInfo", placeInfo(47.5, 19.05, NOW), "places", Arrays.asList(place("Bolt", "Sikeresen teljesítve", "visitTime", NOW))));
        tours(NOW).child("t3").setValue(tour("name", "C túra", "state", "Lezárva", "startTime", NOW - HOUR, "endTime", -1,
                "placeInfo", placeInfo(47.5, 19.05, NOW)));
        Map<String, Object> incomplete = tour("name", "D túra");
        incomplete.remove("comment");
        tours(NOW).child("t4").setValue(incomplete);
        tours(NOW - DAY).child("t5").setValue(tour("name", "Tegnapi"));
        openTours();

        List<View> cards = items(R.id.toursRv);
        assertEquals(3, cards.size());
        // The on-the-road card adds "(Folyamatban)", a long-tour line, a count of places with a
        // state, its start time and a location button. The not-started card shows a title ending
        // in a space, its state and its comment, but no location button. The closed card with
        // endTime -1 says it was closed automatically.
        assertEquals(Arrays.asList("A túra (Folyamatban)", "Több napos túra", "Kiss Béla, ABC-123", "1 lerakó, 1 státuszolva",
                "Indulás: " + TimestampToString.getShownString(NOW - HOUR), "Helyzet", "Lerakók", "Törlés"), texts(cards.get(0)));
        assertEquals(Arrays.asList("B túra ", "Kiss Béla, ABC-123", "2 lerakó", "Állapot: Még nem indult el",
                "Megjegyzés: Hűtött áru", "Lerakók", "Törlés"), texts(cards.get(1)));
        assertEquals(Arrays.asList("C túra (Lezárva)", "Kiss Béla, ABC-123", "0 lerakó",
                "Indulás: " + TimestampToString.getShownString(NOW - HOUR), "(Automatikusan lezárva)", "Lerakók", "Törlés"), texts(cards.get(2)));
        // Title colours in card order: accent for on the road, primaryDark for not started, gray
        // for closed.
        int[] colours = {R.color.colorAccent, R.color.colorPrimaryDark, R.color.gray};
        for (int i = 0; i < 3; i++) {
            assertEquals(activity.getColor(colours[i]), ((TextView) cards.get(i).findViewById(R.id.tourTitle)).getCurrentTextColor());
        }
    }

    @Test
    public void choosingADayShowsItsToursAndRefreshRedrawsThem() {
        tours(NOW).child("t1").setValue(tour("name", "Mai"));
        tours(NOW - DAY).child("t2").setValue(tour("name", "Tegnapi", "driverId", "geza@example,com"));
        openTours();
        // The date button shows today's date after two leading spaces, and adding is allowed for
        // today.
        assertEquals("  " + TimestampToString.getShownDateString(NOW), text(R.id.calendarTour));
        assertTrue(looksEnabled(activity.findViewById(R.id.addNewTourButton)));

        // A tour added to the day left behind, its event queued behind the picker's tap, stays
        // off the chosen day.
        click(R.id.calendarTour);
        setPickerDay(NOW - DAY).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tours(NOW).child("t3").setValue(tour("name", "Késő"));
        idle();

        assertEquals("  " + TimestampToString.getShownDateString(NOW - DAY), text(R.id.calendarTour));
        assertEquals(1, count(R.id.toursRv));
        // The tour's driver key has no entry in drivers, so its card shows an empty name before
        // the comma; adding is not allowed on a past day.
        assertEquals(", ABC-123", texts(items(R.id.toursRv).get(0)).get(1));
        assertFalse(looksEnabled(activity.findViewById(R.id.addNewTourButton)));

        // A driver added later shows on the card once the list is refreshed.
        db("drivers/" + USER_KEY + "/geza@example,com").setValue("Nagy Géza");
        // The tours screen is the first child fragment of the navigation host and is itself the
        // refresh listener, so calling onRefresh stands in for a swipe.
        Fragment screen = activity.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getFragments().get(0);
        ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
        idle();
        assertEquals("Nagy Géza, ABC-123", texts(items(R.id.toursRv).get(0)).get(1));
        // After the refresh has run, the spinner is turned off again.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void aNewTourNeedsADriverAndAVehicle() {
        launchSignedIn();
        click(R.id.toursButton);
        click(R.id.addNewTourButton);
        // With no drivers at all, creating is refused with the driver toast; drivers are checked
        // before vehicles, so the vehicle toast shows only once a driver exists.
        click(latestDialog().findViewById(R.id.createButton));
        assertEquals("Kérjük, vigyél fel legalább egy sofőrt a rendszerbe a Sofőrök menüpontban!", latestToast());

        db("drivers/" + USER_KEY + "/bela@example,com").setValue("Kiss Béla");
        idle();
        click(R.id.addNewTourButton);
        click(latestDialog().findViewById(R.id.createButton));
        assertEquals("Kérjük, vigyél fel legalább egy járművet a rendszerbe a Járművek menüpontban!", latestToast());
    }

    @Test
    public void creatingATourStoresItUnderTheChosenDay() {
        data("vehicles/ABC-123/created").setValue(1L);
        data("vehicles/XYZ-999/created").setValue(1L);
        db("drivers/" + USER_KEY + "/geza@example,com").setValue("Nagy Géza");
        tours(NOW).child("t1").setValue(tour("name", "Reggeli"));
        openTours();

        click(R.id.addNewTourButton);
        Dialog dialog = latestDialog();
        Spinner drivers = dialog.findViewById(R.id.driverSpinner), vehicles = dialog.findViewById(R.id.vehicleSpinner);
        assertEquals(2, drivers.getCount());
        assertEquals(new HashSet<>(Arrays.asList("ABC-123", "XYZ-999")),
                new HashSet<>(Arrays.asList(vehicles.getItemAtPosition(0), vehicles.getItemAtPosition(1))));
        // The spinners' item order is not relied on: the index of the wanted driver and vehicle is
        // found by value.
        int geza = "Nagy Géza".equals(drivers.getItemAtPosition(0)) ? 0 : 1;
        drivers.setSelection(geza);
        vehicles.setSelection("XYZ-999".equals(vehicles.getItemAtPosition(0)) ? 0 : 1);
        type(dialog, R.id.tourCommentEditText, "Hűtött áru");
        click(dialog.findViewById(R.id.longTourCb));
        // A quick second tap, before the dialog has gone, creates nothing more.
        dialog.findViewById(R.id.createButton).performClick();
        click(dialog.findViewById(R.id.createButton));

        assertEquals("Túra létrehozva!", latestToast());
        assertFalse(dialog.isShowing());
        DataSnapshot created = null;
        // The new tour's key is not known in advance, so it is found as the child other than t1.
        for (DataSnapshot tour : read(tours(NOW)).getChildren()) if (!"t1".equals(tour.getKey())) created = tour;
        // With one tour already on the day, the new one is stored as "Túra2"; comparing the whole
        // map also shows no other fields are written, and two taps made only one tour.
        assertEquals(tour("name", "Túra2", "driverId", "geza@example,com", "vehicleId", "XYZ-999", "comment", "Hűtött áru",
                "extraLongTour", true), created.getValue(Map.class));
        assertEquals(2, count(R.id.toursRv));
        assertEquals("Túra2 ", texts(items(R.id.toursRv).get(1)).get(0));
    }

    @Test
    public void deletingATourAsksFirst() {
        tours(NOW).child("t1").setValue(tour());
        openTours();

        click(items(R.id.toursRv).get(0).findViewById(R.id.deleteTourButton));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        // Deleting the only tour empties the day node, so it no longer exists, and the
        // no-active-tour text shows.
        assertFalse(read(tours(NOW)).exists());
        assertEquals("Túra törölve!", latestToast());
        assertEquals(0, count(R.id.toursRv));
        assertTrue(activity.findViewById(R.id.noActiveTour).isShown());
    }
}
