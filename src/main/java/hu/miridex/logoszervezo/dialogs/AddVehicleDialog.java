/*
 * A custom layout that serves as the body of a vehicle-creation dialog: once init is called it
 * wires its two buttons to itself, checks the typed id and reports the result through
 * VehicleDialogListener. The host supplies the listener and decides how to show toasts, create the
 * vehicle and close the dialog.
 */
package hu.miridex.logoszervezo.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.util.TextHelper;

public class AddVehicleDialog extends LinearLayout implements View.OnClickListener {

    public AddVehicleDialog(Context context) {
        super(context);
    }

    public AddVehicleDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddVehicleDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AddVehicleDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Callbacks the host implements; createVehicle receives an id that is already trimmed and has
     * passed both checks in onClick.
     */
    public interface VehicleDialogListener {
        void createVehicle(String vehicleId);
        void showEventToast(String text);
        void dismissCurrentDialog();
    }

    VehicleDialogListener listener;

    TextView readyButton;
    TextView cancelButton;

    EditText idEditText;

    /**
     * Must run after the layout's children exist, because it looks them up by id; until it runs,
     * the buttons get no click listener from this class.
     */
    public void init(VehicleDialogListener listener) {
        this.listener = listener;

        readyButton = this.findViewById(R.id.createButton);
        cancelButton = this.findViewById(R.id.cancelButton);
        idEditText = this.findViewById(R.id.vehicleIdEditText);

        setListener(this);
    }

    /**
     * Passing null detaches both buttons. onClick does this before handing off, so a second tap
     * cannot dismiss or create twice.
     */
    private void setListener(OnClickListener listener) {
        readyButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
    }


    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            setListener(null);
            listener.dismissCurrentDialog();
        } else if (v == readyButton) {
            // Surrounding whitespace is dropped before both checks, so "  AB-12 " becomes "AB-12".
            // If either check fails the buttons stay attached, so the user can correct the id and
            // retry.
            String id = idEditText.getText().toString().trim();
            if (id.isEmpty()) {
                listener.showEventToast("Kérjük, add meg a jármű azonosítóját!");
                return;
            }

            if (!TextHelper.isVehicleIdValid(id)) {
                listener.showEventToast("Az azonosító csak betűket, számokat és kötőjelet tartalmazhat!");
                return;
            }

            setListener(null);
            listener.createVehicle(id);
        }
    }
}
