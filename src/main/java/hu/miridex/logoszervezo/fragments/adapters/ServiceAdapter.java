/*
 * Shows ServiceEntry items as cards in a RecyclerView. onServiceEntryListChanged swaps in a new
 * copy of the data and redraws the whole list. onCreateViewHolder inflates each card, gives it the
 * shared listener and a 2 dp vertical margin, and wraps it in a holder. onBindViewHolder then
 * fills the card at a given position through initEntry.
 */
package hu.miridex.logoszervezo.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.data.ServiceEntry;
import hu.miridex.logoszervezo.fragments.custom_views.ServiceCardView;
import hu.miridex.logoszervezo.util.ConvertHelper;

import java.util.ArrayList;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> {
    private ArrayList<ServiceEntry> entries;
    private LayoutInflater mInflater;
    private ServiceCardView.ServiceCardListener listener;
    private int margin;

    public ServiceAdapter(Context context, ServiceCardView.ServiceCardListener listener) {
        this.listener = listener;
        entries = new ArrayList<>();
        this.mInflater = LayoutInflater.from(context);
        // Converted to pixels once; the (int) cast drops any fraction, so 3.5 becomes 3.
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
        ServiceCardView cardView = (ServiceCardView) mInflater.inflate(R.layout.card_service, parent, false);
        // The listener is set only at creation, since a recycled card keeps it across binds.
        cardView.init(listener);
        cardView.setLayoutParams(getParams());
        return new ViewHolder(cardView);
    }

    /**
     * Elements are copied into the adapter's own list, so later edits to the caller's list stay
     * hidden until the next call; an empty list shows no cards.
     */
    public void onServiceEntryListChanged(ArrayList<ServiceEntry> entryArrayList) {
        entries.clear();
        entries.addAll(entryArrayList);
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
        ServiceCardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The cast requires the item view to be a ServiceCardView, which onCreateViewHolder
            // guarantees by inflating card_service.
            cardView = (ServiceCardView) itemView;
        }

        public void initEntry(ServiceEntry entry){
            cardView.initEntry(entry);
        }
    }
}
