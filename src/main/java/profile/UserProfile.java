package profile;

/** The signed-in user's names, as UserSessionManager stores them. */
public final class UserProfile {
    public String firstName;
    public String lastName;
}
