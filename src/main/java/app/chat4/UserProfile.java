package app.chat4;

import java.util.Map;

/**
 * A fellow traveller as the contact and chat lists show them: the chat profile plus the list
 * flags (tour leader or participant header, premium badge in the rank colour, friend) and the
 * id of the conversation already open with them, if any.
 */
public class UserProfile extends app.chat.data.UserProfile {
    public boolean isPremium;
    public boolean isVisible;
    public boolean isFriend;
    public int rank;
    public boolean hasConversation;
    public String conversationId;

    public UserProfile() {
    }

    public UserProfile(int viewId, String firstName, String lastName, String userName, String uid,
                       Map<String, Boolean> hasLoggedIn, Map<String, Map<String, Object>> threads) {
        super(viewId, firstName, lastName, userName, uid, hasLoggedIn, threads);
    }
}
