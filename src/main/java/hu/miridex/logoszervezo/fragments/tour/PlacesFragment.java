/*
 * Lists the places of the chosen tour and sends place edits to MainActivity. Whenever the tours
 * LiveData in the shared MainViewModel changes, the observer reads the chosen tour's places and
 * posts a reload to the activity's handler. Moving a card updates the adapter right away and then
 * calls the activity with the same position. Delete and add go only to the activity, while
 * expanding a card changes only the adapter. The add button is enabled or disabled once, when the
 * view is built.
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

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.data.Place;
import hu.miridex.logoszervezo.data.Tour;
import hu.miridex.logoszervezo.fragments.adapters.PlaceAdapter;
import hu.miridex.logoszervezo.fragments.custom_views.PlaceCardView;
import hu.miridex.logoszervezo.main.MainActivity;
import hu.miridex.logoszervezo.main.MainViewModel;

import java.util.ArrayList;
import java.util.HashMap;

public class PlacesFragment extends Fragment implements View.OnClickListener, PlaceCardView.PlaceCardListener {

    TextView newPlaceButton, noPlacesTv;
    PlaceAdapter placeAdapter;

    MainViewModel viewModel;

    public PlacesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_places, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

        initView(view);

        viewModel.getToursListData().observe(getViewLifecycleOwner(), new Observer<HashMap<String, Tour>>() {
            @Override
            public void onChanged(HashMap<String, Tour> toursMap) {
                // On a null list the adapter and the empty-list label are left as they were.
                ArrayList<Place> placeList = viewModel.getChosenTourPlaces();

                if(placeList == null)
                    return;

                reloadPlaceList(placeList);
            }
        });
    }

    private void reloadPlaceList(ArrayList<Place> placeList) {

        // With no activity there is no handler to post to, so the reload is skipped.
        if(getActivity() == null)
            return;

        ((MainActivity)getActivity()).getHandler().post(new Runnable() {
            @Override
            public void run() {
                // An empty list shows the noPlaces label and hides it otherwise; the adapter still
                // receives the empty list.
                setNoPlacesTvVisible(placeList.size() == 0);
                placeAdapter.onPlaceListChanged(placeList);
            }
        });
    }

    private void setNoPlacesTvVisible(boolean show) {
        if(noPlacesTv != null)
            noPlacesTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {

        if(getActivity() == null)
            return;

        switch (v.getId()) {
            case R.id.backButton:
                ((MainActivity)getActivity()).goBackToTours();
                break;
            case R.id.addNewPlaceButton:
                ((MainActivity)getActivity()).onNewPlaceButtonClicked();
                break;
        }
    }

    private void initView(View view) {

        view.findViewById(R.id.backButton).setOnClickListener(this);
        newPlaceButton = view.findViewById(R.id.addNewPlaceButton);
        newPlaceButton.setOnClickListener(this);
        // Read once from the view model here, so later tour updates don't change the button state.
        setNewPlaceButtonEnabled(viewModel.canCreateNewPlace());
        noPlacesTv = view.findViewById(R.id.noPlaces);

        String tourName = viewModel.getChosenTourName();
        TextView tourNameTv = view.findViewById(R.id.tourName);
        // The tour name is set once at view creation; it is not refreshed by the observer.
        tourNameTv.setText(tourName);

        placeAdapter = new PlaceAdapter(view.getContext(), this);

        RecyclerView placesRecyclerView = view.findViewById(R.id.placesRv);
        placesRecyclerView.setAdapter(placeAdapter);
    }

    @Override
    public void movePlaceUp(int position) {

        if (getActivity() == null)
            return;

        // The adapter is moved first so the card shifts at once, then the activity gets the same
        // position index.
        placeAdapter.onMovePlaceUp(position);
        ((MainActivity)getActivity()).movePlaceUp(position);
    }

    @Override
    public void movePlaceDown(int position) {

        if (getActivity() == null)
            return;

        placeAdapter.onMovePlaceDown(position);
        ((MainActivity)getActivity()).movePlaceDown(position);
    }

    @Override
    public void deletePlace(int position, Place place) {

        if(getActivity() == null)
            return;

        ((MainActivity)getActivity()).onDeletePlaceButtonClicked(position, place);
    }

    @Override
    public void togglePlaceExpand(int position) {
        // Expansion is adapter-only state, so unlike the other card callbacks this needs no
        // activity.
        placeAdapter.togglePlaceExpand(position);
    }

    private void setNewPlaceButtonEnabled(boolean enabled) {
        // A disabled button also gets the gray background, and an enabled one the orange ripple
        // drawable.
        newPlaceButton.setEnabled(enabled);
        newPlaceButton.setBackground(getResources().getDrawable(enabled ? R.drawable.orange_rect_ripple : R.drawable.simple_light_gray_rect));
    }
}
