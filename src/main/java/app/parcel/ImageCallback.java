package app.parcel;

import android.view.View;

import com.google.firebase.auth.FirebaseAuth;

import java.io.IOException;

import app.image.ImageViewController;
import app.location5.LocationFlowCallbacks;
import app.widget.ImageLoadCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import util.AppUtils;

/**
 * Image-load callback of the row and card holders: when the picture is there the holder's image
 * is shown, when its load is cancelled (no picture) the image is hidden, and where the card has a
 * fallback icon (transport logo, hotel) the icon takes its place. kind names the holder:
 * 2 POI row photo, 12 trip row photo, 24 accommodation header, 25 cruise photo, 26 hotel card
 * photo, 27 transport logo, 29 browser picture row.
 * Kind 6 is the splash's notification-permission flow: granted, declined or refused, the splash goes on.
 * Kind 23 is the HTTP callback of the chat link's Firebase token request: a returned token signs
 * the user in.
 */
public final class ImageCallback implements ImageLoadCallback, Callback, LocationFlowCallbacks {

    public final Object holder;
    public final int kind;

    public ImageCallback(Object holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onLoadStart() {
        show(true);
    }

    @Override
    public boolean cancelLoad() {
        show(false);
        return false;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try (ResponseBody body = response.body()) {
            String token = body == null ? null : body.string();
            if (response.isSuccessful() && !AppUtils.isBlank(token)) {
                FirebaseAuth.getInstance().signInWithCustomToken(token);
            }
        }
    }

    @Override
    public void onStart() {
        proceed();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        proceed();
    }

    @Override
    public void onStop() {
        proceed();
    }

    @Override
    public void onDestroy() {
    }

    private void proceed() {
        if (kind == 6) {
            ((com.velbevik.view.splashscreen.SplashScreenFragment) holder).proceedToNextScreen();
        }
    }

    private void show(boolean visible) {
        int image = visible ? View.VISIBLE : View.GONE;
        switch (kind) {
            case 2:
                setVisible((ImageViewController) ((photo.PhotoHolder) holder).imageController, image);
                break;
            case 12:
                setVisible(((trip.list.TripItemViewHolder) holder).photoHolder, image);
                break;
            case 24:
                setVisible(((app.flights.ui.AccommodationHolder) holder).headerImage, image);
                break;
            case 25:
                setVisible(((app.flights.ui.CruiseHolder) holder).airportPhoto, image);
                break;
            case 26: {
                app.flights.ui.HotelCardHolder card = (app.flights.ui.HotelCardHolder) holder;
                setVisible(card.imageController, image);
                break;
            }
            case 27: {
                app.flights.ui.FlightTransportViewHolder card = (app.flights.ui.FlightTransportViewHolder) holder;
                card.transportLogoView.setVisibility(image);
                card.transportIconView.setVisibility(visible ? View.GONE : View.VISIBLE);
                break;
            }
            case 29:
                setVisible(((app.guides.browser.PictureRowHolder) holder).pictureLoader, image);
                break;
            case 30:
                setVisible(((journal.holder.JournalViewHolder) holder).photoHolder, image);
                break;
            default:
                break;
        }
    }

    private static void setVisible(ImageViewController controller, int visibility) {
        if (controller != null) {
            controller.setVisibility(visibility);
        }
    }
}
