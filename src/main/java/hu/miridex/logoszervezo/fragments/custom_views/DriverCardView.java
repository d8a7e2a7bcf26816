/*
 * Card view for one driver: initDriver shows the name and email, and a tap on the delete button is
 * passed to the listener given in init together with the bound Driver. init and initDriver can run
 * in either order, because initDriver looks up its text views itself. A tap does nothing until
 * both have run.
 */
package hu.miridex.logoszervezo.fragments.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.data.Driver;

public class DriverCardView extends CardView implements View.OnClickListener {

    DriverCardListener listener;
    Driver driver;

    public DriverCardView(Context context) {
        super(context);
    }

    public DriverCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DriverCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(DriverCardListener listener) {
        this.listener = listener;

        findViewById(R.id.deleteDriverButton).setOnClickListener(this);
    }

    public void initDriver(Driver driver) {
        this.driver = driver;

        ((TextView) findViewById(R.id.driverName)).setText(driver.name);
        ((TextView) findViewById(R.id.driverEmail)).setText(driver.email.replaceAll(",", "\\."));
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (driver != null) {
                listener.driverRemoveButtonClicked(driver);
            }
        }
    }

    public interface DriverCardListener {
        void driverRemoveButtonClicked(Driver driver);
    }
}
