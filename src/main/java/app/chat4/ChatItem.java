/*
 * A chat list row: a ChatMessage plus a key and per-row display state such as grouping, bubble
 * shape, labels and flags. Identity and content are kept apart for list diffing. equals and
 * hashCode use only the key, ignoring case. areContentsTheSame compares every field, so a row
 * whose key stays the same but whose display changes is rebound rather than replaced. Copies made
 * by clone and cloneAll keep the key, the message part, plainText and changeType. The item's other
 * own fields go back to their defaults. A parcel carries only the key and the image file name.
 */
package app.chat4;

import android.text.Html;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.firestore.DocumentChange;

import app.chat.data.ChatMessage;
import app.model2.Place2;
import app.parcel.ParcelableCreator;
import app.util3.AppUtils;

import java.util.ArrayList;
import java.util.Objects;

import search2.ResultList;

import ui.listadapter.DiffItem;

public final class ChatItem extends ChatMessage implements DiffItem, Parcelable {
    /**
     * writeToParcel writes only key and imageFileName, so those are the only two values a
     * parcelled item brings back.
     */
    public static final Creator<ChatItem> CREATOR = (Creator) new ParcelableCreator(22);
    public              String            key;
    public              Place2            place;
    public              boolean           deleted;
    public              String            details;
    /**
     * Carried into every copy made by clone and cloneAll, unlike the other row flags.
     */
    public              DocumentChange.Type changeType;
    public              boolean expanded;
    public              boolean highlighted;
    public              boolean pinned;
    public              boolean archived;
    public              int     count;
    public              int     order;
    public              String  note;
    public              boolean starred;
    public              boolean hidden;
    public String  content;
    public String  subtitle;
    public boolean read;
    public boolean sent;
    /** Row state set by ChatViewModel when it builds the list. */
    public String lastMessage;
    public String creatorName;
    public boolean creatorIsLeader;
    public boolean liked;
    public String timeLabel;
    public String label;
    public boolean isDateHeader;
    public boolean isMine;
    /** Same sender as the message before. */
    public boolean grouped;
    public boolean showAvatar;
    /** Corner shape of the bubble in its group: 1 alone, 2 first, 3 middle, 4 last. */
    public int bubbleStyle;
    public int voyageId;
    public boolean enabled;
    public boolean initialLoad;
    /** The welcome row at the top of an agent thread. */
    public boolean isWelcomeHeader;
    /** The message text without its markup ("" for none); the list picks the compact bubble from it. */
    public String plainText = "";
    /** The bubble uses the full-width layout. */
    public boolean fullLayout;
    /** Set once the bubble's picture has loaded. */
    public boolean pictureLoaded;
    /** Id of the picture shown in the bubble. */
    public int imageId;
    /** The likes row is hidden for this message. */
    public boolean hideLikes;

    /**
     * Leaves plainText at "" and every message field at its superclass default.
     */
    public ChatItem(String key) {
        deleted = false;
        this.key = key;
    }

    /**
     * plainText is the HTML of source.text reduced to text, e.g. "<b>Hi</b>" becomes "Hi". A null
     * text leaves it at "".
     */
    public ChatItem(String key, ChatMessage source) {
        super(source);
        deleted = false;
        this.key = key;
        if (source.text != null) {
            plainText = Html.fromHtml(source.text, Html.FROM_HTML_MODE_LEGACY).toString();
        }
    }

    public ChatItem() {
    }

    /**
     * A null result list gives a new empty list. Otherwise every element must be a ChatItem or the
     * cast throws. The copies keep the source order, and the returned list is new, so changing it
     * does not touch docs.items.
     */
    public static ArrayList cloneAll(ResultList docs) {
        if (docs == null) {
            return new ArrayList();
        }
        final ArrayList items = docs.items;
        final ArrayList holder = new ArrayList(items.size());
        for (final Object o : items) {
            final ChatItem doc = (ChatItem) o;
            // copies only the message part of the source; the key is passed separately
            final ChatItem next = new ChatItem(doc.key, doc.superClone());
            next.changeType = doc.changeType;
            holder.add(next);
        }
        return holder;
    }

    /**
     * Builds the copy through the (key, message) constructor, so plainText is recomputed from the
     * copied text. Row flags such as grouped or bubbleStyle start again at their defaults.
     */
    @Override
    public final ChatMessage clone() {
        final ChatItem item = new ChatItem(key, super.clone());
        item.changeType = changeType;
        return item;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Case-insensitive on the key, e.g. keys "Abc" and "aBC" are equal. This matches hashCode, so
     * such items collide in hash sets and maps.
     */
    @Override
    public final boolean equals(Object icon) {
        return icon instanceof ChatItem && AppUtils.nonNullOr(key, "").equalsIgnoreCase(((ChatItem) icon).key);
    }

    /**
     * Unlike equals, this compares the key case-sensitively, so "Abc" against "abc" counts as the
     * same item with changed content. Every field added to this class has to be listed here too,
     * or the list will not refresh when only that field changes.
     */
    @Override
    public final boolean areContentsTheSame(Object icon) {
        if (icon == null || icon.getClass() != ChatItem.class) return false;
        final ChatItem next = (ChatItem) icon;
        return super.areContentsTheSame(icon) && deleted == next.deleted &&
                expanded == next.expanded &&
                highlighted == next.highlighted &&
                count == next.count &&
                sent == next.sent &&
                read == next.read &&
                Objects.equals(key, next.key) && Objects.equals(content, next.content) &&
                Objects.equals(subtitle, next.subtitle) &&
                Objects.equals(details, next.details) &&
                order == next.order && Objects.equals(place, next.place) &&
                Objects.equals(changeType, next.changeType) &&
                pinned == next.pinned &&
                archived == next.archived &&
                Objects.equals(note, next.note) &&
                starred == next.starred &&
                hidden == next.hidden &&
                Objects.equals(lastMessage, next.lastMessage) &&
                Objects.equals(creatorName, next.creatorName) &&
                creatorIsLeader == next.creatorIsLeader &&
                liked == next.liked &&
                Objects.equals(timeLabel, next.timeLabel) &&
                Objects.equals(label, next.label) &&
                isDateHeader == next.isDateHeader &&
                isMine == next.isMine &&
                grouped == next.grouped &&
                showAvatar == next.showAvatar &&
                bubbleStyle == next.bubbleStyle &&
                voyageId == next.voyageId &&
                enabled == next.enabled &&
                initialLoad == next.initialLoad &&
                isWelcomeHeader == next.isWelcomeHeader &&
                Objects.equals(plainText, next.plainText) &&
                fullLayout == next.fullLayout &&
                pictureLoaded == next.pictureLoaded &&
                imageId == next.imageId &&
                hideLikes == next.hideLikes;
    }

    @Override
    public final int hashCode() {
        // Uses only the key, ignoring case, to agree with equals.
        return AppUtils.hashIgnoreCase(key);
    }

    /**
     * Objects.hash on one value is 31 plus that value's hashCode, so a null key gives 31. It is
     * case-sensitive, unlike equals.
     */
    @Override
    public final int id() {
        return Objects.hash(key);
    }

    /**
     * Every other field, including the whole message body apart from imageFileName, is lost across
     * a parcel.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(key);
        out.writeString(imageFileName);
    }

    /**
     * Gives the static cloneAll the plain ChatMessage copy from the superclass. Calling
     * doc.clone() would run this class's override and build an extra ChatItem.
     */
    private ChatMessage superClone() {
        return super.clone();
    }
}
