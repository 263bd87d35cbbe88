/*
 * Carries the texts and settings of an upselling offer read from a notification's metadata map,
 * and passes it between Android components as a Parcelable. Instances come from the map through
 * NotificationMessage.toUpsellingData or from a Parcel through CREATOR, and writeToParcel and the
 * Parcel constructor must keep the same field order. equals and hashCode use only the document
 * snapshot id, while areContentsTheSame also compares every text field and the read flag.
 */
package app.notification.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;
import java.util.Objects;

public class UpsellingData implements Parcelable {
    public static final Creator<UpsellingData> CREATOR = new Creator<UpsellingData>() {
        @Override
        public UpsellingData createFromParcel(Parcel parcel) {
            return new UpsellingData(parcel);
        }

        @Override
        public UpsellingData[] newArray(int i) {
            return new UpsellingData[i];
        }
    };

    private final String documentSnapshotId;
    private String action_button_text;
    private String cancel_button_text;
    private String email_body;
    private String email_return_address;
    private String email_subject;
    private String offer_text_html;
    private String valid_from;
    private String valid_to;
    private boolean isRead;
    private String response_url;

    /**
     * metadata must be non-null; missing keys leave fields null. Values are taken as Strings, so a
     * non-String value in the raw map from toUpsellingData throws ClassCastException here, which
     * that caller turns into null.
     */
    public UpsellingData(Map<String, String> metadata, String documentSnapshotId, boolean isRead) {
        this.action_button_text = metadata.get("action_button_text");
        this.cancel_button_text = metadata.get("cancel_button_text");
        this.email_body = metadata.get("email_body");
        this.email_return_address = metadata.get("email_return_address");
        this.email_subject = metadata.get("email_subject");
        this.offer_text_html = metadata.get("offer_text_html");
        this.valid_from = metadata.get("valid_from");
        this.valid_to = metadata.get("valid_to");
        this.response_url = metadata.get("response_url");

        this.documentSnapshotId = documentSnapshotId;
        this.isRead = isRead;
    }

    public UpsellingData(Parcel parcel) {
        // Reads in exactly the order writeToParcel writes: snapshot id, the eight offer strings,
        // the read flag as an int, then response_url. Moving a field on one side only shifts every
        // later field.
        documentSnapshotId = parcel.readString();

        action_button_text = parcel.readString();
        cancel_button_text = parcel.readString();
        email_body = parcel.readString();
        email_return_address = parcel.readString();
        email_subject = parcel.readString();
        offer_text_html = parcel.readString();
        valid_from = parcel.readString();
        valid_to = parcel.readString();
        // 1 means read; any other value reads as unread.
        isRead = parcel.readInt() == 1;
        response_url = parcel.readString();
    }

    /**
     * Unlike equals, this compares every field, so a diffing list can see that an item with the
     * same snapshot id changed its texts or read state.
     */
    public boolean areContentsTheSame(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        UpsellingData data = (UpsellingData) obj;
        return isRead == data.isRead
                && Objects.equals(documentSnapshotId, data.documentSnapshotId)
                && Objects.equals(action_button_text, data.action_button_text)
                && Objects.equals(cancel_button_text, data.cancel_button_text)
                && Objects.equals(email_body, data.email_body)
                && Objects.equals(email_return_address, data.email_return_address)
                && Objects.equals(email_subject, data.email_subject)
                && Objects.equals(offer_text_html, data.offer_text_html)
                && Objects.equals(valid_from, data.valid_from)
                && Objects.equals(valid_to, data.valid_to)
                && Objects.equals(response_url, data.response_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UpsellingData that = (UpsellingData) o;
        // Identity is the snapshot id alone, matching hashCode, so two offers for the same
        // document are equal even if their texts differ.
        return Objects.equals(documentSnapshotId, that.documentSnapshotId);
    }

    public String getAction_button_text() {
        return action_button_text;
    }

    public String getCancel_button_text() {
        return cancel_button_text;
    }

    public String getDocumentSnapshotId() {
        return documentSnapshotId;
    }

    public String getEmail_body() {
        return email_body;
    }

    public String getEmail_return_address() {
        return email_return_address;
    }

    public String getEmail_subject() {
        return email_subject;
    }

    public String getOffer_text_html() {
        return offer_text_html;
    }

    public String getResponse_url() {
        return this.response_url;
    }

    public String getValid_from() {
        return valid_from;
    }

    public String getValid_to() {
        return valid_to;
    }

    @Override
    public int hashCode() {
        return Objects.hash(documentSnapshotId);
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * The only setter; changing the read flag leaves equals and hashCode unchanged but makes
     * areContentsTheSame report a difference.
     */
    public void setRead(boolean read) {
        isRead = read;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(documentSnapshotId);

        parcel.writeString(action_button_text);
        parcel.writeString(cancel_button_text);
        parcel.writeString(email_body);
        parcel.writeString(email_return_address);
        parcel.writeString(email_subject);
        parcel.writeString(offer_text_html);
        parcel.writeString(valid_from);
        parcel.writeString(valid_to);
        // The boolean is stored as 1 or 0 to match the readInt check in the Parcel constructor.
        parcel.writeInt(isRead ? 1 : 0);
        parcel.writeString(response_url);
    }
}
