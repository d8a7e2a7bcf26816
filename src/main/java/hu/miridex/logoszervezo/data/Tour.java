/*
 * Mutable model of one tour, holding its ordered places plus driver, vehicle and timing data. Tour
 * progress is read from startTime and endTime, and place progress from each Place's visitTime. The
 * helpers below look only at those fields, never at the state strings.
 */
package hu.miridex.logoszervezo.data;

import java.util.ArrayList;

public class Tour {

    public ArrayList<Place> places;
    public String state, comment, driverId, vehicleId, name, id, dateKey;
    public boolean extraLongTour;
    public long startTime, endTime;
    public PlaceInfo placeInfo;

    public Tour(String id, String dateKey) {
        this.id = id;
        this.dateKey = dateKey;
        places = new ArrayList<>();
    }

    public void addPlace(Place place) {
        places.add(place);
    }

    /**
     * Zero means unset: no startTime gives NOT_STARTED, a start without an endTime gives STARTED,
     * and both set gives CLOSED.
     */
    public TourState getTourState() {
        if (startTime == 0) {
            return TourState.NOT_STARTED;
        } else if (endTime == 0) {
            return TourState.STARTED;
        }
        return TourState.CLOSED;
    }

    public ArrayList<Integer> getOpenPlaceIndices() {
        ArrayList<Integer> indices = new ArrayList<>();
        for (Place place : places) {
            if (place.visitTime == 0) {
                indices.add(places.indexOf(place));
            }
        }
        return indices;
    }

    public boolean hasOpenPlaces() {
        for (Place place : places) {
            if (place.visitTime == 0) {
                return true;
            }
        }
        return false;
    }

    public int getReadyPlacesCount() {
        int count = 0;
        for (Place place : places) {
            if (place.isReady()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Dismissed places count here too: visitTimes 0, -1 and 5000 give one open index, one ready
     * place and two statused places out of three.
     */
    public int getStatusedPlacesCount() {
        int count = 0;
        for (Place place : places) {
            if (place.isStateGiven()) {
                count++;
            }
        }
        return count;
    }

    public int getPlacesCount() {
        return places.size();
    }
}
