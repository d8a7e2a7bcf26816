/*
 * Mutable model of one delivery stop: contact data, an allowed time window and an outcome.
 * visitTime encodes progress: 0 means no outcome yet, and a positive value means visited at that
 * time. A negative value, like the -1 of PLACE_DISMISSED, counts as a state given but not ready.
 */
package hu.miridex.logoszervezo.data;

import hu.miridex.logoszervezo.util.TimestampToString;

import java.util.Locale;

public class Place {

    public static final int PLACE_DISMISSED = -1;

    public String address, name, contactName, contactTel, comment, state;
    public int startTimeHour, startTimeMin, endTimeHour, endTimeMin;
    public long visitTime;

    /**
     * Without a positive visitTime the raw state is returned. Otherwise the formatted time follows
     * after ": " for a successful delivery and on a new line for any other state.
     */
    public String getStateText() {
        if (!isReady()) return state;
        if (state.equals(Constants.SUCCESSFULLY_DELIVERED))
            return state + ": " + TimestampToString.getShownString(visitTime);
        else return state + "\n" + TimestampToString.getShownString(visitTime);
    }

    public String getStartTimeString() {
        return String.format(Locale.getDefault(), "%02d:%02d", startTimeHour, startTimeMin);
    }

    public String getEndTimeString() {
        return String.format(Locale.getDefault(), "%02d:%02d", endTimeHour, endTimeMin);
    }

    public String getContactString() {
        return "Kontakt: " + (contactName.equals("") ? "" : contactName + ", ") + contactTel;
    }

    public String getTimeString() {
        return String.format(
                Locale.getDefault(),
                "Idősáv: %02d:%02d - %02d:%02d",
                startTimeHour,
                startTimeMin,
                endTimeHour,
                endTimeMin
        );
    }

    public boolean isReady() {
        return visitTime > 0;
    }

    public boolean isStateGiven() {
        return visitTime != 0;
    }
}
