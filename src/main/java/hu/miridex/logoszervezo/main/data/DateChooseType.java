/*
 * Five plain constants: start and end pairs for two kinds, plus TOUR.
 */
package hu.miridex.logoszervezo.main.data;

public enum DateChooseType {
    FUEL_START,
    FUEL_END,
    SERVICE_START,
    SERVICE_END,
    TOUR
}
