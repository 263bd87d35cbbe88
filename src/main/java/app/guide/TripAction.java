/*
 * Represents one trip-screen button built by TaltaNixState.buildActions. It carries a title with
 * per-language translations, a url that decides how the button opens, optional document data and a
 * locked flag. List adapters diff these buttons: areContentsTheSame first requires the inherited
 * equals, then compares every field. Instances travel through Parcels.
 */
package app.guide;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Objects;

import app.list2.ListItem;
import app.util3.AppUtils;
import a20.TypedParcelableCreator;

public final class TripAction extends ListItem implements Parcelable {

    public boolean isFunctionality;
    public String title;
    public String symbol;
    public String url;
    public String presignedUrl;
    public String docKey;
    public JSONArray documents;
    public String translationKey;
    public JSONObject translations;
    public boolean locked;

    public TripAction(int id) {
        super(id);
    }

    @Override
    public final boolean areContentsTheSame(Object a2) {
        Class class_ = a2.getClass();
        // Only exact TripAction instances can match. The JSON fields are compared by their string
        // form, so a null field and one whose text is null compare equal.
        if (TripAction.class.equals(class_) && this.equals(a2) == true) {
            TripAction mainTripButton = (TripAction) a2;
            boolean b = this.isFunctionality == mainTripButton.isFunctionality
                    && this.locked == mainTripButton.locked
                    && Objects.equals(String.valueOf(this.documents), String.valueOf(mainTripButton.documents))
                    && Objects.equals(this.translationKey, mainTripButton.translationKey)
                    && Objects.equals(this.title, mainTripButton.title)
                    && Objects.equals(this.symbol, mainTripButton.symbol)
                    && Objects.equals(this.url, mainTripButton.url)
                    && Objects.equals(this.presignedUrl, mainTripButton.presignedUrl)
                    && Objects.equals(this.docKey, mainTripButton.docKey)
                    && Objects.equals(String.valueOf(this.translations), String.valueOf(mainTripButton.translations));
            return b;
        }
        return false;
    }

    public final String localizedTitle() {
        // Picks the translation stored under translationKey, which buildActions sets to the
        // language code. A missing translations object, a missing key or a blank translation all
        // fall back to title.
        final String languageLabel = translations != null && translations.has(translationKey)
                ? translations.optString(translationKey)
                : null;
        if (!AppUtils.isBlank(languageLabel)) return languageLabel;
        return title;
    }

    public final boolean isAboutTrip() {
        String action = url;
        return "mtrip://about_trip".equalsIgnoreCase(action) || id == -14525549;
    }

    public final boolean opensInApp() {
        String action = url;
        // url must be non-null here, since startsWith is called on it. A chatsdk link opens in the
        // app only when it is not locked. Any other link opens in the app unless it is guide
        // documents, contact, trip contact, booking options, an http, deeplink or article link, or
        // a document link.
        return "mtrip://chatsdk".equalsIgnoreCase(action) ? !locked
                : !"mtrip://guide_documents".equalsIgnoreCase(action)
                        && !"mtrip://contact".equalsIgnoreCase(action)
                        && !"mtrip://trip_contact".equalsIgnoreCase(action)
                        && !"mtrip://booking_options".equalsIgnoreCase(action)
                        && !action.startsWith("http")
                        && !action.startsWith("mtrip://deeplink")
                        && !action.startsWith("mtrip://article")
                        && !"mtrip://and_doc".equalsIgnoreCase(action);

    }

    public final boolean isMitelChat() {
        String action = url;
        return "mtrip://mitel_chat".equalsIgnoreCase(action) || id == -14525530;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(
                Integer.valueOf(super.hashCode()), documents, Boolean.valueOf(isFunctionality), title, symbol, url, presignedUrl, docKey, Boolean.FALSE, Boolean.valueOf(locked), translationKey, translations);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int n) {
        // presignedUrl, docKey and locked are not written, so they do not survive a parcel round
        // trip. A null JSON field is written as an empty string. A reader must take the values
        // back in this exact order.
        parcel.writeInt(id);
        parcel.writeString(title);
        parcel.writeString(symbol);
        parcel.writeString(url);
        parcel.writeString(documents != null ? documents.toString() : "");
        parcel.writeString(translations != null ? translations.toString() : "");
        parcel.writeInt(isFunctionality ? 1 : 0);
        parcel.writeString(translationKey);
    }

    public static final Parcelable.Creator<TripAction> CREATOR = new TypedParcelableCreator(3);
}
