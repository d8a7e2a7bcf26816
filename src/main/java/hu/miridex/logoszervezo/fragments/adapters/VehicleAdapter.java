/*
 * Shows Vehicle objects as cards in a RecyclerView. onVehicleListChanged replaces the adapter's
 * copy of the data and redraws every row. RecyclerView inflates a card in onCreateViewHolder,
 * where the card gets the shared listener and a 2 dp vertical margin. It fills each visible card
 * by position in onBindViewHolder through the holder's initVehicle.
 */
package hu.miridex.logoszervezo.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.data.Vehicle;
import hu.miridex.logoszervezo.fragments.custom_views.VehicleCardView;
import hu.miridex.logoszervezo.util.ConvertHelper;

import java.util.ArrayList;

public class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.ViewHolder> {
    private ArrayList<Vehicle> vehicles;
    private LayoutInflater mInflater;
    private VehicleCardView.VehicleCardListener listener;
    private int margin;

    public VehicleAdapter(Context context, VehicleCardView.VehicleCardListener listener) {
        this.listener = listener;
        vehicles = new ArrayList<>();
        this.mInflater = LayoutInflater.from(context);
        // Pixel margin computed once and reused; the (int) cast truncates, so 5.5 becomes 5.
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
        VehicleCardView cardView = (VehicleCardView) mInflater.inflate(R.layout.card_vehicle, parent, false);
        // Attached once at creation, because a recycled card keeps its listener across binds.
        cardView.init(listener);
        cardView.setLayoutParams(getParams());
        return new ViewHolder(cardView);
    }

    /**
     * Copies the elements into the adapter's own list, so later edits to the caller's list don't
     * show until the next call; an empty list removes every card.
     */
    public void onVehicleListChanged(ArrayList<Vehicle> vehicleArrayList) {
        vehicles.clear();
        vehicles.addAll(vehicleArrayList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.initVehicle(vehicles.get(position));
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter; it only forwards binding to
     * the card.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        VehicleCardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The cast requires the item view to be a VehicleCardView, which inflating
            // card_vehicle provides.
            cardView = (VehicleCardView) itemView;
        }

        public void initVehicle(Vehicle vehicle){
            cardView.initVehicle(vehicle);
        }
    }
}
