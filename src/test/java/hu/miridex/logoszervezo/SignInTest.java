/*
 * Tests signing in and out. Tapping the sign-in button starts an activity for a result with
 * AuthUI.ACTION_SIGN_IN, and each test hands a result back with receiveResult, then checks the
 * destination, the toasts and the signed-in account. AuthUI.signIn both signs the account into
 * FirebaseAuth and builds the result intent, which is why some tests call it before launch or
 * resume. viewModel reads the activity's MainViewModel to see the drivers the app loaded.
 */
package hu.miridex.logoszervezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import hu.miridex.logoszervezo.main.MainViewModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class SignInTest extends AppTestBase {

    /**
     * The provider scoped to the activity gives back the same MainViewModel instance the app's
     * screens use.
     */
    private MainViewModel viewModel() {
        return new ViewModelProvider(activity).get(MainViewModel.class);
    }

    private ShadowActivity.IntentForResult tapSignIn() {
        launch();
        click(R.id.signInButton);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void signingInShowsTheMainMenuAndLoadsTheUsersData() {
        db("drivers/" + USER_KEY + "/bela@example,com").setValue("Kiss Béla");
        ShadowActivity.IntentForResult started = tapSignIn();
        assertEquals(AuthUI.ACTION_SIGN_IN, started.intent.getAction());

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, AuthUI.signIn(USER, "Anna Kovács", true));
        idle();

        assertEquals(R.id.MainFragment, destination());
        assertEquals("LoGO Szervező:\nAnna Kovács", ((TextView) activity.findViewById(R.id.driverName)).getText().toString());
        // Drivers are loaded into the view model keyed by the stored key, each value carrying the
        // name.
        assertEquals("Kiss Béla", viewModel().getDriversData().getValue().get("bela@example,com").name);
    }

    @Test
    public void anUnverifiedAccountIsAskedToVerifyAndSignedOut() {
        ShadowActivity.IntentForResult started = tapSignIn();
        android.content.Intent data = AuthUI.signIn(USER, "Anna Kovács", false);
        // The user is taken before the result is delivered, because the app then signs out and
        // getCurrentUser turns null; the kept reference lets the test count the verification mails
        // requested.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        idle();

        assertEquals(1, user.getVerificationEmailsRequested());
        assertEquals("Kérjük, kattints az e-mailben küldött linkre a regisztráció érvényesítéséhez.", latestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(R.id.LoginFragment, destination());
    }

    @Test
    public void aCancelledOrFailedSignInSaysSoAndStaysOnTheLoginScreen() {
        ShadowActivity.IntentForResult started = tapSignIn();
        // A cancelled result with no data gets the sign-in-required toast, while a cancelled
        // result carrying a failure gets the error toast; both leave the login screen in place.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("A LoGO Szervező használatához bejelentkezés szükséges.", latestToast());

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, AuthUI.signInFailed("no network"));
        idle();
        assertEquals("Hiba történt a bejelentkezés során! Próbáld meg újra.", latestToast());
        assertEquals(R.id.LoginFragment, destination());
    }

    @Test
    public void resumingOnTheLoginScreenWhenSignedInGoesToTheMainMenu() {
        launch();
        // The account is signed in only after the login screen is up; pause and resume make the
        // login screen check again and move on to the menu.
        AuthUI.signIn(USER, "Anna Kovács", true);
        controller.pause().resume();
        idle();
        assertEquals(R.id.MainFragment, destination());
    }

    @Test
    public void theMenuOpensEachScreenAndBackReturnsToIt() {
        launchSignedIn();
        int[][] buttonAndScreen = {
                {R.id.toursButton, R.id.ToursFragment},
                {R.id.eventLogButton, R.id.EventsFragment},
                {R.id.driversButton, R.id.DriversFragment},
                {R.id.vehiclesButton, R.id.VehiclesFragment}};
        for (int[] pair : buttonAndScreen) {
            click(pair[0]);
            assertEquals(pair[1], destination());
            // Back from each screen returns to the main menu, and back from the main menu finishes
            // the activity rather than going to the login screen.
            activity.onBackPressed();
            idle();
            assertEquals(R.id.MainFragment, destination());
        }
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signingOutStopsListeningAndShowsTheLoginScreen() {
        launchSignedIn();
        click(R.id.signOutButton);

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(R.id.LoginFragment, destination());
        // A driver written after sign-out must not reach the view model, which shows the app
        // detached its listener on sign-out.
        db("drivers/" + USER_KEY + "/bela@example,com").setValue("Kiss Béla");
        idle();
        assertFalse(viewModel().getDriversData().getValue().containsKey("bela@example,com"));
    }
}
