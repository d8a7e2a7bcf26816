/*
 * Lists every vehicle from the shared MainViewModel sorted by id, and forwards card and button
 * actions to MainActivity. The vehicle-map observer builds the sorted list, and reloadVehicleList
 * posts it through MainActivity's handler to the adapter together with the empty-list label state.
 * Opening fuel data or the service book first stores the vehicle's id as the chosen one, which the
 * fuel and service screens then read.
 */
package hu.miridex.logoszervezo.fragments.vehicle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.data.Vehicle;
import hu.miridex.logoszervezo.fragments.adapters.VehicleAdapter;
import hu.miridex.logoszervezo.fragments.custom_views.VehicleCardView;
import hu.miridex.logoszervezo.main.MainActivity;
import hu.miridex.logoszervezo.main.MainViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class VehiclesFragment extends Fragment implements View.OnClickListener, VehicleCardView.VehicleCardListener{

    /**
     * Activity-scoped, so the chosen vehicle id set here is the one the fuel and service fragments
     * see.
     */
    MainViewModel viewModel;

    /**
     * Created in initView before the observer is registered, since the posted runnable uses it.
     */
    VehicleAdapter vehicleAdapter;

    TextView noVehiclesTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vehicles, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

        initView(view);

        viewModel.getVehiclesData().observe(getViewLifecycleOwner(), new Observer<HashMap<String, Vehicle>>() {
            @Override
            public void onChanged(@Nullable HashMap<String, Vehicle> vehiclesData) {

                // Copies the map's values into a new list so sorting leaves the view model's map
                // untouched.
                ArrayList<Vehicle> vehicleList = new ArrayList<>(vehiclesData.values());

                Collections.sort(vehicleList, new Comparator<Vehicle>() {
                    @Override
                    public int compare(Vehicle vehicle1, Vehicle vehicle2) {
                        // Uses String.compareTo, so the order is lexicographic and case-sensitive.
                        // "ABC-10" sorts before "ABC-2" because '1' comes before '2', and any
                        // uppercase letter comes before any lowercase one.
                        return vehicle1.id.compareTo(vehicle2.id);
                    }
                });

                reloadVehicleList(vehicleList);
            }
        });
    }

    private void reloadVehicleList(ArrayList<Vehicle> vehicles) {
        FragmentActivity mainActivity = getActivity();

        if (mainActivity == null) {
            return;
        }

        ((MainActivity) mainActivity).getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Runs later through MainActivity's handler. The no-vehicles label is shown only
                // when the map had no entries.
                setNoVehiclesTv(vehicles.size() == 0);
                vehicleAdapter.onVehicleListChanged(vehicles);
            }
        });
    }

    @Override
    public void onClick(View view) {
        FragmentActivity mainActivity = getActivity();

        if (mainActivity == null) {
            return;
        }

        // Ids other than back and add-vehicle do nothing.
        switch (view.getId()) {
            case R.id.backButton:
                ((MainActivity) mainActivity).goBackToMainPage();
                break;
            case R.id.addNewVehicleButton:
                ((MainActivity) mainActivity).onCreateVehicleButtonClicked();
                break;
        }
    }

    private void initView(View view){
        view.findViewById(R.id.backButton).setOnClickListener(this);
        view.findViewById(R.id.addNewVehicleButton).setOnClickListener(this);

        noVehiclesTv = view.findViewById(R.id.noVehicle);

        vehicleAdapter = new VehicleAdapter(view.getContext(), this);
        RecyclerView vehiclesRv = view.findViewById(R.id.vehiclesRv);

        vehiclesRv.setAdapter(vehicleAdapter);
    }

    /**
     * Passes the whole Vehicle, not only its id, to MainActivity; skipped while the fragment is
     * detached.
     */
    @Override
    public void deleteVehicle(@NotNull Vehicle vehicle) {
        FragmentActivity mainActivity = getActivity();

        if (mainActivity == null) {
            return;
        }

        ((MainActivity) mainActivity).onRemoveVehicleButtonClicked(vehicle);
    }

    @Override
    public void showVehicleFuelData(@NotNull Vehicle vehicle) {
        FragmentActivity mainActivity = getActivity();

        if (mainActivity == null) {
            return;
        }

        // Must come before showFuelData, because the fuel screen finds its vehicle and entries
        // through this id.
        viewModel.setChosenVehicleId(vehicle.id);

        ((MainActivity) mainActivity).showFuelData();
    }

    @Override
    public void showVehicleServiceBook(@NotNull Vehicle vehicle) {
        FragmentActivity mainActivity = getActivity();

        if (mainActivity == null) {
            return;
        }

        // Set before showServiceBook for the same reason, so the service screen reads this
        // vehicle.
        viewModel.setChosenVehicleId(vehicle.id);

        ((MainActivity) mainActivity).showServiceBook();
    }

    private void setNoVehiclesTv(boolean setNoVehiclesVisible){
        if (noVehiclesTv != null) {
            noVehiclesTv.setVisibility(setNoVehiclesVisible ? View.VISIBLE : View.GONE);
        }
    }
}
