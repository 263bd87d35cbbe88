/*
 * Formats the thread key for a user and a group, so userId 7 and groupId 3 give "user_7_group_3".
 */
package app.remote;

import app.config.ImageUrls;
import app.util.AppHelpers;

public abstract class UserGroupKeys extends AppHelpers {
    public static String formatGroupKey(final int userId, final int groupId) {
        return String.format(ImageUrls.US_LOCALE, "user_%d_group_%d", userId, groupId);
    }
}
