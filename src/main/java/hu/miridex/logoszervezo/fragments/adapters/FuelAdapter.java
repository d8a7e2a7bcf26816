/*
 * Shows FuelEntry items as cards in a RecyclerView. The owner hands over a new list through
 * onFuelEntryListChanged, which replaces the adapter's copy and redraws every row. RecyclerView
 * creates cards in onCreateViewHolder, where each card receives the shared listener and a 2 dp
 * vertical margin. It then fills them by position in onBindViewHolder through the holder's
 * initEntry.
 */
package hu.miridex.logoszervezo.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.data.FuelEntry;
import hu.miridex.logoszervezo.fragments.custom_views.FuelCardView;
import hu.miridex.logoszervezo.util.ConvertHelper;

import java.util.ArrayList;

public class FuelAdapter extends RecyclerView.Adapter<FuelAdapter.ViewHolder> {
    private ArrayList<FuelEntry> entries;
    private LayoutInflater mInflater;
    private FuelCardView.FuelCardListener fuelCardListener;
    private int margin;

    public FuelAdapter(Context context, FuelCardView.FuelCardListener listener) {
        this.fuelCardListener = listener;
        entries = new ArrayList<>();
        this.mInflater = LayoutInflater.from(context);
        // The pixel margin is computed once here and reused for every card; the (int) cast
        // truncates, so 5.5 becomes 5.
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
        // The cast requires card_fuel's root view to be a FuelCardView, or it throws
        // ClassCastException; attachToRoot false leaves attaching the view to the RecyclerView.
        FuelCardView cardView = (FuelCardView) mInflater.inflate(R.layout.card_fuel, parent, false);
        cardView.init(fuelCardListener);
        cardView.setLayoutParams(getParams());
        return new ViewHolder(cardView);
    }

    public void onFuelEntryListChanged(ArrayList<FuelEntry> entryArrayList) {
        entries.clear();
        entries.addAll(entryArrayList);
        // notifyDataSetChanged rebinds every visible card, whether or not its entry changed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.initEntry(entries.get(position));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        FuelCardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = (FuelCardView) itemView;
        }

        public void initEntry(FuelEntry entry){
            cardView.initEntry(entry);
        }
    }
}
