/*
 * Hosts the app's navigation graph and serves as the hub that fragments and dialog views call back
 * into. Sign-in runs through FirebaseUI. When a user email is known at startup, or after a
 * verified sign-in, the database helper is initialised with that email; at startup a delayed tour
 * cleaner is also scheduled. Date picking first records a DateChooseType, then seeds the picker
 * from the matching view-model timestamp and writes the chosen midnight back to the same slot.
 * Create and delete actions close any open dialog, then show a new one whose buttons forward to
 * FirebaseDatabaseHelper, and place edits save the whole place list of the chosen tour.
 */
package hu.miridex.logoszervezo.main;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.data.Driver;
import hu.miridex.logoszervezo.data.Place;
import hu.miridex.logoszervezo.data.Tour;
import hu.miridex.logoszervezo.data.Vehicle;
import hu.miridex.logoszervezo.dialogs.AddDriverDialog;
import hu.miridex.logoszervezo.dialogs.AddPlaceDialog;
import hu.miridex.logoszervezo.dialogs.AddTourDialog;
import hu.miridex.logoszervezo.dialogs.AddVehicleDialog;
import hu.miridex.logoszervezo.main.data.DateChooseType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, AddDriverDialog.DriverDialogListener, AddVehicleDialog.VehicleDialogListener,
        DatePickerDialog.OnDateSetListener, AddTourDialog.AddTourDialogListener, AddPlaceDialog.AddPlaceDialogListener {

    /**
     * Request code that onActivityResult matches to pick out the FirebaseUI sign-in result from
     * any other activity result.
     */
    static final int RC_SIGN_IN = 1001;

    /**
     * Sign-in offers email/password and Google accounts; the list is handed to the sign-in intent
     * builder in signIn.
     */
    List<AuthUI.IdpConfig> providers = Arrays.asList(
            new AuthUI.IdpConfig.EmailBuilder().build(),
            new AuthUI.IdpConfig.GoogleBuilder().build());

    /**
     * Dimming overlay behind popups; it is registered with this activity as click listener, so
     * tapping it dismisses the popup.
     */
    View popupBg;
    View progressBar;
    /**
     * Current popup, or null; its dismiss listener resets the field, so a non-null value normally
     * means a popup is up.
     */
    PopupWindow popupWindow;
    /**
     * Created in onCreate and exposed through getHandler; all of its pending callbacks are cleared
     * in onDestroy.
     */
    Handler handler;
    MainViewModel viewModel;
    FirebaseHelper firebaseHelper;
    FirebaseDatabaseHelper databaseHelper;
    /**
     * The one tracked alert dialog. Every dialog method calls dismissCurrentDialog before
     * replacing it, so at most one tracked dialog is showing.
     */
    AlertDialog dialog;
    DatePickerDialog datePickerDialog;
    /**
     * Which date the open picker edits. The choose methods set it before showing the picker, and
     * it is read both to seed the picker and to route the result.
     */
    DateChooseType dateChooseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        popupBg = findViewById(R.id.popupWindowBg);
        progressBar = findViewById(R.id.progressBar);
        popupBg.setOnClickListener(this);
        handler = new Handler();
        // Activity-scoped view model, so its state outlives configuration changes and is shared
        // with the fragments hosted here.
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        firebaseHelper = new FirebaseHelper(this, viewModel);
        databaseHelper = new FirebaseDatabaseHelper(this);
        // Database setup happens here only when an email is already available; otherwise
        // onLoginSuccessful does it after sign-in.
        if(firebaseHelper.userEmail != null) {
            databaseHelper.init(firebaseHelper.userEmail);
            // The cleanup starts 2.5 seconds later; if the activity is destroyed first, onDestroy
            // removes the pending runnable.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runTourCleaner();
                }
            }, 2500L);
        }
    }

    private void runTourCleaner() {
        // Rechecked at run time because the user may have signed out during the delay, or init may
        // have left toursDb null.
        if(FirebaseAuth.getInstance().getCurrentUser() != null && databaseHelper.toursDb != null) {
            // A single-value listener reads the tours node once and gives the snapshot to
            // TourCleaner, which is built with the same reference.
            databaseHelper.toursDb.addListenerForSingleValueEvent(new TourCleaner(databaseHelper.toursDb));
        }
    }

    // region Common

    public void showProgressBar() {
        // The visibility checks make repeated calls harmless; only the GONE and VISIBLE states are
        // toggled, so an INVISIBLE bar is left unchanged.
        if(progressBar.getVisibility() == View.GONE) progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        if(progressBar.getVisibility() == View.VISIBLE) progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the login screen while a user is still signed in moves straight past it.
        if(getCurrentDestinationId() == R.id.LoginFragment && FirebaseAuth.getInstance().getCurrentUser() != null) showLoggedInScreen();
    }

    @Override
    public void onBackPressed() {
        // Back order: an open popup closes first; on MainFragment the activity finishes; anywhere
        // else the default back handling runs.
        hideProgressBar();
        if(popupWindow != null && popupWindow.isShowing()) dismissPopup();
        else if(getCurrentDestinationId() == R.id.MainFragment) finish();
        else super.onBackPressed();
    }
    // endregion

    // region Navigation

    public void showTours() {
        // Each show method navigates only from the screen that owns the action, so a late click
        // from another destination is dropped instead of attempting an action that screen may not
        // define.
        if(getCurrentDestinationId() != R.id.MainFragment) return;
        navigateTo(R.id.action_showTours);
    }

    public void showPlaces() {
        if(getCurrentDestinationId() != R.id.ToursFragment) return;
        navigateTo(R.id.action_showPlaces);
    }

    public void showVehicles() {
        if(getCurrentDestinationId() != R.id.MainFragment) return;
        navigateTo(R.id.action_showVehicles);
    }

    public void showFuelData() {
        if(getCurrentDestinationId() != R.id.VehiclesFragment) return;
        navigateTo(R.id.action_showFuelData);
    }

    public void showServiceBook() {
        if(getCurrentDestinationId() != R.id.VehiclesFragment) return;
        navigateTo(R.id.action_showServiceBook);
    }

    public void showEvents() {
        if(getCurrentDestinationId() != R.id.MainFragment) return;
        navigateTo(R.id.action_showEvents);
    }

    public void showDrivers() {
        if(getCurrentDestinationId() != R.id.MainFragment) return;
        navigateTo(R.id.action_showDrivers);
    }

    public void showMap(String locationTourId) {
        if(getCurrentDestinationId() != R.id.ToursFragment) return;
        // The map screen reads the tour id from the shared view model, so it is stored before
        // navigating. The progress bar stays visible until hideProgressBar is called.
        viewModel.locationTourId = locationTourId;
        showProgressBar();
        navigateTo(R.id.action_showMap);
    }

    public void goBackToVehicles() {
        // All three go-back methods route through onBackPressed, so an open popup closes first and
        // the MainFragment exit rule still applies.
        MainActivity.this.onBackPressed();
    }

    public void goBackToMainPage() {
        MainActivity.this.onBackPressed();
    }

    public void goBackToTours() {
        MainActivity.this.onBackPressed();
    }
    // endregion

    // region Login

    public void signOut() {
        // The helper's listeners are removed before the Firebase sign-out, and navigation to the
        // login screen comes last.
        firebaseHelper.removeListeners();
        FirebaseAuth.getInstance().signOut();
        navigateTo(R.id.action_signOut);
    }

    public void signIn() {
        // An existing session skips the FirebaseUI screen and goes straight to the logged-in
        // screen.
        if(FirebaseAuth.getInstance().getCurrentUser() != null) {
            showLoggedInScreen();
            return;
        }
        // Smart Lock is disabled. The result returns to onActivityResult tagged with RC_SIGN_IN.
        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setIsSmartLockEnabled(false)
                        .setAvailableProviders(providers)
                        .build(), RC_SIGN_IN);
    }

    /**
     * loadUserEmail must run first, because databaseHelper.init reads firebaseHelper.userEmail
     * immediately afterwards.
     */
    private void onLoginSuccessful() {
        firebaseHelper.loadUserEmail();
        firebaseHelper.addListeners();
        databaseHelper.init(firebaseHelper.userEmail);
        showLoggedInScreen();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == RC_SIGN_IN) {
            // FirebaseUI returns a null response when the user backs out of the flow, which
            // separates cancellation from a real error below.
            IdpResponse response = IdpResponse.fromResultIntent(data);
            if (resultCode == RESULT_OK) {
                Log.d("DEBUG", "Login successful");
                // use logged in user
                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

                if(currentUser != null) {
                    // An unverified account gets a verification email and a long toast, then is
                    // signed out, so it stays on the login screen until the user verifies and
                    // signs in again.
                    if(currentUser.isEmailVerified()) {
                        // Login játra
                        onLoginSuccessful();
                    }
                    else {
                        // Küldjünk ellenőrzést, dobjunk ki visszalépésekor
                        FirebaseAuth.getInstance().getCurrentUser().sendEmailVerification();
                        Toast.makeText(MainActivity.this,
                                "K\u00e9rj\u00fck, kattints az e-mailben k\u00fcld\u00f6tt linkre a regisztr\u00e1ci\u00f3 \u00e9rv\u00e9nyes\u00edt\u00e9s\u00e9hez.",
                                Toast.LENGTH_LONG).show();
                        FirebaseAuth.getInstance().signOut();
                    }
                }
            } else {
                // Sign in failed
                if (response == null) {
                    // Cancelled flow: short notice here. Any non-null response with a failed
                    // result shows the error toast in the next branch.
                    Toast.makeText(MainActivity.this,
                            "A LoGO Szervez\u0151 haszn\u00e1lat\u00e1hoz bejelentkez\u00e9s sz\u00fcks\u00e9ges.",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(MainActivity.this,
                            "Hiba t\u00f6rt\u00e9nt a bejelentkez\u00e9s sor\u00e1n! Pr\u00f3b\u00e1ld meg \u00fajra.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void showLoggedInScreen() {
        // Leaves only the login screen; from any other destination this does nothing, which keeps
        // the calls from onResume and signIn harmless.
        if(getCurrentDestinationId() != R.id.LoginFragment) return;
        navigateTo(R.id.action_signedIn);
    }
    // endregion

    private void navigateTo(int destination) {
        // Navigation failures are logged and swallowed, so an action the current destination
        // cannot perform leaves the screen unchanged.
        try {
            NavController controller = Navigation.findNavController(this, R.id.nav_host_fragment);
            controller.navigate(destination);
        }
        catch (Exception e) {
            Log.d("DEBUG", "Navigation error " + e.getMessage());
        }
    }

    private int getCurrentDestinationId() {
        NavController controller = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Returns 0 when there is no destination yet. Android resource ids are never 0, so that
        // value matches none of the ids the callers compare against.
        return controller.getCurrentDestination() == null ? 0 : controller.getCurrentDestination().getId();
    }

    // region Interfaces

    public void onPopupBackButtonPressed() {
        dismissPopup();
    }

    @Override
    public void dismissCurrentDialog() {
        // Closes both the alert dialog and the date picker. It runs before each new dialog and
        // again at the start of every create callback.
        if(dialog != null && dialog.isShowing()) dialog.dismiss();
        if(datePickerDialog != null && datePickerDialog.isShowing()) datePickerDialog.dismiss();
    }
    // endregion

    @Override
    protected void onDestroy() {
        // Listeners are removed and all pending handler callbacks are dropped, so the delayed tour
        // cleaner cannot run after destruction.
        firebaseHelper.removeListeners();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sizes the popup from the content view. For example, a 1080x1920 portrait view gives 0.9*1080
     * = 972 wide and 0.75*1920 = 1440 tall; in landscape the two rates swap.
     */
    private void showPopup(View view) {
        if(popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
        View contentView = findViewById(R.id.contentView);
        int width = contentView.getWidth();
        int height = contentView.getHeight();
        boolean isOrientationLandscape = width > height;
        double widthRate = isOrientationLandscape ? 0.75 : 0.9;
        double heightRate = isOrientationLandscape ? 0.9 : 0.75;
        popupWindow = new PopupWindow(view, (int)(width * widthRate), (int)(height * heightRate));
        // Clearing the field on dismiss lets later isShowing checks treat the popup as gone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
            }
        });
        popupBg.setVisibility(View.VISIBLE);
        // dismissPopup fades the overlay to alpha 0, so showing fades it back to 1 over 250 ms.
        popupBg.animate().setDuration(250L).alpha(1f);
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    private void dismissPopup() {
        // The overlay is hidden only when the fade ends, so the animation stays visible; the popup
        // itself is dismissed at once.
        popupBg.animate().alpha(0f).setDuration(250L).withEndAction(new Runnable() {
            @Override
            public void run() {
                popupBg.setVisibility(View.GONE);
            }
        });
        if(popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Only overlay taps are handled; no other view is registered with this listener.
        if(view == popupBg) dismissPopup();
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void showEventToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void chooseFuelStartDate() {
        dateChooseType = DateChooseType.FUEL_START;
        showDatePickerDialog();
    }

    public void chooseFuelEndDate() {
        dateChooseType = DateChooseType.FUEL_END;
        showDatePickerDialog();
    }

    public void chooseServiceStartDate() {
        dateChooseType = DateChooseType.SERVICE_START;
        showDatePickerDialog();
    }

    public void chooseServiceEndDate() {
        dateChooseType = DateChooseType.SERVICE_END;
        showDatePickerDialog();
    }

    public void chooseTourDate() {
        dateChooseType = DateChooseType.TOUR;
        showDatePickerDialog();
    }

    private void showDatePickerDialog() {
        // Without a chosen type there is no timestamp to seed the picker from and no setter to
        // route the result to.
        if(dateChooseType == null) return;
        dismissCurrentDialog();
        long date = getChosenDateTimestamp();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // The activity is both the context and the date listener, so the picked date arrives in
        // onDateSet.
        datePickerDialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        if(dateChooseType == null) return;
        // Time fields are zeroed before the date is set, so the stored value is local midnight of
        // the chosen day. The month is zero-based, matching Calendar.MONTH: 0 is January.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // Sends the Calendar to the view-model setter for the same slot that seeded the picker.
        switch (dateChooseType) {
            case FUEL_START:
                viewModel.setFuelDateStart(calendar);
                break;
            case FUEL_END:
                viewModel.setFuelDateEnd(calendar);
                break;
            case SERVICE_START:
                viewModel.setServiceDateStart(calendar);
                break;
            case SERVICE_END:
                viewModel.setServiceDateEnd(calendar);
                break;
            case TOUR:
                viewModel.setChosenTourDate(calendar);
                break;
        }
    }

    private long getChosenDateTimestamp() {
        // Mirrors the switch in onDateSet. The 0 default remains only for an enum value that no
        // case matches.
        long date = 0L;
        switch (dateChooseType) {
            case FUEL_START:
                date = viewModel.fuelDateStart;
                break;
            case FUEL_END:
                date = viewModel.fuelDateEnd;
                break;
            case SERVICE_START:
                date = viewModel.serviceDateStart;
                break;
            case SERVICE_END:
                date = viewModel.serviceDateEnd;
                break;
            case TOUR:
                date = viewModel.chosenTourDate;
                break;
        }
        return date;
    }

    public void onRemoveDriverButtonClicked(final Driver driver) {
        dismissCurrentDialog();
        // Confirmation dialog: the negative button only closes it, and the positive button deletes
        // the driver captured in this call.
        dialog = new AlertDialog.Builder(this)
                .setNegativeButton("M\u00e9gse", null)
                .setPositiveButton("T\u00f6rl\u00e9s", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        databaseHelper.removeDriver(driver);
                    }
                })
                .setTitle("Sof\u0151r t\u00f6rl\u00e9se")
                .setMessage("Val\u00f3ban t\u00f6r\u00f6lni szeretn\u00e9d ezt a sof\u0151rt: " + driver.name + "?")
                .create();
        dialog.show();
    }

    public void onCreateDriverButtonClicked() {
        dismissCurrentDialog();
        // The inflated layout root is cast to AddDriverDialog; init passes this activity as
        // listener, so createDriver is called back here.
        AddDriverDialog contentView = (AddDriverDialog) LayoutInflater.from(this).inflate(R.layout.dialog_new_driver, null);
        contentView.init(this);
        dialog = new AlertDialog.Builder(this)
                .setView(contentView)
                .create();
        dialog.show();
    }

    @Override
    public void createDriver(String driverName, String driverPhone) {
        // The open dialog is closed first, then the record is written through the database helper.
        dismissCurrentDialog();
        databaseHelper.createDriver(driverName, driverPhone);
    }

    public void onRemoveVehicleButtonClicked(final Vehicle vehicle) {
        dismissCurrentDialog();
        dialog = new AlertDialog.Builder(this)
                .setNegativeButton("M\u00e9gse", null)
                .setPositiveButton("T\u00f6rl\u00e9s", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        databaseHelper.removeVehicle(vehicle);
                    }
                })
                .setTitle("J\u00e1rm\u0171 t\u00f6rl\u00e9se")
                .setMessage("Val\u00f3ban t\u00f6r\u00f6lni szeretn\u00e9d ezt a j\u00e1rm\u0171vet: " + vehicle.id
                        + "?\nA m\u0171velet nem vonhat\u00f3 vissza, \u00e9s a j\u00e1rm\u0171 minden adata (szerviz, tankol\u00e1s) t\u00f6rl\u0151dik!")
                .create();
        dialog.show();
    }

    public void onCreateVehicleButtonClicked() {
        dismissCurrentDialog();
        AddVehicleDialog contentView = (AddVehicleDialog) LayoutInflater.from(this).inflate(R.layout.dialog_new_vehicle, null);
        contentView.init(this);
        dialog = new AlertDialog.Builder(this)
                .setView(contentView)
                .create();
        dialog.show();
    }

    @Override
    public void createVehicle(String vehicleId) {
        dismissCurrentDialog();
        databaseHelper.createVehicle(vehicleId);
    }

    public void onRemoveFuelEntryButtonClicked(final String id) {
        dismissCurrentDialog();
        dialog = new AlertDialog.Builder(this)
                .setNegativeButton("M\u00e9gse", null)
                .setPositiveButton("T\u00f6rl\u00e9s", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // chosenVehicleId is read when the button is pressed, not when the dialog
                        // opens.
                        databaseHelper.removeFuelEntry(viewModel.chosenVehicleId, id);
                    }
                })
                .setTitle("Tankol\u00e1s bejegyz\u00e9s t\u00f6rl\u00e9se")
                .setMessage("Val\u00f3ban t\u00f6r\u00f6lni szeretn\u00e9d ezt a bejegyz\u00e9st?\nA m\u0171velet nem vonhat\u00f3 vissza!")
                .create();
        dialog.show();
    }

    public void onRemoveServiceEntryButtonClicked(final String id) {
        dismissCurrentDialog();
        dialog = new AlertDialog.Builder(this)
                .setNegativeButton("M\u00e9gse", null)
                .setPositiveButton("T\u00f6rl\u00e9s", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        databaseHelper.removeServiceEntry(viewModel.chosenVehicleId, id);
                    }
                })
                .setTitle("Szervizk\u00f6nyv bejegyz\u00e9s t\u00f6rl\u00e9se")
                .setMessage("Val\u00f3ban t\u00f6r\u00f6lni szeretn\u00e9d ezt a bejegyz\u00e9st?\nA m\u0171velet nem vonhat\u00f3 vissza!")
                .create();
        dialog.show();
    }

    public void onDeleteTourButtonClicked(Tour tour) {
        dismissCurrentDialog();
        // Only the id is copied into the listener; the date key is read from the view model when
        // the button is pressed.
        final String tourId = tour.id;
        dialog = new AlertDialog.Builder(this)
                .setNegativeButton("M\u00e9gse", null)
                .setPositiveButton("T\u00f6rl\u00e9s", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        databaseHelper.removeTour(tourId, viewModel.chosenTourDateKey);
                    }
                })
                .setTitle("T\u00fara t\u00f6rl\u00e9se")
                .setMessage("Val\u00f3ban t\u00f6r\u00f6lni szeretn\u00e9d a t\u00far\u00e1t: " + tour.name
                        + "?\nA m\u0171velet nem vonhat\u00f3 vissza, a t\u00fara \u00f6sszes adata t\u00f6rl\u0151dik!")
                .create();
        dialog.show();
    }

    public void onNewTourButtonClicked() {
        dismissCurrentDialog();
        AddTourDialog contentView = (AddTourDialog) LayoutInflater.from(this).inflate(R.layout.dialog_new_tour, null);
        // The tour dialog gets the current driver list and vehicle ids from the view model as its
        // choices.
        contentView.init(this, viewModel.getDriverList(), viewModel.getVehicleIdList());
        dialog = new AlertDialog.Builder(this)
                .setView(contentView)
                .create();
        dialog.show();
    }

    @Override
    public void createTour(String vehicleId, String driverId, String name, String comment, boolean extraLongTour) {
        dismissCurrentDialog();
        String tourName;
        // With an empty name, the fixed prefix is followed by the tour count plus one; for
        // example, with 3 tours the suffix is 4.
        if(name.isEmpty()) {
            // Create name based on tour order
            int tours = viewModel.getTourCount();
            tourName = "T\u00fara" + (tours + 1);
        }
        else {
            // Actual name is set by user
            tourName = name;
        }
        // The tour is stored under the date key currently chosen in the view model.
        databaseHelper.createTour(viewModel.chosenTourDateKey, vehicleId, driverId, tourName, comment, extraLongTour);
    }

    public void movePlaceUp(int index) {
        ArrayList<Place> places = viewModel.getChosenTourPlaces();
        String chosenTourDateKey = viewModel.chosenTourDateKey;
        String chosenTourId = viewModel.chosenTourId;
        // Needs a chosen tour and a loaded list. Index 0 is already first, so it cannot move up.
        if(chosenTourDateKey == null || chosenTourId == null || places == null
                || index <= 0) return;
        // Remove, then insert one slot earlier, and save the whole list. For example, [A,B,C] with
        // index 2 becomes [A,C,B].
        Place place = places.remove(index);
        places.add(index - 1, place);
        databaseHelper.savePlaces(chosenTourDateKey, chosenTourId, places);
    }

    public void movePlaceDown(int index) {
        ArrayList<Place> places = viewModel.getChosenTourPlaces();
        String chosenTourDateKey = viewModel.chosenTourDateKey;
        String chosenTourId = viewModel.chosenTourId;
        // The last item cannot move down. For example, index 0 of [A,B,C] becomes [B,A,C].
        if(chosenTourDateKey == null || chosenTourId == null || places == null
                || index+1 >= places.size()) return;
        Place place = places.remove(index);
        places.add(index + 1, place);
        databaseHelper.savePlaces(chosenTourDateKey, chosenTourId, places);
    }

    public void onDeletePlaceButtonClicked(final int placeIndex, Place place) {
        dismissCurrentDialog();
        final String tourId = viewModel.chosenTourId;
        final String dateKey = viewModel.chosenTourDateKey;
        final ArrayList<Place> places = viewModel.getChosenTourPlaces();
        // Id, date key and list are captured when the dialog opens, and the delete button acts on
        // those values.
        if(tourId == null || dateKey == null || places == null) return;
        dialog = new AlertDialog.Builder(this)
                .setNegativeButton("M\u00e9gse", null)
                .setPositiveButton("T\u00f6rl\u00e9s", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The size check skips the removal if the list no longer has an element at
                        // placeIndex when the user confirms.
                        if(places.size() > placeIndex) {
                            places.remove(placeIndex);
                            databaseHelper.savePlaces(dateKey, tourId, places);
                        }
                    }
                })
                .setTitle("Lerak\u00f3 t\u00f6rl\u00e9se")
                .setMessage("Val\u00f3ban t\u00f6r\u00f6lni szeretn\u00e9d a lerak\u00f3t: " + place.name
                        + "?\nA m\u0171velet nem vonhat\u00f3 vissza, a lerak\u00f3 \u00f6sszes adata t\u00f6rl\u0151dik!")
                .create();
        dialog.show();
    }

    public void onNewPlaceButtonClicked() {
        dismissCurrentDialog();
        AddPlaceDialog contentView = (AddPlaceDialog) LayoutInflater.from(this).inflate(R.layout.dialog_new_place, null);
        // init registers this activity as listener, so the finished place comes back through
        // createPlace.
        contentView.init(this);
        dialog = new AlertDialog.Builder(this)
                .setView(contentView)
                .create();
        dialog.show();
    }

    @Override
    public void createPlace(Place place) {
        dismissCurrentDialog();
        ArrayList<Place> places = viewModel.getChosenTourPlaces();
        String chosenTourDateKey = viewModel.chosenTourDateKey;
        String chosenTourId = viewModel.chosenTourId;
        // The new place is appended to the end of the chosen tour's list, and the full list is
        // saved.
        if(chosenTourDateKey == null || chosenTourId == null || places == null) return;
        places.add(place);
        databaseHelper.savePlaces(chosenTourDateKey, chosenTourId, places);
    }
}
