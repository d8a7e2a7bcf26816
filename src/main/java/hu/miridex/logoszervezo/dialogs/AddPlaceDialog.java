/*
 * Form view for a new delivery stop that returns a filled Place through AddPlaceDialogListener.
 * The start and end of the allowed time window are chosen in a separate TimePickerDialog. The form
 * keeps the chosen hours and minutes in fields, plus a flag recording which button opened the
 * picker, so onTimeSet knows which pair to write. At most one picker is open at a time, and both
 * cancel and create close it and detach the click listeners.
 */
package hu.miridex.logoszervezo.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.data.Constants;
import hu.miridex.logoszervezo.data.Place;

import java.util.Locale;

public class AddPlaceDialog extends LinearLayout implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {

    private TextView startTimeButton, endTimeButton;
    private TextView createButton, cancelButton;
    private EditText nameET, addressET, commentET, contactTelET, contactNameET;
    /**
     * The last picker created; it stays null until a time button is first tapped, which is why
     * dismissTimePickerDialog checks for null.
     */
    private TimePickerDialog currentTimePickerDialog;
    private AddPlaceDialogListener listener;
    private int startHour, endHour, startMin, endMin;
    /**
     * True while the open picker edits the end time and false for the start time; it is set before
     * each picker is shown.
     */
    private boolean dialogShownForEndTimeChoose = false;

    public AddPlaceDialog(Context context) {
        super(context);
    }

    public AddPlaceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddPlaceDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AddPlaceDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void init(AddPlaceDialogListener listener) {
        this.listener = listener;

        commentET = findViewById(R.id.placeCommentEditText);
        contactTelET = findViewById(R.id.placeContactTelEditText);
        contactNameET = findViewById(R.id.placeContactNameEditText);
        addressET = findViewById(R.id.placeAddressEditText);
        nameET = findViewById(R.id.placeNameEditText);

        // The default window covers the whole day, 00:00 to 23:59, so a place created without
        // touching the time buttons gets that range. The button labels are not set here and keep
        // whatever the layout gives them.
        startHour = 0;
        startMin = 0;
        endHour = 23;
        endMin = 59;

        startTimeButton = findViewById(R.id.placeStartTimeButton);
        endTimeButton = findViewById(R.id.placeEndTimeButton);

        cancelButton = findViewById(R.id.cancelButton);
        createButton = findViewById(R.id.createButton);

        setListeners(this);
    }

    private void setListeners(OnClickListener listener) {
        startTimeButton.setOnClickListener(listener);
        endTimeButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
        createButton.setOnClickListener(listener);
    }

    @Override
    public void onClick(View view) {

        if (view == startTimeButton) {
            showTimePickerDialog(false);
        } else if (view == endTimeButton) {
            showTimePickerDialog(true);
        } else if (view == cancelButton) {
            dismiss();
        } else if (view == createButton) {

            String name = nameET.getText().toString().trim();
            String address = addressET.getText().toString().trim();

            // Only name and address are required; comment, contact name and telephone may stay
            // empty strings after trimming.
            if (name.isEmpty() || address.isEmpty()) {
                listener.showEventToast("Kérjük, add meg a lerakó nevét és címét!");
                return;
            }

            String comment = commentET.getText().toString().trim();
            String contactName = contactNameET.getText().toString().trim();
            String contactTel = contactTelET.getText().toString().trim();

            // visitTime keeps its default of 0, so the new place counts as open in
            // Tour.getOpenPlaceIndices and hasOpenPlaces.
            Place place = new Place();
            place.name = name;
            place.address = address;
            place.comment = comment;
            place.contactName = contactName;
            place.contactTel = contactTel;
            place.startTimeMin = startMin;
            place.startTimeHour = startHour;
            place.endTimeMin = endMin;
            place.endTimeHour = endHour;
            place.state = Constants.PLACE_NOT_VISITED;

            // The listeners are detached before the callback so repeated taps cannot create the
            // place twice.
            setListeners(null);
            dismissTimePickerDialog();//Just in case..
            listener.createPlace(place);
        }
    }

    private void dismiss() {
        setListeners(null);
        dismissTimePickerDialog();
        listener.dismissCurrentDialog();
    }

    private void showTimePickerDialog(boolean showingEndTime) {
        // Dismissing the old dialog, if necessary
        dismissTimePickerDialog();

        this.dialogShownForEndTimeChoose = showingEndTime;

        // The picker opens on the current value of the chosen end, for example 23:59 for the end
        // button until another time is picked. The last constructor argument asks for 24-hour
        // display.
        int initHour = showingEndTime ? endHour : startHour;
        int initMin = showingEndTime ? endMin : startMin;

        // Creating the new dialog
        currentTimePickerDialog = new TimePickerDialog(getContext(), this, initHour, initMin, true);
        currentTimePickerDialog.show();
    }

    private void dismissTimePickerDialog() {
        if (currentTimePickerDialog != null && currentTimePickerDialog.isShowing())
            currentTimePickerDialog.dismiss();
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int selHour, int selMinute) {
        // Example: after the end button opened the picker and 17:05 is chosen, endHour becomes 17,
        // endMin becomes 5 and the end button reads "17:05".
        dismissTimePickerDialog();
        if (dialogShownForEndTimeChoose) {
            endMin = selMinute;
            endHour = selHour;
            setTimeButton(endTimeButton, selHour, selMinute);
        } else {
            startMin = selMinute;
            startHour = selHour;
            setTimeButton(startTimeButton, selHour, selMinute);
        }
    }

    /**
     * %02d pads each part to two digits, so 9 and 5 show as "09:05", the same format as
     * Place.getStartTimeString.
     */
    private void setTimeButton(TextView button, int hour, int minute) {
        button.setText(String.format(Locale.getDefault(), "%02d:%02d", hour, minute));
    }

    public interface AddPlaceDialogListener {

        void dismissCurrentDialog();

        void showEventToast(String message);

        void createPlace(Place place);
    }
}
