/*
 * Lists Event entries as plain text rows in a RecyclerView, each row showing a formatted timestamp
 * and the event's message. The owner replaces the data through onEventListChanged, which triggers
 * a full rebind. RecyclerView inflates rows in onCreateViewHolder and fills them by position in
 * onBindViewHolder. Rows carry no listener, and each gets a 4 dp top and bottom margin that is
 * converted to pixels once, at construction.
 */
package hu.miridex.logoszervezo.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.data.Event;
import hu.miridex.logoszervezo.util.ConvertHelper;
import hu.miridex.logoszervezo.util.TimestampToString;

import java.util.ArrayList;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {
    private ArrayList<Event> events;
    private LayoutInflater mInflater;
    private int margin;

    public EventAdapter(Context context) {
        this.events = new ArrayList<>();
        this.mInflater = LayoutInflater.from(context);
        this.margin = (int) ConvertHelper.convertDpToPixel(4, context);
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
        View view = mInflater.inflate(R.layout.event_line, parent, false);
        view.setLayoutParams(getParams());
        return new ViewHolder(view);
    }

    /**
     * Copies the elements into the adapter's own list, so later edits to the caller's list don't
     * show until the next call; an empty list clears all rows.
     */
    public void onEventListChanged(ArrayList<Event> eventArrayList){
        events.clear();
        events.addAll(eventArrayList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.initEvent(events.get(position));
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView timestamp, message;

        /**
         * Both text views are looked up once here, so binding a recycled row only sets text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            timestamp = itemView.findViewById(R.id.eventTimestamp);
            message = itemView.findViewById(R.id.eventMessage);
        }

        public void initEvent(Event event){
            // The raw event timestamp is turned into display text by TimestampToString before it
            // is shown.
            timestamp.setText(TimestampToString.getShownString(event.timestamp));
            message.setText(event.message);
        }
    }
}
