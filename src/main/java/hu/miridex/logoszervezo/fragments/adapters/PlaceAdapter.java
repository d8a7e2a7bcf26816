/*
 * Shows an ordered list of Place objects as cards and tracks, per position, whether each card is
 * expanded. The expanded array lines up with places by index. togglePlaceExpand flips one flag,
 * and the move methods swap neighbouring flags so that a flag follows its place when the caller
 * reorders. onPlaceListChanged rebuilds the array only when the count changes, and it must run
 * before the first bind, because expanded stays null until then. Binding passes each card its
 * position, its flag and whether it is last.
 */
package hu.miridex.logoszervezo.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.data.Place;
import hu.miridex.logoszervezo.fragments.custom_views.PlaceCardView;
import hu.miridex.logoszervezo.util.ConvertHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.ViewHolder> {
    ArrayList<Place> places;
    boolean[] expanded;
    PlaceCardView.PlaceCardListener listener;
    private LayoutInflater mInflater;
    private int margin;

    public PlaceAdapter(Context context, PlaceCardView.PlaceCardListener placeListener) {
        this.listener = placeListener;
        places = new ArrayList<>();
        this.mInflater = LayoutInflater.from(context);
        this.margin = (int) ConvertHelper.convertDpToPixel(2, context);
    }

    private LinearLayout.LayoutParams getParams(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = margin;
        params.bottomMargin = margin;
        return params;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PlaceCardView cardView = (PlaceCardView) mInflater.inflate(R.layout.card_place, parent, false);
        cardView.init(listener);
        cardView.setLayoutParams(getParams());
        return new ViewHolder(cardView);
    }

    public void togglePlaceExpand(int position){
        // Positions at or past the array length are ignored; with 3 flags, position 5 does
        // nothing.
        if(expanded.length > position) expanded[position] = !expanded[position];
    }

    /**
     * Expects position to be at least 1; it only swaps the flags at position and position - 1 and
     * does not redraw.
     */
    public void onMovePlaceUp(int position){
        boolean tmp = expanded[position];
        expanded[position] = expanded[position - 1];
        expanded[position - 1] = tmp;
    }

    /**
     * Expects position + 1 to be a valid index; it only swaps the two flags.
     */
    public void onMovePlaceDown(int position){
        boolean tmp = expanded[position];
        expanded[position] = expanded[position + 1];
        expanded[position + 1] = tmp;
    }

    public void onPlaceListChanged(ArrayList<Place> placeArrayList) {
        boolean countChanged = (placeArrayList.size() != places.size());
        places.clear();
        places.addAll(placeArrayList);
        // Flags are reset only when the size differs. Going from 3 to 4 places gives four false
        // flags, while a new list of the same size keeps the old flags by index.
        if(countChanged){
            boolean[] newExp = new boolean[places.size()];
            Arrays.fill(newExp, false); //new places always set to not expanded
            expanded = newExp;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Place place = places.get(position);
        // The length check treats a missing flag as collapsed; last is true only at the final
        // index, such as position 3 of 4.
        holder.initPlace(position, place, expanded.length > position && expanded[position], position == places.size() - 1);
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        PlaceCardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = (PlaceCardView) itemView;
        }

        public void initPlace(int position, Place place, boolean expanded, boolean last){
            cardView.initPlace(position, place, expanded, last);
        }
    }
}
