/*
 * Form view that collects a new driver's name and e-mail and reports through DriverDialogListener.
 * The host inflates it and calls init. Cancel then leads to dismissCurrentDialog, and input that
 * passes validation leads to createDriver. Invalid input only triggers showEventToast.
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

public class AddDriverDialog extends LinearLayout implements View.OnClickListener {

    TextView readyButton;
    TextView cancelButton;
    EditText nameEditText;
    EditText emailEditText;
    DriverDialogListener listener;

    public AddDriverDialog(Context context) {
        super(context);
    }

    public AddDriverDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddDriverDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AddDriverDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Must run after inflation, because the child views are found by id; clicks are handled only
     * from here on, once this view becomes their listener.
     */
    public void init(DriverDialogListener listener) {
        this.listener = listener;
        readyButton = findViewById(R.id.createButton);
        cancelButton = findViewById(R.id.cancelButton);
        nameEditText = findViewById(R.id.driverNameEditText);
        emailEditText = findViewById(R.id.driverMailEditText);

        setListener(this);
    }

    private void setListener(OnClickListener listener) {
        readyButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
    }

    @Override
    public void onClick(View view) {
        // Detaching the click listener first means further taps on either button do nothing while
        // the host closes the dialog.
        if (view == cancelButton) {
            setListener(null);
            listener.dismissCurrentDialog();
        } else if (view == readyButton) {

            String name = nameEditText.getText().toString().trim();
            String email = emailEditText.getText().toString().trim();

            // Checks run in order: name, e-mail presence, e-mail format. The first failure shows
            // one toast and returns with the listeners still attached, so the user can correct the
            // input and retry.
            if (name.isEmpty()) {
                listener.showEventToast("Kérjük, írd be a sofőr nevét!");
                return;
            }
            if (email.isEmpty()) {
                listener.showEventToast("Kérjük, írd be a sofőr e-mail címét!");
                return;
            }
            if (!TextHelper.isEmailValid(email)) {
                listener.showEventToast("Kérjük, érvényes e-mail címet adj meg!");
                return;
            }

            // Same detachment as on cancel, so createDriver is called at most once per init.
            setListener(null);
            listener.createDriver(name, email);
        }
    }


    public interface DriverDialogListener {

        void dismissCurrentDialog();

        void showEventToast(String message);

        void createDriver(String name, String email);
    }
}
