package hu.miridex.logoszervezo.util;

import android.content.Context;

public class ConvertHelper {

    /**
     * Converts density-independent pixels to screen pixels by the screen's density.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
