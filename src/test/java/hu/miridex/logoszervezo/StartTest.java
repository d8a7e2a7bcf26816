/*
 * Checks which screen the app opens on: the login screen with its sign-in button when nobody is
 * signed in, and the main menu when a verified user is already signed in before launch.
 */
package hu.miridex.logoszervezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.firebase.ui.auth.AuthUI;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void nobodySignedInShowsTheLoginScreen() {
        launch();
        assertEquals(R.id.LoginFragment, destination());
        assertTrue(activity.findViewById(R.id.signInButton).isShown());
        assertTrue(screenTexts().contains("Bejelentkezés"));
    }

    @Test
    public void aVerifiedUserAlreadySignedInSeesTheMainMenu() {
        AuthUI.signIn(USER, "Anna Kovács", true);
        launch();
        assertEquals(R.id.MainFragment, destination());
        assertTrue(activity.findViewById(R.id.toursButton).isShown());
    }
}
