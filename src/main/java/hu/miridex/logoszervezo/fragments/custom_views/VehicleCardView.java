/*
 * Card view for one vehicle: initVehicle shows the vehicle id, and init wires three buttons.
 * onClick maps each tap by view id to the delete, fuel-data or service-book callback, and each
 * callback receives the bound Vehicle. init and initVehicle can run in either order, because
 * initVehicle looks up its text view itself.
 */
package hu.miridex.logoszervezo.fragments.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.data.Vehicle;

public class VehicleCardView extends CardView implements View.OnClickListener {

    VehicleCardListener listener;

    Vehicle vehicle;

    public VehicleCardView(Context context) {
        super(context);
    }

    public VehicleCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VehicleCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * All three buttons share this view as their listener, so onClick tells them apart by id.
     */
    public void init(VehicleCardListener listener) {
        this.listener = listener;

        findViewById(R.id.deleteVehicleButton).setOnClickListener(this);
        findViewById(R.id.showVehicleServiceBookButton).setOnClickListener(this);
        findViewById(R.id.showVehicleFuelDataButton).setOnClickListener(this);
    }

    public void initVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;

        ((TextView) findViewById(R.id.vehicleId)).setText(vehicle.id);
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped until both a vehicle and a listener are set, and an id outside the
        // three cases does nothing.
        if (vehicle != null && listener != null)
            switch (v.getId()) {
                case R.id.deleteVehicleButton:
                    listener.deleteVehicle(vehicle);
                    break;
                case R.id.showVehicleFuelDataButton:
                    listener.showVehicleFuelData(vehicle);
                    break;
                case R.id.showVehicleServiceBookButton:
                    listener.showVehicleServiceBook(vehicle);
                    break;
            }
    }

    public interface VehicleCardListener {
        void deleteVehicle(Vehicle vehicle);

        void showVehicleFuelData(Vehicle vehicle);

        void showVehicleServiceBook(Vehicle vehicle);
    }
}
