/*
 * Card view for one stop of a tour: init caches the child views and routes taps from the expand,
 * move and delete buttons and from the card itself to onClick, and initPlace binds a Place at a
 * list position. Colours come from the state text, optional rows are hidden when they have no
 * value, and the move buttons are dimmed at the ends of the list. onClick forwards each action to
 * the listener with the bound index and does not check for null, so init must run with a non-null
 * listener before any tap, and init must run before initPlace.
 */
package hu.miridex.logoszervezo.fragments.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.data.Place;
import hu.miridex.logoszervezo.util.TimestampToString;

public class PlaceCardView extends CardView implements View.OnClickListener {

    Place place;
    /**
     * Zero-based position in the list, passed back in every listener call.
     */
    int index;

    PlaceCardListener listener;

    TextView nameStateTv, indexTv, addressTv, contactTv, commentTv, timeTv, arrivalTv;
    ImageView expandButton, moveUpButton, moveDownButton, deleteButton;
    LinearLayout expandView;

    public PlaceCardView(Context context) {
        super(context);
    }

    public PlaceCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaceCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(PlaceCardListener listener) {
        this.listener = listener;

        expandButton = findViewById(R.id.expandButton);
        expandView = findViewById(R.id.expandView);

        moveUpButton = findViewById(R.id.moveUpButton);
        moveDownButton = findViewById(R.id.moveDownButton);

        deleteButton = findViewById(R.id.deleteButton);

        nameStateTv = findViewById(R.id.placeNameState);
        indexTv = findViewById(R.id.placeIndex);
        addressTv = findViewById(R.id.placeAddress);
        contactTv = findViewById(R.id.contactData);
        commentTv = findViewById(R.id.placeComment);
        arrivalTv = findViewById(R.id.arrivalTime);
        timeTv = findViewById(R.id.placeTimeData);

        expandButton.setOnClickListener(this);

        moveUpButton.setOnClickListener(this);
        moveDownButton.setOnClickListener(this);

        deleteButton.setOnClickListener(this);

        // Taps anywhere else on the card fall through to the expand branch of onClick.
        setOnClickListener(this);
    }

    public void initPlace(int index, Place place, boolean expanded, boolean isLast) {
        this.index = index;
        this.place = place;

        timeTv.setText(place.getTimeString());
        // Shown one-based, so index 0 appears as "1".
        indexTv.setText(String.valueOf(index + 1));

        String nameStateTxt = place.name + "\n" + place.state;
        nameStateTv.setText(nameStateTxt);

        String addressTxt = "Cím: " + place.address;
        addressTv.setText(addressTxt);

        contactTv.setText(place.getContactString());

        // A null or empty comment hides the row instead of showing a bare label.
        if (place.comment == null || place.comment.isEmpty()) {
            commentTv.setVisibility(View.GONE);
        } else {
            String commentTxt = "Megjegyzés: " + place.comment;
            commentTv.setText(commentTxt);
            commentTv.setVisibility(View.VISIBLE);
        }

        // A visitTime of zero or below means no arrival was recorded, so the row is hidden.
        if (place.visitTime > 0) {
            String arrivalTxt = "Érkezés ideje: " + TimestampToString.getShownString(place.visitTime);
            arrivalTv.setText(arrivalTxt);
            arrivalTv.setVisibility(View.VISIBLE);
        } else {
            arrivalTv.setVisibility(View.GONE);
        }

        int textColorRes, backgroundColorRes;

        // The two success states are matched by prefix and "Kimaradt" only exactly; any other
        // state gets the default text colour on white.
        if (place.state.startsWith("Sikertelen")) {
            textColorRes = R.color.maroon;
            backgroundColorRes = R.color.lightRed;
        } else if (place.state.startsWith("Sikeresen")) {
            textColorRes = R.color.colorPrimary;
            backgroundColorRes = R.color.ltblue2;
        } else if (place.state.equals("Kimaradt")) {
            textColorRes = R.color.textColor;
            backgroundColorRes = R.color.veryLightGray;
        } else {
            textColorRes = R.color.textColor;
            backgroundColorRes = R.color.white;
        }

        setCardBackgroundColor(getResources().getColor(backgroundColorRes));
        nameStateTv.setTextColor(getResources().getColor(textColorRes));

        // Overrides whatever the expand area showed before with the caller's flag.
        setExpanded(expanded);

        // Up is disabled for the first place and down for the last; a single place (index 0,
        // isLast true) gets both disabled.
        enableButton(moveUpButton, index != 0);
        enableButton(moveDownButton, !isLast);
    }

    @Override
    public void onClick(View v) {
        if (v == moveDownButton) {
            listener.movePlaceDown(index);
        } else if (v == moveUpButton) {
            listener.movePlaceUp(index);
        } else if (v == deleteButton) {
            listener.deletePlace(index, place);
        } else {
            // Flips the local expand state first and then reports the toggle by index; this branch
            // handles both the expand button and the card body.
            setExpanded(expandView.getVisibility() == View.GONE);
            listener.togglePlaceExpand(index);
        }
    }

    private void setExpanded(boolean expanded) {
        int visibility = expanded ? View.VISIBLE : View.GONE;

        if (expandView.getVisibility() != visibility) {
            expandView.setVisibility(visibility);
        }

        // The expand button is turned 180 degrees while expanded and back to 0 when collapsed.
        expandButton.setRotation(expanded ? 180f : 0f);
    }

    private void enableButton(View button, boolean enabled) {
        button.setEnabled(enabled);
        // A disabled button ignores taps and is also drawn at half opacity.
        button.setAlpha(enabled ? 1.0f : 0.5f);
    }

    public interface PlaceCardListener {
        void movePlaceDown(int index);
        void movePlaceUp(int index);
        void deletePlace(int index, Place place);
        void togglePlaceExpand(int index);
    }
}
