/*
 * Holds one chat user's profile for a diffing list adapter and tells whether the user holds role 2
 * in a thread. A profile is built either with every field or from a ChatThread, which fills only
 * uid. id() gives the adapter its row id from viewId, while areContentsTheSame decides whether a
 * row's content differs. The public fields and the setters change the same state, so either route
 * affects equality and hashing.
 */
package app.chat.data;

import java.util.Map;
import java.util.Objects;

import app.util3.AppUtils;
import ui.listadapter.DiffItem;

/**
 * Two notions of sameness live here. equals and hashCode use only the uid, ignoring case.
 * areContentsTheSame uses the profile fields and ignores viewId, which only id() exposes.
 */
public class UserProfile implements DiffItem {
    private int viewId;
    public String firstName;
    public String lastName;
    public String userName;
    public String uid;
    public Map<String, Boolean> hasLoggedIn;

    public Map<String, Map<String, Object>> threads;

    public UserProfile(int viewId, String firstName, String lastName, String userName, String uid, Map<String, Boolean> hasLoggedIn, Map<String, Map<String, Object>> threads) {
        this.viewId = viewId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.userName = userName;
        this.uid = uid;
        this.hasLoggedIn = hasLoggedIn;
        this.threads = threads;
    }

    @Override
    public UserProfile clone() {
        // Shallow copy: the clone shares the same hasLoggedIn and threads maps, so changing a map
        // through one profile shows in the other.
        return new UserProfile(viewId,firstName,lastName,userName,uid,hasLoggedIn,threads);
    }

    public UserProfile() {}

    /**
     * Leaves every field but uid null and viewId at 0, so such a profile still matches others
     * through equals, which looks only at uid.
     */
    public UserProfile(ChatThread chatThread) {
        this.uid = chatThread.voyageID;
    }

    @Override
    public boolean areContentsTheSame(Object o) {
        // Requires the exact same class, so a subclass instance never matches; unlike equals, uid
        // is compared here with case.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserProfile v = (UserProfile) o;
        return Objects.equals(firstName, v.firstName)
                && Objects.equals(lastName, v.lastName)
                && Objects.equals(userName, v.userName)
                && Objects.equals(uid, v.uid)
                && Objects.equals(threads, v.threads)
                && Objects.equals(hasLoggedIn, v.hasLoggedIn);
    }

    @Override
    public boolean equals(Object oLU) {
        if (oLU instanceof UserProfile){
            // An argument whose uid is null never matches, since equalsIgnoreCase returns false
            // for null.
            return AppUtils.nonNullOr(uid,"").equalsIgnoreCase(((UserProfile) oLU).uid);
        }
        return false;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Map<String, Map<String, Object>> getThreads() {
        return threads;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public int hashCode() {
        return AppUtils.hashIgnoreCase(uid);
    }

    @Override
    public int id() {
        return viewId;
    }

    /**
     * Looks up the inner map stored under uid, then reads the value stored under that same uid
     * inside it. Only a value whose text parses to 2 gives true; a missing map or value gives
     * false, and a value that is not a whole number makes Long.valueOf throw
     * NumberFormatException.
     */
    public boolean isTourLeader(String uid) {
        if (threads != null) {
            Map<String, Object> thread =  threads.get(uid);
            if (thread != null) {
                Object role = thread.get(uid);
                if (role == null) {
                    return false;
                }
                long roleVal = Long.valueOf(role.toString());
                return roleVal == 2;
            } else{
                return false;
            }
        }
        return false;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setThreads(Map<String, Map<String, Object>> threads) {
        this.threads = threads;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
