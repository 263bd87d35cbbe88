/*
 * A contact row: a user profile copied from a source, plus the email and verified, blocked and
 * muted flags. equals uses only the email, ignoring case. areContentsTheSame and hashCode also
 * take in the premium, visibility, verified, blocked and rank values. The five-argument
 * constructor fills the conversation fields from the email and the verify flag.
 */
package app.chat4;

import java.util.Objects;

import app.chat.data.UserProfile;
import app.util3.AppUtils;

public final class ChatUser extends app.chat4.UserProfile {
    public final String  email;
    public       boolean isVerified;
    public       boolean isBlocked;
    public       boolean isMuted;

    public ChatUser(String email) {
        this.email = email;
    }

    public ChatUser(String email, UserProfile source, boolean isVisible, int convoID, boolean verify) {
        super(convoID, source.firstName, source.lastName, source.userName, source.uid, source.hasLoggedIn, source.threads);
        this.email = email;
        this.isVisible = isVisible;
        isVerified = verify;
        // The list's click handler reads the row's thread under these names: the wall row (verify
        // true) opens its own thread, a traveller's row looks the thread up first.
        hasConversation = verify;
        conversationId = email;
    }

    /**
     * Going back through the five-argument constructor passes id() as convoID and isVerified as
     * verify. The copy's hasConversation therefore equals isVerified, and its conversationId is
     * the email. isFriend and isBlocked are copied by hand afterwards.
     */
    @Override
    public final ChatUser clone() {
        final ChatUser next = new ChatUser(email, super.clone(), isVisible, id(), isVerified);
        next.isFriend = isFriend;
        next.isBlocked = isBlocked;
        return next;
    }

    @Override
    public final boolean equals(Object icon) {

        return icon instanceof ChatUser && AppUtils.nonNullOr(email, "").equalsIgnoreCase(((ChatUser) icon).email);
    }

    /**
     * Here the email is compared case-sensitively, while equals ignores case.
     */
    @Override
    public final boolean areContentsTheSame(Object icon) {
        if (icon == null || icon.getClass() != ChatUser.class) return false;
        final ChatUser other = (ChatUser) icon;
        return super.areContentsTheSame(icon) && isPremium == other.isPremium && this.isVisible == other.isVisible && isVerified == other.isVerified && isBlocked == other.isBlocked && Objects.equals(email, other.email) && rank == other.rank;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(super.hashCode(), email, isPremium, this.isVisible, isVerified, isBlocked, rank);
    }
}
