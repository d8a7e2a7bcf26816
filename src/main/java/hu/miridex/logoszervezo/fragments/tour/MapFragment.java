/*
 * Shows a map with one marker at the current tour's reported place, taken from the activity-scoped
 * MainViewModel. The map loads asynchronously, so addMarker is called from two places: from
 * onMapReady and from the tours LiveData observer. It returns early until both the map and a place
 * exist, so whichever call comes second draws the marker. The fields marker and lastPlaceInfo
 * record what is on screen, so that updates carrying the same timestamp do not redraw it. Each
 * lifecycle callback is forwarded to the MapView, which needs them in order to work.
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

import com.google.android.libraries.maps.CameraUpdate;
import com.google.android.libraries.maps.CameraUpdateFactory;
import com.google.android.libraries.maps.GoogleMap;
import com.google.android.libraries.maps.MapView;
import com.google.android.libraries.maps.OnMapReadyCallback;
import com.google.android.libraries.maps.model.LatLng;
import com.google.android.libraries.maps.model.Marker;
import com.google.android.libraries.maps.model.MarkerOptions;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.data.PlaceInfo;
import hu.miridex.logoszervezo.data.Tour;
import hu.miridex.logoszervezo.main.MainActivity;
import hu.miridex.logoszervezo.main.MainViewModel;
import hu.miridex.logoszervezo.util.TimestampToString;

import java.util.HashMap;

public class MapFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener {

    TextView title;
    MapView mapView;

    MainViewModel viewModel;
    /**
     * Place the current marker was drawn for; only its timestamp is compared, in isSamePlaceInfo.
     */
    PlaceInfo lastPlaceInfo;
    /**
     * Null until the first marker is added and again just after the map is cleared.
     */
    Marker marker;
    /**
     * Null until onMapReady runs, and addMarker does nothing while it is null.
     */
    private GoogleMap mMap;

    public MapFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);


        mapView = view.findViewById(R.id.mapView);
        // MapView needs onCreate, with the saved state, before it can load the map; the later
        // lifecycle steps are forwarded by the overrides below.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

        initView(view);

        // Any change to the tours data may move the current tour's place, so every change triggers
        // a marker refresh.
        viewModel.getToursListData().observe(getViewLifecycleOwner(), new Observer<HashMap<String, Tour>>() {
            @Override
            public void onChanged(HashMap<String, Tour> toursMap) {

                // Once the fragment is detached there is no activity handler, so the update is
                // dropped; otherwise the marker is drawn in a Runnable posted to that handler
                // rather than inline.
                if(getActivity() == null)
                    return;

                ((MainActivity)getActivity()).getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        PlaceInfo place = viewModel.getCurrentTourPlaceInfo();
                        addMarker(place);
                    }
                });
            }
        });
    }

    private void initView(View view) {
        view.findViewById(R.id.backButton).setOnClickListener(this);
        title = view.findViewById(R.id.title);
    }


    @Override
    public void onClick(View v) {

        if(getActivity() == null)
            return;

        switch (v.getId()) {
            case R.id.backButton:
                ((MainActivity)getActivity()).goBackToTours();
                break;
        }
    }

    /**
     * Overrides the Fragment method even without the annotation, and passes the map's state into
     * the same bundle.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each forwarding guard skips the call when onCreateView never assigned the MapView.
        if(mapView != null)
            mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mapView != null)
            mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mapView != null)
            mapView.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mapView != null)
            mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mapView != null)
            mapView.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mapView != null)
            mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(mapView != null)
            mapView.onLowMemory();
    }

    private void addMarker(PlaceInfo place) {

        // Both preconditions are needed because the observer can fire before the map is ready, and
        // onMapReady can run before any place is known.
        if(mMap == null || place == null)
            return;

        // An update with the same timestamp as the drawn marker leaves the map alone, so list
        // changes that don't move the driver won't re-animate the camera.
        if(isSamePlaceInfo(place) && marker != null)
            return;

        if(marker != null) {
            // clear removes everything drawn on the map, not only this marker.
            mMap.clear();
            marker = null;
        }

        if(title != null) {

            // Shows the place's send time, formatted by TimestampToString.
            title.setText("Beküldés ideje: " + TimestampToString.getShownString(place.timestamp));
        }

        String driverName = viewModel.getDriverNameForChosenTourLocation();
        // When no driver name is found, a fixed fallback label becomes the marker title.
        if(driverName == null)
            driverName = "Sofőr";

        marker = mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(place.latitude, place.longitude))
                        .title(driverName)
                        .draggable(false)
                        .visible(true));

        // Centres on the place at zoom level 13.
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(place.latitude, place.longitude), 13);
        // Recorded before the camera moves, so the next update is compared against this place.
        lastPlaceInfo = place;
        mMap.animateCamera(center);
    }

    private boolean isSamePlaceInfo(PlaceInfo newPlaceInfo) {
        // Only timestamps are compared, so a place with new coordinates but an equal timestamp
        // counts as the same.
        return lastPlaceInfo != null && newPlaceInfo != null && //don't add the same marker again
                lastPlaceInfo.timestamp == newPlaceInfo.timestamp;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // The activity's progress bar stays up until the map is ready.
        if(getActivity() != null) {
            ((MainActivity) getActivity()).hideProgressBar();
        }

        mMap = googleMap;

        PlaceInfo place = viewModel.getCurrentTourPlaceInfo();
        addMarker(place);
    }
}
