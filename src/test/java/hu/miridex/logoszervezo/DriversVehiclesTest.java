/*
 * Drives the drivers and vehicles screens of the running app and checks what they list, what their
 * forms accept and what they write or remove. Each test seeds the database first and opens the
 * screen after, so the screen's first load already holds the seeded entries. Later writes in a
 * test check that the list follows live changes. Drivers sit under drivers/<user key> with an
 * e-mail key whose dot is written as a comma, like USER_KEY. Vehicles sit under the user's data as
 * vehicles/<plate>.
 */
package hu.miridex.logoszervezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.google.firebase.database.DatabaseReference;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DriversVehiclesTest extends AppTestBase {

    /**
     * Drivers are kept at the top level under the organiser's key, not under data/, so this goes
     * through db rather than data.
     */
    private DatabaseReference drivers() {
        return db("drivers/" + USER_KEY);
    }

    /**
     * Signs in and taps the menu button; any seeding has to happen before this call for the first
     * list load to include it.
     */
    private void openDrivers() {
        launchSignedIn();
        click(R.id.driversButton);
    }

    @Test
    public void theDriversScreenListsDriversByName() {
        // The two drivers are written in reverse key order, so the card order below comes from the
        // app's sorting and not from insertion.
        drivers().child("zoli@example,com").setValue("Zoltán");
        drivers().child("bela@example,com").setValue("Béla");
        openDrivers();

        List<View> cards = items(R.id.driversRv);
        assertEquals(2, cards.size());
        // A card shows the name, then the key turned back into an e-mail with a dot, then the
        // delete button's label.
        assertEquals(Arrays.asList("Béla", "bela@example.com", "Törlés"), texts(cards.get(0)));
        assertEquals("Zoltán", texts(cards.get(1)).get(0));
        assertFalse(activity.findViewById(R.id.noEntries).isShown());

        // Renaming the second driver to a name that sorts first moves its card to the top while
        // the count stays at 2, so the list is ordered by name rather than by key, and an update
        // replaces the card instead of adding one.
        drivers().child("zoli@example,com").setValue("Aladár");
        idle();
        assertEquals("Aladár", texts(items(R.id.driversRv).get(0)).get(0));
        assertEquals(2, count(R.id.driversRv));
    }

    @Test
    public void withNoDriversTheNoEntriesTextShows() {
        openDrivers();
        assertTrue(activity.findViewById(R.id.noEntries).isShown());
    }

    @Test
    public void addingADriverChecksTheFormThenStoresIt() {
        openDrivers();
        click(R.id.addNewDriverButton);
        Dialog dialog = latestDialog();

        // Each row holds a name, an e-mail and the toast expected. A mail of one space gets the
        // same toast as an empty one, and an address with nothing after its last '@' part fails
        // the e-mail pattern.
        String[][] badInputs = {
                {"", "bela@example.com", "Kérjük, írd be a sofőr nevét!"},
                {"Béla", " ", "Kérjük, írd be a sofőr e-mail címét!"},
                {"Béla", "bela@example", "Kérjük, érvényes e-mail címet adj meg!"}};
        // After every failed submit the dialog must stay open, because the next row types into the
        // same dialog.
        for (String[] input : badInputs) {
            type(dialog, R.id.driverNameEditText, input[0]);
            type(dialog, R.id.driverMailEditText, input[1]);
            click(dialog.findViewById(R.id.createButton));
            assertEquals(input[2], latestToast());
            assertTrue(dialog.isShowing());
        }

        // Only the mail is retyped: the name from the last bad row is still in its field, so
        // failed submits keep what was typed.
        type(dialog, R.id.driverMailEditText, "bela@example.com");
        click(dialog.findViewById(R.id.createButton));

        // The stored key is the e-mail with its dot turned into a comma, and the value is just the
        // name.
        assertEquals("Béla", read(drivers().child("bela@example,com")).getValue(String.class));
        assertFalse(dialog.isShowing());
        assertEquals("Sofőr hozzáadva!", latestToast());
        assertEquals("Béla", texts(items(R.id.driversRv).get(0)).get(0));
    }

    @Test
    public void removingADriverAsksFirst() {
        drivers().child("bela@example,com").setValue("Béla");
        openDrivers();

        click(items(R.id.driversRv).get(0).findViewById(R.id.deleteDriverButton));
        // The negative button must leave the node in place; only the positive button removes it.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(read(drivers()).exists());

        click(items(R.id.driversRv).get(0).findViewById(R.id.deleteDriverButton));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(read(drivers()).exists());
        assertEquals("Sofőr eltávolítva!", latestToast());
        // Once the last driver is removed, the list holds no child views at all.
        assertEquals(Collections.emptyList(), items(R.id.driversRv));
    }

    private void openVehicles() {
        launchSignedIn();
        click(R.id.vehiclesButton);
    }

    @Test
    public void theVehiclesScreenListsVehiclesByPlate() {
        // The created values run opposite to plate order, so ABC-123 coming first shows sorting by
        // plate and not by creation value.
        data("vehicles/XYZ-999/created").setValue(2L);
        data("vehicles/ABC-123/created").setValue(1L);
        openVehicles();

        List<View> cards = items(R.id.vehiclesRv);
        assertEquals("ABC-123", texts(cards.get(0)).get(0));
        assertEquals("XYZ-999", texts(cards.get(1)).get(0));
    }

    @Test
    public void addingAVehicleChecksItsIdThenStoresIt() {
        openVehicles();
        click(R.id.addNewVehicleButton);
        Dialog dialog = latestDialog();

        // Two spaces count as an empty id, while "AB 123" fails isVehicleIdValid because a space
        // is not a letter, digit or '-'.
        type(dialog, R.id.vehicleIdEditText, "  ");
        click(dialog.findViewById(R.id.createButton));
        assertEquals("Kérjük, add meg a jármű azonosítóját!", latestToast());
        type(dialog, R.id.vehicleIdEditText, "AB 123");
        click(dialog.findViewById(R.id.createButton));
        assertEquals("Az azonosító csak betűket, számokat és kötőjelet tartalmazhat!", latestToast());
        assertTrue(dialog.isShowing());

        type(dialog, R.id.vehicleIdEditText, "ABC-123");
        click(dialog.findViewById(R.id.createButton));
        // Only checks that created holds some Long; its value is not pinned.
        assertNotNull(read(data("vehicles/ABC-123/created")).getValue(Long.class));
        assertEquals("Jármű hozzáadva!", latestToast());
        assertEquals("ABC-123", texts(items(R.id.vehiclesRv).get(0)).get(0));
    }

    @Test
    public void removingAVehicleRemovesAllItsData() {
        // A services child under the vehicle must go too: the whole vehicle node has to read as
        // null after the remove.
        data("vehicles/ABC-123/created").setValue(1L);
        data("vehicles/ABC-123/services/s1/message").setValue("Olajcsere");
        openVehicles();

        click(items(R.id.vehiclesRv).get(0).findViewById(R.id.deleteVehicleButton));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertNull(read(data("vehicles/ABC-123")).getValue(Object.class));
        assertEquals("Jármű eltávolítva!", latestToast());
        assertEquals(Collections.emptyList(), items(R.id.vehiclesRv));
    }
}
