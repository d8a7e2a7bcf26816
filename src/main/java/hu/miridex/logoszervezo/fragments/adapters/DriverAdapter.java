/*
 * Shows a list of Driver objects in a RecyclerView, one inflated card per driver. The owner pushes
 * data in through onDriverListChanged, which replaces the adapter's own copy and asks the list to
 * redraw. RecyclerView then calls onCreateViewHolder for each new card and onBindViewHolder to
 * fill a visible card by its position. Every card shares the one listener given at construction
 * and gets the same vertical margin.
 */
package hu.miridex.logoszervezo.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.data.Driver;
import hu.miridex.logoszervezo.fragments.custom_views.DriverCardView;
import hu.miridex.logoszervezo.util.ConvertHelper;

import java.util.ArrayList;

public class DriverAdapter extends RecyclerView.Adapter<DriverAdapter.ViewHolder> {
    private ArrayList<Driver> drivers;
    private LayoutInflater mInflater;
    private DriverCardView.DriverCardListener driverCardListener;
    /**
     * Margin in pixels, worked out once in the constructor from 2 dp; the (int) cast drops any
     * fraction, so a returned 5.5 becomes 5.
     */
    private int margin;

    public DriverAdapter(Context context, DriverCardView.DriverCardListener listener) {
        this.driverCardListener = listener;
        drivers = new ArrayList<>();
        this.mInflater = LayoutInflater.from(context);
        this.margin = (int) ConvertHelper.convertDpToPixel(2, context);
    }

    /**
     * Builds a fresh params object on each call, so no two cards share one instance.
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
        DriverCardView cardView = (DriverCardView) mInflater.inflate(R.layout.card_driver, parent, false);
        // The listener is attached once, when the card is created, and not on each bind, because a
        // recycled card keeps it.
        cardView.init(driverCardListener);
        cardView.setLayoutParams(getParams());
        return new ViewHolder(cardView);
    }

    /**
     * Copies the elements into the adapter's own list, so later edits to the caller's list don't
     * show until the next call; an empty list clears every card.
     */
    public void onDriverListChanged(ArrayList<Driver> driverArrayList) {
        drivers.clear();
        drivers.addAll(driverArrayList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.initDriver(drivers.get(position));
    }

    @Override
    public int getItemCount() {
        return drivers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        DriverCardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = (DriverCardView) itemView;
        }

        public void initDriver(Driver driver){
            cardView.initDriver(driver);
        }
    }
}
