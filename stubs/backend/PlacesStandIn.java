// Stand-in for Google's Places server, which can't be reached: a PlacesClient (the Places library's interface) that
// answers the two calls the app makes, findAutocompletePredictions and fetchPlace, from the places held here (a test
// adds them). A prediction is every place whose name holds the typed text, ignoring case; a fetch returns the place
// of that id, or fails with NOT_FOUND as the server does. Tests hand it out where the app calls Places.createClient.
package backend;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.api.net.PlacesStatusCodes;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlacesStandIn {

    /** The places the server knows; each needs an id and a display name. */
    public static final List<Place> places = new CopyOnWriteArrayList<>();

    private PlacesStandIn() {
    }

    /** A client of this server. Calls the app doesn't make throw UnsupportedOperationException. */
    public static PlacesClient client() {
        return (PlacesClient) Proxy.newProxyInstance(PlacesClient.class.getClassLoader(), new Class<?>[] {PlacesClient.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "findAutocompletePredictions":
                            return Tasks.forResult(predictions((FindAutocompletePredictionsRequest) args[0]));
                        case "fetchPlace":
                            return fetch((FetchPlaceRequest) args[0]);
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "PlacesStandIn client";
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    private static FindAutocompletePredictionsResponse predictions(FindAutocompletePredictionsRequest request) {
        String query = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> found = new ArrayList<>();
        for (Place place : places) {
            if (!query.isEmpty() && place.getDisplayName().toLowerCase(Locale.ROOT).contains(query)) {
                String address = place.getFormattedAddress() == null ? "" : place.getFormattedAddress();
                found.add(AutocompletePrediction.builder(place.getId()).setPrimaryText(place.getDisplayName())
                        .setSecondaryText(address).setFullText(place.getDisplayName() + ", " + address).build());
            }
        }
        return FindAutocompletePredictionsResponse.newInstance(found);
    }

    private static Object fetch(FetchPlaceRequest request) {
        for (Place place : places) {
            if (place.getId().equals(request.getPlaceId())) {
                return Tasks.forResult(FetchPlaceResponse.newInstance(place));
            }
        }
        return Tasks.forException(new ApiException(new Status(PlacesStatusCodes.NOT_FOUND, "NOT_FOUND")));
    }
}
