/*
 * Shows the fuel entries of the vehicle chosen in the activity-scoped MainViewModel, limited to
 * the view model's fuel date window. Three LiveData observers, on the vehicle map and on the start
 * and end date strings, each pass a list to reloadFuelEntries. That method filters the list by
 * timestamp and posts the result to the adapter and the empty-list label through MainActivity's
 * handler. Button clicks and card removal requests go to MainActivity, which handles navigation,
 * date picking and deletion.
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
import hu.miridex.logoszervezo.data.Constants;
import hu.miridex.logoszervezo.data.FuelEntry;
import hu.miridex.logoszervezo.data.Vehicle;
import hu.miridex.logoszervezo.fragments.adapters.FuelAdapter;
import hu.miridex.logoszervezo.fragments.custom_views.FuelCardView;
import hu.miridex.logoszervezo.main.MainActivity;
import hu.miridex.logoszervezo.main.MainViewModel;

import java.util.ArrayList;
import java.util.HashMap;

public class FuelFragment extends Fragment implements View.OnClickListener, FuelCardView.FuelCardListener {

    /**
     * Taken from the activity's ViewModelProvider, so the chosen vehicle id and fuel dates are the
     * same ones MainActivity and its other fragments use.
     */
    MainViewModel viewModel;

    /**
     * Built in initView; the runnable posted by reloadFuelEntries calls it, so it must exist
     * before any observer fires.
     */
    FuelAdapter adapter;

    TextView noFuelEntriesTv;
    TextView calendarStartButton;
    TextView calendarEndButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fuel, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned before initView, which reads the chosen vehicle from it. initView in turn runs
        // before the observers are added, since their callbacks use the adapter and date buttons
        // it sets up.
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

        initView(view);

        // Each change to the vehicle map reloads the list from the chosen vehicle's own entries.
        // Nothing is reloaded when no id is chosen or the id is missing from the map.
        viewModel.getVehiclesData().observe(getViewLifecycleOwner(), new Observer<HashMap<String, Vehicle>>() {
            @Override
            public void onChanged(@Nullable HashMap<String, Vehicle> vehiclesData) {
                // Vehicle data has changed
                String chosenVehicleId = viewModel.getChosenVehicleId();

                if (chosenVehicleId != null) {
                    Vehicle chosenVehicle = vehiclesData.get(chosenVehicleId);
                    if (chosenVehicle != null) {
                        reloadFuelEntries(chosenVehicle.fuelEntries);
                    }
                }
            }
        });

        // LiveData delivers its current value once the view lifecycle is active, so this also
        // fills the start button and the list when the view first appears. The filter reads the
        // numeric fuelDateStart, not this string.
        viewModel.getFuelDateStartString().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String fuelDateStartString) {
                // Start date changed
                if (calendarStartButton != null) {
                    String dateText = "  " + fuelDateStartString;
                    calendarStartButton.setText(dateText);
                }
                reloadFuelEntries(viewModel.getChosenVehicleFuelEntries());
            }
        });

        // Same as the start-date observer, but for the end of the window and the end button.
        viewModel.getFuelDateEndString().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String fuelDateEndString) {
                // End date changed
                if (calendarEndButton != null) {
                    String dateText = "  " + fuelDateEndString;
                    calendarEndButton.setText(dateText);
                }
                reloadFuelEntries(viewModel.getChosenVehicleFuelEntries());
            }
        });
    }

    /**
     * A detached fragment or a null list returns early, so the adapter keeps what it showed
     * before.
     */
    private void reloadFuelEntries(ArrayList<FuelEntry> newEntryList) {
        if (getActivity() == null) {
            return;
        }

        if (newEntryList == null) {
            return;
        }

        // Removes from a copy while looping over the original, because removing from a list during
        // its own for-each loop throws ConcurrentModificationException.
        final ArrayList<FuelEntry> filteredList = new ArrayList<>(newEntryList);
        final long startDate = viewModel.fuelDateStart;
        // Both bounds are inclusive and the upper one is widened by ONE_DAY_MILLIS. With start S
        // and end E, entries at S and at E plus ONE_DAY_MILLIS are kept, while one at S minus 1 is
        // dropped.
        final long endDate = viewModel.fuelDateEnd + Constants.ONE_DAY_MILLIS; // Add 1 day

        for (FuelEntry fuelEntry : newEntryList) {
            if (fuelEntry.timestamp < startDate || fuelEntry.timestamp > endDate) {
                filteredList.remove(fuelEntry);
            }
        }

        ((MainActivity) getActivity()).getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Runs after this method returns, on MainActivity's handler. The label shows only
                // when no entry passed the filter.
                setNoEntriesTv(filteredList.size() == 0);
                adapter.onFuelEntryListChanged(filteredList);
            }
        });
    }

    @Override
    public void onClick(View view) {
        FragmentActivity mainActivity = getActivity();

        if (mainActivity == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.backButton:
                ((MainActivity) mainActivity).goBackToVehicles();
                break;
            case R.id.calendarStart:
                ((MainActivity) mainActivity).chooseFuelStartDate();
                break;
            case R.id.calendarEnd:
                ((MainActivity) mainActivity).chooseFuelEndDate();
                break;
        }
    }

    private void initView(View view){
        view.findViewById(R.id.backButton).setOnClickListener(this);

        calendarStartButton = view.findViewById(R.id.calendarStart);
        calendarEndButton = view.findViewById(R.id.calendarEnd);
        calendarStartButton.setOnClickListener(this);
        calendarEndButton.setOnClickListener(this);

        Vehicle chosenVehicle = viewModel.getChosenVehicle();
        if (chosenVehicle != null) {
            TextView vehicleIdTV = view.findViewById(R.id.vehicleId);
            vehicleIdTV.setText(chosenVehicle.id);
        }

        noFuelEntriesTv = view.findViewById(R.id.noEntries);

        adapter = new FuelAdapter(view.getContext(), this);
        RecyclerView fuelRv = view.findViewById(R.id.fuelRv);

        fuelRv.setAdapter(adapter);
    }

    private void setNoEntriesTv(boolean setNoEntriesVisible){
        if (noFuelEntriesTv != null) {
            noFuelEntriesTv.setVisibility(setNoEntriesVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A fuel card calls this with an entry id, and MainActivity does the removal. Nothing happens
     * while the fragment is detached.
     */
    @Override
    public void removeFuelEntry(@NotNull String fuelEntryId) {
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        ((MainActivity) activity).onRemoveFuelEntryButtonClicked(fuelEntryId);
    }
}
