/*
 * Form view for creating a tour: the user picks a driver and a vehicle from spinners, may enter a
 * name and comment, and may tick the long-tour box. The result goes to
 * AddTourDialogListener.createTour. init receives the driver and vehicle lists and must be called
 * after inflation. It builds a name list parallel to the driver list, so a spinner position
 * selects the matching Driver. Cancel and a successful create both detach the click listeners
 * before calling the host.
 */
package hu.miridex.logoszervezo.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.data.Driver;

import java.util.ArrayList;

public class AddTourDialog extends LinearLayout implements View.OnClickListener {

    AddTourDialogListener listener;
    TextView createButton;
    TextView cancelButton;
    Spinner driverSpinner;
    Spinner vehicleSpinner;
    ArrayList<String> vehicleIdList;
    ArrayList<Driver> driverList;
    /**
     * Index i of this list holds the name of driverList element i; onClick relies on this to turn
     * the spinner position back into a Driver.
     */
    ArrayList<String> driverNameList;
    EditText tourNameET;
    EditText commentET;
    CheckBox longTourCheckBox;

    public AddTourDialog(Context context) {
        super(context);
    }

    public AddTourDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddTourDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AddTourDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void init(AddTourDialogListener listener, ArrayList<Driver> driverList, ArrayList<String> vehicleIdList) {

        this.listener = listener;
        this.driverList = driverList;
        // Filling the names array
        driverNameList = new ArrayList<>();
        // Built once here, so later changes to the passed driver list do not reach the spinner.
        for (Driver driver : driverList) {
            driverNameList.add(driver.name);
        }
        this.vehicleIdList = vehicleIdList;

        // Adjusting the driver and vehicle spinners
        vehicleSpinner = findViewById(R.id.vehicleSpinner);
        driverSpinner = findViewById(R.id.driverSpinner);
        ArrayAdapter<String> driverAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, driverNameList);
        driverSpinner.setAdapter(driverAdapter);
        // The vehicle ids serve directly as the spinner's labels, so vehiclePos indexes
        // vehicleIdList.
        ArrayAdapter<String> vehicleAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, this.vehicleIdList);
        vehicleSpinner.setAdapter(vehicleAdapter);

        tourNameET = findViewById(R.id.tourNameEditText);
        commentET = findViewById(R.id.tourCommentEditText);

        longTourCheckBox = findViewById(R.id.longTourCb);

        createButton = findViewById(R.id.createButton);
        cancelButton = findViewById(R.id.cancelButton);

        setListener(this);
    }

    private void setListener(OnClickListener listener) {
        createButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            setListener(null);
            listener.dismissCurrentDialog();
        } else if (view == createButton) {

            // Check for empty values
            if (driverNameList.isEmpty()) {
                listener.showEventToast("Kérjük, vigyél fel legalább egy sofőrt a rendszerbe a Sofőrök menüpontban!");
                return;
            }
            if (vehicleIdList.isEmpty()) {
                listener.showEventToast("Kérjük, vigyél fel legalább egy járművet a rendszerbe a Járművek menüpontban!");
                return;
            }

            // Get other data
            boolean extraLongTour = longTourCheckBox.isChecked();
            int driverPos = driverSpinner.getSelectedItemPosition();
            int vehiclePos = vehicleSpinner.getSelectedItemPosition();
            if (driverPos == AdapterView.INVALID_POSITION || vehiclePos == AdapterView.INVALID_POSITION) {
                listener.showEventToast("Válassz sofőrt és járművet!");
                return;
            }
            // Name and comment are optional and may be passed on as empty strings.
            String tourName = tourNameET.getText().toString().trim();
            String tourComment = commentET.getText().toString().trim();

            // Create new tour; a second tap before the dialog is gone creates nothing more
            setListener(null);
            // The listener receives the driver's e-mail, not the name, as driverId; extraLongTour
            // reflects the checkbox at the moment of the tap.
            listener.createTour(vehicleIdList.get(vehiclePos), driverList.get(driverPos).email, tourName, tourComment, extraLongTour);
        }
    }


    public interface AddTourDialogListener {

        void dismissCurrentDialog();

        void showEventToast(String message);

        void createTour(String vehicleId, String driverId, String name, String comment, boolean extraLongTour);
    }
}
