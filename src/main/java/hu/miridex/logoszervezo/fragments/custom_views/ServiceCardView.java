/*
 * Card view for one service-book entry: init wires the delete button and caches the two text
 * views, initEntry shows the timestamp, driver name and description, and a delete tap passes the
 * entry's id to the listener. init must run before initEntry, which writes to the cached views. A
 * tap does nothing until both a listener and an entry are set.
 */
package hu.miridex.logoszervezo.fragments.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.data.ServiceEntry;
import hu.miridex.logoszervezo.util.TimestampToString;

public class ServiceCardView extends CardView implements View.OnClickListener {

    ServiceEntry serviceEntry;
    ServiceCardListener listener;

    TextView nameTimeTv, messageTv;

    public ServiceCardView(Context context) {
        super(context);
    }

    public ServiceCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(ServiceCardListener listener) {
        this.listener = listener;

        findViewById(R.id.deleteServiceEntryButton).setOnClickListener(this);
        nameTimeTv = findViewById(R.id.serviceEntryDriverNameAndTime);
        messageTv = findViewById(R.id.serviceEntryMessage);
    }

    public void initEntry(ServiceEntry entry) {
        this.serviceEntry = entry;

        // Reads as the formatted timestamp, a dash, then the driver name, the same layout the fuel
        // card uses.
        String nameTimeTxt = TimestampToString.getShownString(entry.timestamp) + " - " + entry.driverName;
        nameTimeTv.setText(nameTimeTxt);

        String messageTxt = "Leírás: " + entry.message;
        messageTv.setText(messageTxt);
    }

    @Override
    public void onClick(View v) {
        if (serviceEntry != null) {
            if (listener != null) {
                listener.removeServiceEntry(serviceEntry.id);
            }
        }
    }

    public interface ServiceCardListener {
        void removeServiceEntry(String entryId);
    }
}
