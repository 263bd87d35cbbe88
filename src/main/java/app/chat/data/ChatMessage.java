/*
 * Holds one chat message as mapped to and from a Firestore message document, with a copy
 * constructor, a field-by-field content comparison and a matching hash. The copy constructor,
 * areContentsTheSame and hashCode each cover all eleven instance fields, so a new field must be
 * added to all three.
 */
package app.chat.data;

import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;
import java.util.Objects;

public class ChatMessage {
    /**
     * These are the values for type; the default 0 makes a fresh message a text message.
     */
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_TEXT = 0;
    /**
     * When createdAt is null at write time, Firestore fills in the server's time. The local object
     * keeps null until the document is read back.
     */
    @ServerTimestamp
    public Date createdAt;
    public String creatorID;
    public String text;
    public String imageFileName;
    /**
     * Messages built with the no-argument constructor start with "traveler".
     */
    public String userType = "traveler";
    public String deviceInfo;
    public boolean delivered;
    public int type;
    public int voyageID;
    public int likesCount = 0;
    /**
     * updateUploadStatus in the thread classes sets this to 1 in the stored document.
     */
    public long uploaded = 0L;

    /**
     * References are copied, so createdAt is the same Date object as in original.
     */
    public ChatMessage(ChatMessage original) {
        this.text = original.text;
        this.creatorID = original.creatorID;
        this.delivered = original.isDelivered();
        this.type = original.type;
        this.createdAt = original.createdAt;
        this.imageFileName = original.imageFileName;
        this.setUploaded(original.getUploaded());
        this.setLikesCount(original.getLikesCount());
        this.setVoyageID(original.getVoyageID());
        this.setUserType(original.getUserType());
        this.setDeviceInfo(original.getDeviceInfo());
    }

    @Override
    public ChatMessage clone() {
        return new ChatMessage(this);
    }

    /**
     * Firestore's object mapping needs this constructor to build messages from documents.
     */
    public ChatMessage() {
    }

    /**
     * Compares contents, not identity. A null, or an instance of another class including a
     * subclass, never matches. equals() keeps Object's identity comparison.
     */
    public boolean areContentsTheSame(Object other) {
        if (other == null || this.getClass() != other.getClass()) {
            return false;
        }
        ChatMessage that = (ChatMessage) other;
        return this.delivered == that.delivered && this.type == that.type && this.likesCount == that.likesCount && this.uploaded == that.uploaded && this.voyageID == that.voyageID && Objects.equals(this.createdAt, that.createdAt) && Objects.equals(this.creatorID, that.creatorID) && Objects.equals(this.userType, that.userType) && Objects.equals(this.text, that.text) && Objects.equals(this.imageFileName, that.imageFileName) && Objects.equals(this.deviceInfo, that.deviceInfo);
    }

    public Date getCreatedAt() {
        return this.createdAt;
    }

    public String getCreatorID() {
        return this.creatorID;
    }

    public String getDeviceInfo() {
        return this.deviceInfo;
    }

    public String getImageFileName() {
        return this.imageFileName;
    }

    public int getLikesCount() {
        return this.likesCount;
    }

    public String getText() {
        return this.text;
    }

    public int getType() {
        return this.type;
    }

    public long getUploaded() {
        return this.uploaded;
    }

    public String getUserType() {
        return this.userType;
    }

    public int getVoyageID() {
        return this.voyageID;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.createdAt, this.creatorID, this.delivered, this.text, this.type, this.likesCount, this.uploaded, this.imageFileName, this.voyageID, this.userType, this.deviceInfo);
    }

    public boolean isDelivered() {
        return this.delivered;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatorID(String creatorID) {
        this.creatorID = creatorID;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUploaded(long uploaded) {
        this.uploaded = uploaded;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setVoyageID(int voyageID) {
        this.voyageID = voyageID;
    }
}
