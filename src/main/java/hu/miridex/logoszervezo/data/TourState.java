/*
 * The three tour phases, each with its title suffix text and title colour resource for display.
 */
package hu.miridex.logoszervezo.data;

import hu.miridex.logoszervezo.R;

public enum TourState {

    NOT_STARTED,
    STARTED,
    CLOSED;

    /**
     * Each constant has its own case, so the default label, which falls into the first case, is
     * reached by no non-null value.
     */
    public String getTitleAftertext() {
        switch (this) {
            default:
            case NOT_STARTED:
                return "";
            case STARTED:
                return "(Folyamatban)";
            case CLOSED:
                return "(Lezárva)";
        }
    }

    public int getTitleColorRes() {
        switch (this) {
            default:
            case CLOSED:
                return R.color.gray;
            case STARTED:
                return R.color.colorAccent;
            case NOT_STARTED:
                return R.color.colorPrimaryDark;
        }
    }
}
