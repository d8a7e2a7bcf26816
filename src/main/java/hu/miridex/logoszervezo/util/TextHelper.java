package hu.miridex.logoszervezo.util;

import android.util.Patterns;

public class TextHelper {

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A vehicle id (a plate) may hold only letters, digits and '-'.
     */
    public static boolean isVehicleIdValid(String vehicleId) {
        return vehicleId.matches("[\\p{L}\\p{N}-]+");
    }
}
