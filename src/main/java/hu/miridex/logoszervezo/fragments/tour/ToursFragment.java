/*
 * Shows the tours, sorted by name, with a date chooser and a new-tour button, all driven by the
 * shared MainViewModel. One LiveData delivers the tours map, which is copied to a list, sorted and
 * posted to the adapter through the activity's handler. A second LiveData delivers the chosen date
 * text, which updates the calendar label and enables the new-tour button only when the chosen date
 * is not before the start of today. Card callbacks and buttons go to MainActivity; a tap on places
 * first stores the tour id in the view model so the next screen can read it. A swipe refresh
 * re-sorts the view model's current list without fetching new data.
 */
package hu.miridex.logoszervezo.fragments.tour;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.data.Tour;
import hu.miridex.logoszervezo.fragments.adapters.TourAdapter;
import hu.miridex.logoszervezo.fragments.custom_views.TourCardView;
import hu.miridex.logoszervezo.main.MainActivity;
import hu.miridex.logoszervezo.main.MainViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ToursFragment extends Fragment implements View.OnClickListener, TourCardView.TourCardListener,
        SwipeRefreshLayout.OnRefreshListener {

    TextView newTourButton, calendarButton, noToursTv;
    TourAdapter tourAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    MainViewModel viewModel;

    public ToursFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tours, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

        initView(view);

        viewModel.getToursListData().observe(getViewLifecycleOwner(), new Observer<HashMap<String, Tour>>() {
            @Override
            public void onChanged(HashMap<String, Tour> toursMap) {
                //Reload tour list
                ArrayList<Tour> allTourList = new ArrayList<>(toursMap.values());

                Collections.sort(allTourList, new Comparator<Tour>() {
                    @Override
                    public int compare(Tour o1, Tour o2) {
                        // Ascending, case-sensitive String order; for example "Alpha" comes before
                        // "beta", but "Beta" also comes before "alpha".
                        return o1.name.compareTo(o2.name);
                    }
                });

                reloadTourList(allTourList);
            }
        });

        viewModel.getChosenTourDateString().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String dateString) {
                if(calendarButton != null) {
                    // Two spaces are put in front of the date text for the label.
                    dateString = "  " + dateString;
                    calendarButton.setText(dateString);
                }

                // Midnight of today in the device's default time zone. For example, a chosen date
                // at 08:00 today is greater than or equal to it, so the button is enabled; any
                // time yesterday is smaller, so it is disabled.
                Calendar startOfDayCal = Calendar.getInstance();
                startOfDayCal.set(Calendar.MINUTE, 0);
                startOfDayCal.set(Calendar.HOUR_OF_DAY, 0);
                startOfDayCal.set(Calendar.SECOND, 0);
                startOfDayCal.set(Calendar.MILLISECOND, 0);
                long startOfDay = startOfDayCal.getTimeInMillis();

                setNewTourButtonEnabled(viewModel.chosenTourDate >= startOfDay);
            }
        });
    }

    private void reloadTourList(ArrayList<Tour> tours) {

        // Without an activity there is no handler to post to, so the reload is dropped.
        if(getActivity() == null)
            return;

        ((MainActivity)getActivity()).getHandler().post(new Runnable() {
            @Override
            public void run() {
                // An empty list shows the noActiveTour label and hides it otherwise.
                setNoToursTvVisible(tours.size() == 0);
                tourAdapter.onTourListChanged(tours);
            }
        });
    }

    private void setNoToursTvVisible(boolean show) {
        if(noToursTv != null)
            noToursTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void initView(View view) {

        if(getActivity() == null)
            return;

        view.findViewById(R.id.backButton).setOnClickListener(this);
        noToursTv = view.findViewById(R.id.noActiveTour);
        calendarButton = view.findViewById(R.id.calendarTour);
        calendarButton.setOnClickListener(this);
        newTourButton = view.findViewById(R.id.addNewTourButton);
        newTourButton.setOnClickListener(this);
        tourAdapter = new TourAdapter(view.getContext(), this);
        RecyclerView recyclerView = view.findViewById(R.id.toursRv);
        recyclerView.setAdapter(tourAdapter);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }


    @Override
    public void onPlacesButtonClick(View view, String tourId) {

        // An id the view model doesn't know is ignored, so no chosen tour is set.
        Tour tour = viewModel.getTour(tourId);
        if(tour == null) {
            return;
        }

        if(getActivity() == null)
            return;

        // The chosen id must be stored before showPlaces, since the places list reads it from the
        // view model.
        viewModel.setChosenTourId(tourId);

        ((MainActivity)getActivity()).showPlaces();
    }

    @Override
    public void onDeleteButtonClick(String tourId) {

        if(getActivity() == null)
            return;

        Tour tour = viewModel.getTour(tourId);

        // An unknown tour id is silently ignored.
        if(tour != null)
            ((MainActivity)getActivity()).onDeleteTourButtonClicked(tour);
    }

    @Override
    public void onLocationButtonClick(String tourId) {

        if(getActivity() == null)
            return;

        ((MainActivity)getActivity()).showMap(tourId);
    }

    @Override
    public void onRefresh() {
        // This re-sorts the view model's current list in place; it does not reload data from
        // elsewhere.
        ArrayList<Tour> tours = viewModel.getTourList();

        if(tours != null) {

            Collections.sort(tours, new Comparator<Tour>() {
                @Override
                public int compare(Tour o1, Tour o2) {
                    return o1.name.compareTo(o2.name);
                }
            });

            reloadTourList(tours);
        }

        // The spinner is stopped at once, whether or not a list existed, because the reload is
        // only posted.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public String getDriverName(String driverId) {
        // Tour cards get driver names through this callback, and the view model resolves the
        // driver id.
        return viewModel.getDriverName(driverId);
    }

    @Override
    public void onClick(View v) {
        if(getActivity() == null)
            return;

        switch (v.getId()) {
            case R.id.backButton:
                ((MainActivity) getActivity()).goBackToMainPage();
                break;
            case R.id.calendarTour:
                ((MainActivity) getActivity()).chooseTourDate();
                break;
            case R.id.addNewTourButton:
                ((MainActivity) getActivity()).onNewTourButtonClicked();
                break;
        }
    }

    private void setNewTourButtonEnabled(boolean enabled) {
        newTourButton.setEnabled(enabled);
        // The disabled state uses the gray background and the enabled state the orange ripple
        // drawable, as in PlacesFragment.
        newTourButton.setBackground(getResources().getDrawable(enabled ? R.drawable.orange_rect_ripple : R.drawable.simple_light_gray_rect));
    }
}
