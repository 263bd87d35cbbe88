/*
 * Loads profile data off the main thread and applies it to UserProfileFragment's views, in one of
 * two modes set at construction. In mode 0, doInBackground checks the login state. Its
 * onPostExecute then shows the login button when logged out, or hides it, shows the name view and
 * schedules a mode 1 task on the disk thread. In mode 1, doInBackground reads the stored user and
 * returns two strings, the display name and then the id text. onPostExecute puts these into the
 * name view and the avatar. Each UI branch first asks TripHelper.isFragmentUnavailable and does
 * nothing if it returns true.
 */
package app.profile;

import android.content.Context;
import android.view.View;

import app.parcel.BackgroundTask;
import app.poi2.PoiDisplayName;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util3.AppUtils;
import app.util3.UserSessionManager;
import app.widget.ImageLoader;

import com.velbevik.view.component.CircleImageView;
import com.velbevik.view.component.police.ButtonBaseStyle;
import com.velbevik.view.component.police.TextViewStyleBase;

public final class ProfileLoadTask extends BackgroundTask {
    public final int mode;
    public final UserProfileFragment fragment;

    public ProfileLoadTask(UserProfileFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object doInBackground() {
        switch (mode) {
            case 0:
                return UserSessionManager.isLoggedIn(fragment.getContext());
            default:
                Context context = fragment.getContext();
                UserSessionManager sessionManager = UserSessionManager.getInstance(context);
                PoiDisplayName userData = sessionManager.loadUserFromPrefs(context);
                String displayName = userData.displayName;
                // The id becomes text only when it is positive, so an id of 0 or less yields an
                // empty string, which later clears the avatar.
                String str = userData.id > 0 ? android.support.v4.media.a_2.l(userData.id, "", new StringBuilder()) : "";
                return new String[]{displayName, str};
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        switch (mode) {
            case 0:
                Boolean bool = (Boolean) obj;
                UserProfileFragment fragment = this.fragment;
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    // A null result is treated the same as logged out: the button shows and the
                    // name view stays invisible but keeps its space.
                    if (bool == null || !bool.booleanValue()) {
                        ((ButtonBaseStyle) fragment.binding.secondChild).setVisibility(View.VISIBLE);
                        ((TextViewStyleBase) fragment.binding.thirdChild).setVisibility(View.INVISIBLE);
                        return;
                    }
                    ((ButtonBaseStyle) fragment.binding.secondChild).setVisibility(View.GONE);
                    ((TextViewStyleBase) fragment.binding.thirdChild).setVisibility(View.VISIBLE);
                    // Chaining mode 1 here means the name and avatar load only after a session is
                    // confirmed.
                    TaskExecutor.runOnDiskThread(new ProfileLoadTask(fragment, 1));
                    return;
                }
                return;
            default:
                String[] strArr = (String[]) obj;
                fragment = this.fragment;
                // A null array skips the whole update; strArr[0] is the display name and strArr[1]
                // the id text, in the order doInBackground built them.
                if (!TripHelper.isFragmentUnavailable(fragment) && strArr != null) {
                    String str = strArr[1];
                    if (!TripHelper.isFragmentUnavailable(fragment) && fragment.binding != null) {
                        // A blank id text clears the avatar; otherwise, for an id text of " 42 ",
                        // the trim and space removal give the image name 42_cover_img, which is
                        // loaded with the stored user's country and the guide base directory.
                        if (AppUtils.isBlank(str)) {
                            ((CircleImageView) fragment.binding.firstChild).setImageBitmap(null);
                        } else {
                            Context context = ((CircleImageView) fragment.binding.firstChild).getContext();
                            ImageLoader.loadImageAt(str.trim().replaceAll(" ", "") + "_cover_img", UserSessionManager.getInstance(context).loadUserFromPrefs(context).country, (String) GuidePaths.getInstance(context).baseDir, (CircleImageView) fragment.binding.firstChild);
                        }
                    }
                    ((TextViewStyleBase) fragment.binding.thirdChild).setText(strArr[0]);
                    return;
                }
                return;
        }
    }
}
