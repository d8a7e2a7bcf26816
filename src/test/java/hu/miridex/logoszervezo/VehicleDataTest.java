/*
 * Tests the fuel screen, service book and event log against the in-memory database. Each test
 * writes entries with timestamps relative to one `now`, signs in, clicks through to a screen, then
 * checks the cards' texts and counts and, after removals, the stored data. The helpers build on
 * one another: `entry` writes under `vehicle()`, `fuel` fills fixed fields, and
 * `openVehicleScreen` opens the first vehicle row.
 */
package hu.miridex.logoszervezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;

import hu.miridex.logoszervezo.util.TimestampToString;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class VehicleDataTest extends AppTestBase {

    /**
     * Milliseconds: HOUR is 3,600,000 and DAY is 86,400,000.
     */
    private static final long HOUR = 3600000L, DAY = 24 * HOUR;
    /**
     * Read once per test, so stored timestamps and expected date strings come from the same
     * instant.
     */
    private final long now = System.currentTimeMillis();

    private static DatabaseReference vehicle() {
        return data("vehicles/ABC-123");
    }

    /** Writes an entry as the drivers' app does; a null field is left out. */
    private static void entry(String kind, String id, Object... fields) {
        // `fields` alternates keys and values, as "driver", "Béla".
        vehicle().child(kind).child(id).setValue(map(fields));
    }

    private void fuel(String id, long timestamp, Integer price) {
        // `price` is an Integer so a test can pass null and store an entry without a price.
        entry("fuel", id, "driver", "Béla", "km", 123456, "amount", 45.5, "price", price, "timestamp", timestamp);
    }

    private void openVehicleScreen(int button) {
        vehicle().child("created").setValue(1L);
        launchSignedIn();
        click(R.id.vehiclesButton);
        // Only ABC-123 is written, so row 0 of the vehicle list is that vehicle.
        click(items(R.id.vehiclesRv).get(0).findViewById(button));
    }

    private String firstLine(View card) {
        return texts(card).get(0);
    }

    @Test
    public void theFuelScreenShowsTheChosenRangeNewestFirst() {
        fuel("f1", now - 2 * DAY, 23990);
        fuel("f2", now - HOUR, 23990);
        fuel("f3", now - 10 * DAY, 23990);
        // Never shown: once the range widens to cover it, the count is 3 of 4 entries, so a fuel
        // entry without a price is left out.
        fuel("f4", now - 3 * DAY, null);
        openVehicleScreen(R.id.showVehicleFuelDataButton);

        assertEquals(R.id.FuelFragment, destination());
        assertEquals("ABC-123", ((TextView) activity.findViewById(R.id.vehicleId)).getText().toString());
        List<View> cards = items(R.id.fuelRv);
        // Of f1 to f3, only f2 (one hour old) and f1 (two days old) fall in the starting range; f3
        // (ten days old) does not.
        assertEquals(2, cards.size());
        // The numbers are formatted: 123456 becomes "123,456", 45.5 becomes "45.50 l" and 23990
        // becomes "23,990,- Ft".
        assertEquals(Arrays.asList(TimestampToString.getShownString(now - HOUR) + " - Béla", "Óraállás: 123,456 km",
                "45.50 l\n23,990,- Ft", "Törlés"), texts(cards.get(0)));
        assertEquals(TimestampToString.getShownString(now - 2 * DAY) + " - Béla", firstLine(cards.get(1)));

        chooseDate(R.id.calendarStart, now - 15 * DAY);
        assertEquals("  " + TimestampToString.getShownDateString(now - 15 * DAY),
                ((TextView) activity.findViewById(R.id.calendarStart)).getText().toString());
        // Starting 15 days back now takes in f3 as well: three cards, since f4 still has no price.
        assertEquals(3, count(R.id.fuelRv));

        chooseDate(R.id.calendarEnd, now - 5 * DAY);
        assertEquals("  " + TimestampToString.getShownDateString(now - 5 * DAY),
                ((TextView) activity.findViewById(R.id.calendarEnd)).getText().toString());
        assertEquals(TimestampToString.getShownString(now - 10 * DAY) + " - Béla", firstLine(items(R.id.fuelRv).get(0)));
        // With the range from 15 to 5 days back, only f3 (ten days old) is left.
        assertEquals(1, count(R.id.fuelRv));
    }

    @Test
    public void removingAFuelEntryAsksThenRemovesIt() {
        fuel("f1", now - HOUR, 1000);
        openVehicleScreen(R.id.showVehicleFuelDataButton);

        click(items(R.id.fuelRv).get(0).findViewById(R.id.deleteFuelEntryButton));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertFalse(read(vehicle().child("fuel/f1")).exists());
        assertEquals("Bejegyzés eltávolítva!", latestToast());
        assertEquals(0, count(R.id.fuelRv));
        assertTrue(activity.findViewById(R.id.noEntries).isShown());
    }

    @Test
    public void theServiceBookShowsItsOwnRangeNewestFirst() {
        entry("services", "s1", "driver", "Béla", "message", "Olajcsere", "timestamp", now - 3 * DAY);
        entry("services", "s2", "driver", "Géza", "message", "Fékbetét", "timestamp", now - HOUR);
        entry("services", "s3", "driver", "Géza", "message", "Régi", "timestamp", now - 20 * DAY);
        entry("services", "s4", "driver", "Géza", "timestamp", now - HOUR);
        openVehicleScreen(R.id.showVehicleServiceBookButton);

        assertEquals(R.id.ServiceFragment, destination());
        List<View> cards = items(R.id.servicesRv);
        // s4 has no message and s3 is 20 days old, so only s2 and s1 are shown.
        assertEquals(2, cards.size());
        assertEquals(Arrays.asList(TimestampToString.getShownString(now - HOUR) + " - Géza", "Leírás: Fékbetét", "Törlés"),
                texts(cards.get(0)));
        assertEquals("Leírás: Olajcsere", texts(cards.get(1)).get(1));

        chooseDate(R.id.calendarStart, now - 30 * DAY);
        // Three, not four: the widened range takes in s3, but s4, without a message, stays out.
        assertEquals(3, count(R.id.servicesRv));
    }

    @Test
    public void removingAServiceEntryAsksThenRemovesIt() {
        entry("services", "s1", "driver", "Béla", "message", "Olajcsere", "timestamp", now - HOUR);
        openVehicleScreen(R.id.showVehicleServiceBookButton);

        click(items(R.id.servicesRv).get(0).findViewById(R.id.deleteServiceEntryButton));
        // Dismissing the dialog with the negative button keeps the entry.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, count(R.id.servicesRv));

        click(items(R.id.servicesRv).get(0).findViewById(R.id.deleteServiceEntryButton));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Removing the only child leaves no `services` node at all.
        assertFalse(read(vehicle().child("services")).exists());
        assertEquals(0, count(R.id.servicesRv));
    }

    @Test
    public void theEventLogShowsEventsNewestFirstAndLaterOnesAsTheyCome() {
        launchSignedIn();
        click(R.id.eventLogButton);
        assertTrue(activity.findViewById(R.id.noEntries).isShown());

        // Event keys are timestamps in milliseconds, which order the lines newest first.
        data("eventLog/" + (now - DAY)).setValue("Túra1 elindult");
        data("eventLog/" + (now - HOUR)).setValue("Túra1 lezárva");
        // Lets the posted main-thread work run so the list reflects the new children.
        idle();
        List<View> lines = items(R.id.eventsRv);
        assertEquals(Arrays.asList(TimestampToString.getShownString(now - HOUR), "Túra1 lezárva"), texts(lines.get(0)));
        assertEquals("Túra1 elindult", texts(lines.get(1)).get(1));
        assertFalse(activity.findViewById(R.id.noEntries).isShown());

        data("eventLog/" + now).setValue("Új esemény");
        idle();
        assertEquals("Új esemény", texts(items(R.id.eventsRv).get(0)).get(1));

        data("eventLog/" + now).removeValue();
        idle();
        // The removed event's line disappears, leaving the two earlier ones.
        assertEquals(2, count(R.id.eventsRv));
        assertEquals("Túra1 lezárva", texts(items(R.id.eventsRv).get(0)).get(1));
    }
}
