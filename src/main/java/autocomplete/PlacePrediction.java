/*
 * Plain holder for one prediction: its place id and two row texts.
 */
package autocomplete;

public final class PlacePrediction {

    public String placeId;
    public String primaryText;
    public String secondaryText;

    @Override
    public final String toString() {
        return primaryText.toString();
    }
}
