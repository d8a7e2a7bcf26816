/*
 * Card view for one fuel entry: init wires the delete button and caches the three text views,
 * initEntry fills them from a FuelEntry, and a delete tap hands the entry's id to the listener.
 * init must run before initEntry, because initEntry writes to the cached views and would throw on
 * null ones.
 */
package hu.miridex.logoszervezo.fragments.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.data.FuelEntry;
import hu.miridex.logoszervezo.util.TimestampToString;

import java.util.Locale;

public class FuelCardView extends CardView implements View.OnClickListener {

    FuelEntry fuelEntry;
    FuelCardListener listener;

    TextView priceAndAmountTv, kmTv, driverNameTv;

    public FuelCardView(Context context) {
        super(context);
    }

    public FuelCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FuelCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(FuelCardListener listener) {
        this.listener = listener;

        findViewById(R.id.deleteFuelEntryButton).setOnClickListener(this);
        priceAndAmountTv = findViewById(R.id.fuelEntryAmountPrice);
        kmTv = findViewById(R.id.fuelEntryKm);
        driverNameTv = findViewById(R.id.fuelEntryDriverNameAndTime);
    }

    public void initEntry(FuelEntry entry) {
        this.fuelEntry = entry;

        String driverTxt = TimestampToString.getShownString(entry.timestamp) + " - " + entry.driverName;
        driverNameTv.setText(driverTxt);

        // %,d groups thousands by the default locale, so km must be an integral type; a reading of
        // 123456 shows as "Óraállás: 123,456 km" under an English locale.
        String kmTxt = String.format(Locale.getDefault(), "Óraállás: %,d km", entry.km);
        kmTv.setText(kmTxt);

        // Gives two lines, litres with two decimals and then the grouped price; amount 12.5 and
        // price 6000 give "12.50 l" and "6,000,- Ft" under an English locale.
        String amountAndPriceTxt = String.format(Locale.getDefault(), "%.2f l\n%,d,- Ft", entry.amount, entry.price);
        priceAndAmountTv.setText(amountAndPriceTxt);
    }

    @Override
    public void onClick(View v) {
        if (fuelEntry != null) {
            if (listener != null) {
                listener.removeFuelEntry(fuelEntry.id);
            }
        }
    }

    public interface FuelCardListener {
        void removeFuelEntry(String entryId);
    }
}
