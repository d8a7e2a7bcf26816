/*
 * Card view summarising a tour: init caches the text views and wires the places, delete and
 * location buttons, initTour fills the views from a Tour, and onClick forwards a tap to the
 * listener with the stored tour id. initTour asks the listener for the driver's name, so init with
 * a non-null listener must come first. Optional rows (state, comment, start, end, location button)
 * are hidden rather than left empty.
 */
package hu.miridex.logoszervezo.fragments.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.data.Tour;
import hu.miridex.logoszervezo.data.TourState;
import hu.miridex.logoszervezo.util.TimestampToString;

public class TourCardView extends CardView implements View.OnClickListener {

    TourCardListener listener;

    TextView placesButton, deleteButton, locationButton;
    TextView tourTitle, extraLongTourTv, vehicleName, placesTv, stateTv, startTimeTv, endTimeTv, commentTv;

    /**
     * Only the id of the bound tour is kept; every listener call identifies the tour by it.
     */
    String tourId;

    public TourCardView(Context context) {
        super(context);
    }

    public TourCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TourCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(TourCardListener listener) {
        this.listener = listener;

        tourTitle = findViewById(R.id.tourTitle);
        vehicleName = findViewById(R.id.tourVehicle);
        placesTv = findViewById(R.id.tourPlacesCount);
        stateTv = findViewById(R.id.tourState);
        startTimeTv = findViewById(R.id.tourStartTime);
        endTimeTv = findViewById(R.id.tourEndTime);
        commentTv = findViewById(R.id.tourComment);

        placesButton = findViewById(R.id.showTourPlacesButton);
        deleteButton = findViewById(R.id.deleteTourButton);
        locationButton = findViewById(R.id.showDriverLocationButton);

        extraLongTourTv = findViewById(R.id.tourExtraLong);

        placesButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
    }

    public void initTour(Tour tour) {
        tourId = tour.id;
        // This derived TourState, not the raw state string, sets the title colour and the title
        // suffix, and decides whether the statused count is shown.
        TourState state = tour.getTourState();

        tourTitle.setTextColor(getResources().getColor(state.getTitleColorRes()));

        String titleTxt = tour.name + " " + state.getTitleAftertext();
        tourTitle.setText(titleTxt);

        extraLongTourTv.setVisibility(tour.extraLongTour ? View.VISIBLE : View.GONE);

        String driverName = listener.getDriverName(tour.driverId);
        vehicleName.setText(driverName + ", " + tour.vehicleId);

        // For a started tour with 5 places, 2 of them statused, this reads "5 lerakó, 2
        // státuszolva"; any other state shows only the first part.
        String placesTxt = tour.getPlacesCount() + " lerakó";
        if (state == TourState.STARTED)
            placesTxt += ", " + tour.getStatusedPlacesCount() + " státuszolva";

        placesTv.setText(placesTxt);

        // The raw state string is shown only for states other than "Lezárva" and "Úton".
        if (!tour.state.equals("Lezárva") && !tour.state.equals("Úton")) {
            String stateTxt = "Állapot: " + tour.state;
            stateTv.setText(stateTxt);
            stateTv.setVisibility(View.VISIBLE);
        } else {
            stateTv.setVisibility(View.GONE);
        }

        // An empty comment hides the row; comment is compared with equals, so it must not be null.
        if (tour.comment.equals("")) {
            commentTv.setVisibility(View.GONE);
        } else {
            String commentTxt = "Megjegyzés: " + tour.comment;
            commentTv.setText(commentTxt);
            commentTv.setVisibility(View.VISIBLE);
        }

        // A startTime of 0 means not set and hides the row.
        if (tour.startTime == 0L) {
            startTimeTv.setVisibility(View.GONE);
        } else {
            String startTimeTxt = "Indulás: " + TimestampToString.getShownString(tour.startTime);
            startTimeTv.setText(startTimeTxt);
            startTimeTv.setVisibility(View.VISIBLE);
        }

        if (tour.endTime == 0L) {
            endTimeTv.setVisibility(View.GONE);
        } else {

            // An endTime of -1 shows a fixed text instead of a time; 0 hides the row, and any
            // other value is formatted.
            if (tour.endTime == -1) {
                endTimeTv.setText("(Automatikusan lezárva)");
                endTimeTv.setVisibility(View.VISIBLE);
            } else {
                String endTimeTxt = "Érkezés: " + TimestampToString.getShownString(tour.endTime);
                endTimeTv.setText(endTimeTxt);
                endTimeTv.setVisibility(View.VISIBLE);
            }
        }

        // The location button appears only when placeInfo is set and the tour is not "Lezárva".
        locationButton.setVisibility(tour.placeInfo != null && !tour.state.equals("Lezárva") ? View.VISIBLE : View.GONE);
    }



    @Override
    public void onClick(View v) {
        // Only the places callback also gets the tapped view; taps on other views are ignored.
        if (v == placesButton) {
            listener.onPlacesButtonClick(v, tourId);
        } else if (v == deleteButton) {
            listener.onDeleteButtonClick(tourId);
        } else if (v == locationButton) {
            listener.onLocationButtonClick(tourId);
        }
    }

    public interface TourCardListener {
        void onPlacesButtonClick(View v, String tourId);

        void onDeleteButtonClick(String tourId);

        void onLocationButtonClick(String tourId);

        String getDriverName(String driverId);
    }
}
