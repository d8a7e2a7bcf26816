/*
 * Shows the service entries of the vehicle chosen in the shared MainViewModel, restricted to the
 * service date window. Changes to the vehicle map and to the two service date strings each trigger
 * reloadServiceEntries. That method keeps the entries whose timestamp lies in the window and hands
 * them, through MainActivity's handler, to the adapter and the empty label. The back and calendar
 * buttons and the delete action on service cards are forwarded to MainActivity.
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
import hu.miridex.logoszervezo.data.ServiceEntry;
import hu.miridex.logoszervezo.data.Vehicle;
import hu.miridex.logoszervezo.fragments.adapters.ServiceAdapter;
import hu.miridex.logoszervezo.fragments.custom_views.ServiceCardView;
import hu.miridex.logoszervezo.main.MainActivity;
import hu.miridex.logoszervezo.main.MainViewModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceFragment extends Fragment implements View.OnClickListener, ServiceCardView.ServiceCardListener {

    /**
     * Scoped to the activity, so this reads the same chosen vehicle and service dates that
     * MainActivity and the vehicle list write.
     */
    MainViewModel viewModel;

    /**
     * Must be created by initView before the posted runnable in reloadServiceEntries runs.
     */
    ServiceAdapter adapter;

    TextView noEntriesTv;
    TextView calendarStartButton;
    TextView calendarEndButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed by initView, which asks it for the chosen vehicle, so it is assigned first.
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

        // Runs before the observers are registered because their callbacks touch the date buttons
        // and the adapter.
        initView(view);

        // Reloads from the chosen vehicle's serviceEntries in the new map. If no vehicle id is
        // chosen or the map lacks it, the list stays as it was.
        viewModel.getVehiclesData().observe(getViewLifecycleOwner(), new Observer<HashMap<String, Vehicle>>() {
            @Override
            public void onChanged(@Nullable HashMap<String, Vehicle> vehiclesData) {
                // Vehicle data has changed
                String chosenVehicleId = viewModel.getChosenVehicleId();

                if (chosenVehicleId != null) {
                    Vehicle chosenVehicle = vehiclesData.get(chosenVehicleId);
                    if (chosenVehicle != null) {
                        reloadServiceEntries(chosenVehicle.serviceEntries);
                    }
                }
            }
        });

        // Fires with the current value when the view becomes active, which also gives the list its
        // first fill. The text is only for display; filtering uses the numeric serviceDateStart.
        viewModel.getServiceDateStartString().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String serviceDateStartString) {
                // Start date changed
                if (calendarStartButton != null) {
                    String dateText = "  " + serviceDateStartString;
                    calendarStartButton.setText(dateText);
                }
                reloadServiceEntries(viewModel.getChosenVehicleServiceEntries());
            }
        });

        // Counterpart of the start-date observer, updating the end button and filtering again.
        viewModel.getServiceDateEndString().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String serviceDateEndString) {
                // End date changed
                if (calendarEndButton != null) {
                    String dateText = "  " + serviceDateEndString;
                    calendarEndButton.setText(dateText);
                }
                reloadServiceEntries(viewModel.getChosenVehicleServiceEntries());
            }
        });
    }

    /**
     * Both checks return early, leaving the adapter's earlier list in place.
     */
    private void reloadServiceEntries(ArrayList<ServiceEntry> newEntryList) {

        if (getActivity() == null) {
            return;
        }

        if (newEntryList == null) {
            return;
        }

        // The loop iterates the original while removing from this copy, so no
        // ConcurrentModificationException is raised.
        final ArrayList<ServiceEntry> filteredList = new ArrayList<>(newEntryList);
        final long startDate = viewModel.serviceDateStart;
        // The end is pushed forward by ONE_DAY_MILLIS and the comparisons are strict. So with
        // start S and end E, an entry at exactly S or at E plus ONE_DAY_MILLIS stays, and one a
        // millisecond later is removed.
        final long endDate = viewModel.serviceDateEnd + Constants.ONE_DAY_MILLIS; // Add 1 day

        for (ServiceEntry serviceEntry : newEntryList) {
            if (serviceEntry.timestamp < startDate || serviceEntry.timestamp > endDate) {
                filteredList.remove(serviceEntry);
            }
        }

        ((MainActivity) getActivity()).getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Executed later through MainActivity's handler. The empty-list label is visible
                // only for a zero-length filtered list.
                setNoEntriesTv(filteredList.size() == 0);
                adapter.onServiceEntryListChanged(filteredList);
            }
        });
    }

    @Override
    public void onClick(View view) {
        FragmentActivity mainActivity = getActivity();

        if (mainActivity == null) {
            return;
        }

        // Any other clicked id is ignored.
        switch (view.getId()) {
            case R.id.backButton:
                ((MainActivity) mainActivity).goBackToVehicles();
                break;
            case R.id.calendarStart:
                ((MainActivity) mainActivity).chooseServiceStartDate();
                break;
            case R.id.calendarEnd:
                ((MainActivity) mainActivity).chooseServiceEndDate();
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
            // The header shows the chosen vehicle's id; without a chosen vehicle the layout's text
            // is left unchanged.
            vehicleIdTV.setText(chosenVehicle.id);
        }

        noEntriesTv = view.findViewById(R.id.noEntries);

        adapter = new ServiceAdapter(view.getContext(), this);
        RecyclerView servicesRv = view.findViewById(R.id.servicesRv);

        servicesRv.setAdapter(adapter);
    }

    private void setNoEntriesTv(boolean setNoEntriesVisible){
        if (noEntriesTv != null) {
            noEntriesTv.setVisibility(setNoEntriesVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called by a service card with the entry id; MainActivity performs the removal, and a
     * detached fragment does nothing.
     */
    @Override
    public void removeServiceEntry(@NotNull String serviceEntryId) {
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        ((MainActivity) activity).onRemoveServiceEntryButtonClicked(serviceEntryId);
    }
}
