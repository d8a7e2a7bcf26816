package hu.miridex.logoszervezo;

import org.junit.Test;

/**
 * Starts the app (MainActivity) under Robolectric and prints what its first screen shows. It is
 * the README's start command, left out of the test run.
 */
public class Start extends AppTestBase {

    @Test
    public void start() {
        launch();
        System.out.println("LoGO Szervező, screen: " + activity.getResources().getResourceEntryName(destination()));
        for (String text : screenTexts()) System.out.println("  " + text);
    }
}
