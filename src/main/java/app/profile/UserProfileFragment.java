/*
 * Profile header screen with an avatar, a login button and a name field, bound by hand in
 * onCreateView into a UserProfileBinding. Its firstChild, secondChild and thirdChild hold those
 * three views. onViewCreated hides the login button, wires a mode 0 ProfileClickListener on the
 * button and a mode 1 listener on the whole row, then starts a mode 0 ProfileLoadTask that decides
 * which views show. A login selection with list id 54 reruns that task, and a message matching 85
 * resets the texts. The logout confirmation's negative button registers a push token through a
 * handler tied to this fragment.
 */
package app.profile;

import androidx.viewbinding.ViewBindings;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.dispatch4.MultiTypeHandler;
import app.event.EventMessage;
import app.login2.LoginSelectionListener;
import app.prefs.UserPrefs;
import app.task.TaskExecutor;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.CircleImageView;
import com.velbevik.view.component.police.ButtonBaseStyle;
import com.velbevik.view.component.police.TextViewStyleBase;

import fragments.ManagedFragment;

public class UserProfileFragment extends ManagedFragment implements LoginSelectionListener {
    public UserProfileBinding binding;

    @Override
    public final void onSelected(int listId, int index) {
        // 54 is the list id ProfileClickListener passes when opening the login dialog, so only
        // that dialog's result triggers a refresh.
        if (listId == 54) {
            TaskExecutor.runOnDiskThread(new ProfileLoadTask(this, 0));
        }
    }

    @Override
    public final void onDataReceived(EventMessage data) {
        if (EventMessage.matches(data, 85)) {
            ((TextViewStyleBase) binding.thirdChild).setHint(R.string.Your_name_or_nickname);
            ((ButtonBaseStyle) binding.secondChild).setText(R.string.Log_in);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_profile_fragment, container, false);
        // Each lookup stores its id in i first, so when a view is missing the exception names the
        // id that failed.
        int i = R.id.iconContactTV;
        CircleImageView iconContactTV = (CircleImageView) ViewBindings.findChildViewById(rootView, i);
        if (iconContactTV != null) {
            i = R.id.loginBtn;
            ButtonBaseStyle loginBtn = (ButtonBaseStyle) ViewBindings.findChildViewById(rootView, i);
            if (loginBtn != null) {
                i = R.id.nameTV;
                TextViewStyleBase nameTV = (TextViewStyleBase) ViewBindings.findChildViewById(rootView, i);
                if (nameTV != null) {
                    LinearLayout rootView1 = (LinearLayout) rootView;
                    binding = new UserProfileBinding(rootView1, iconContactTV, loginBtn, nameTV);
                    return rootView1;
                }
            }
        }
        String name = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing the binding lets the binding null check in ProfileLoadTask skip avatar work
        // after destruction.
        binding = null;
    }

    @Override
    public final void onNegativeBtnClick(int btnId, String source, Object value) {
        super.onNegativeBtnClick(btnId, source, value);
        // The btnId matches the id ProfileClickListener gave the logout alert.
        if (btnId == R.string.Log_out_from_account) {
            UserPrefs.registerPushToken(new MultiTypeHandler(this, 29), getActivity());
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The binding is always set here, because onCreateView either assigns it or throws.
        applySystemMargins((LinearLayout) binding.rootView);

        ((ButtonBaseStyle) binding.secondChild).setVisibility(View.GONE);
        ((ButtonBaseStyle) binding.secondChild).setOnClickListener(new ProfileClickListener(this, 0));
        ((CircleImageView) binding.firstChild).setPaddingHack(1.0f);
        ((LinearLayout) binding.rootView).setOnClickListener(new ProfileClickListener(this, 1));
        // The button stays gone until this task's result decides between showing the login button
        // or the name.
        TaskExecutor.runOnDiskThread(new ProfileLoadTask(this, 0));
    }
}
