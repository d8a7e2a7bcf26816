/*
 * Shows the driver list from the activity-scoped MainViewModel. Each change of the driver map is
 * turned into a name-sorted list and posted to the activity's handler, which updates the adapter
 * and the empty-list label. Back, add-driver and per-card remove clicks are forwarded to
 * MainActivity, so the fragment must be hosted by that activity.
 */
package hu.miridex.logoszervezo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.data.Driver;
import hu.miridex.logoszervezo.fragments.adapters.DriverAdapter;
import hu.miridex.logoszervezo.fragments.custom_views.DriverCardView;
import hu.miridex.logoszervezo.main.MainActivity;
import hu.miridex.logoszervezo.main.MainViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class DriversFragment extends Fragment implements View.OnClickListener, DriverCardView.DriverCardListener {

    public DriversFragment() {
    }

    MainViewModel viewModel;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drivers, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taken from the activity's ViewModel store, so this fragment observes the same driver map
        // as the activity and its other fragments.
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        initView(view);

        // Observation is tied to the view lifecycle owner, so updates stop when the view is
        // destroyed and start again for a recreated view.
        viewModel.getDriversData().observe(getViewLifecycleOwner(), new Observer<HashMap<String, Driver>>() {
            @Override
            public void onChanged(HashMap<String, Driver> stringDriverHashMap) {
                // Map keys are dropped. The sort is ascending by name with String.compareTo, which
                // is case-sensitive, so "Zoltan" sorts before "anna".
                ArrayList<Driver> drivers = new ArrayList<>(stringDriverHashMap.values());
                Collections.sort(drivers, new Comparator<Driver>() {
                    @Override
                    public int compare(Driver o1, Driver o2) {
                        return o1.name.compareTo(o2.name);
                    }
                });
                reloadDriverList(drivers);
            }
        });
    }

    /**
     * Returns silently when the fragment is detached; otherwise the adapter and label change later
     * on the activity's handler, after this method returns.
     */
    private void reloadDriverList(ArrayList<Driver> drivers) {
        if (getActivity() == null) {
            return;
        }

        ((MainActivity) getActivity()).getHandler().post(new Runnable() {
            @Override
            public void run() {
                // An empty list shows the no-entries label and is still passed to the adapter,
                // which clears the shown cards.
                setNoDriversTv(drivers.size() == 0);
                driverAdapter.onDriverListChanged(drivers);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        if (getActivity() == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.backButton:
                ((MainActivity) getActivity()).goBackToMainPage();
                break;
            case R.id.addNewDriverButton:
                ((MainActivity) getActivity()).onCreateDriverButtonClicked();
                break;
        }
    }

    /**
     * Sofőr eltávolítása gombját megnyomva meghívódik és értesíti a helyzetről az Activity-t.
     * @param driver Eltávolítandó Driver
     */
    @Override
    public void driverRemoveButtonClicked(Driver driver) {
        if (getActivity() == null) {
            return;
        }

        ((MainActivity) getActivity()).onRemoveDriverButtonClicked(driver);
    }

    /********************************************* View *******************************************/

    TextView noDriversTv;
    DriverAdapter driverAdapter;

    /**
     * Switches between VISIBLE and GONE, so a hidden label takes no layout space.
     */
    private void setNoDriversTv(boolean visible) {
        if (noDriversTv != null) {
            noDriversTv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void initView(View v) {
        v.findViewById(R.id.backButton).setOnClickListener(this);
        v.findViewById(R.id.addNewDriverButton).setOnClickListener(this);

        // The adapter gets this fragment as its DriverCardListener, so a card's remove button
        // reaches driverRemoveButtonClicked.
        noDriversTv = v.findViewById(R.id.noEntries);
        driverAdapter = new DriverAdapter(v.getContext(), this);
        ((RecyclerView) v.findViewById(R.id.driversRv)).setAdapter(driverAdapter);
    }
}
