/*
 * Shows Tour objects as cards in a RecyclerView, each card with a 4 dp top and bottom margin. The
 * owner sends new data through onTourListChanged, which replaces the adapter's copy and redraws
 * every row. onCreateViewHolder inflates a card and hands it the shared listener, and
 * onBindViewHolder fills the card at a position with its tour.
 */
package hu.miridex.logoszervezo.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.data.Tour;
import hu.miridex.logoszervezo.fragments.custom_views.TourCardView;
import hu.miridex.logoszervezo.util.ConvertHelper;

import java.util.ArrayList;

public class TourAdapter extends RecyclerView.Adapter<TourAdapter.ViewHolder> {
    private ArrayList<Tour> tours;
    private LayoutInflater mInflater;
    private TourCardView.TourCardListener tourCardListener;
    private int margin;

    public TourAdapter(Context context, TourCardView.TourCardListener tourCardListener) {
        this.tourCardListener = tourCardListener;
        this.tours = new ArrayList<>();
        this.mInflater = LayoutInflater.from(context);
        this.margin = (int) ConvertHelper.convertDpToPixel(4, context);
    }

    /**
     * Returns a new params object on each call, so cards never share one instance.
     */
    private LinearLayout.LayoutParams getParams(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = margin;
        params.bottomMargin = margin;
        return params;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires card_tour's root view to be a TourCardView; attachToRoot false leaves
        // attaching to the RecyclerView.
        TourCardView cardView = (TourCardView) mInflater.inflate(R.layout.card_tour, parent, false);
        cardView.init(tourCardListener);
        cardView.setLayoutParams(getParams());
        return new ViewHolder(cardView);
    }

    /**
     * Copies the elements, so later edits to the caller's list don't show until the next call;
     * notifyDataSetChanged then rebinds all visible cards.
     */
    public void onTourListChanged(ArrayList<Tour> tourArrayList) {
        tours.clear();
        tours.addAll(tourArrayList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position must lie in 0 to getItemCount() - 1, which RecyclerView keeps while the list is
        // unchanged between notifications.
        holder.initTour(tours.get(position));
    }

    @Override
    public int getItemCount() {
        return tours.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TourCardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = (TourCardView) itemView;
        }

        public void initTour(Tour tour){
            cardView.initTour(tour);
        }
    }
}
