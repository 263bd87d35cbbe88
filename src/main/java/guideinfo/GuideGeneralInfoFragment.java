/*
 * A dialog fragment that shows a guide's general info panel. onCreate reads the guide id from the
 * "KY_DATA" argument and registers the fragment through TripHelper. onCreateView inflates the
 * layout and builds the binding by hand, requiring four child views and throwing if any is
 * missing. onViewCreated sets the top bar margin, wires the back bar's secondary icon (code 29),
 * and starts a DispatchTask (code 9) on the IO thread. The binding is cleared in onDestroy.
 */
package guideinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import toolbar.BackBarBinding;
import app.dialog.BaseAlertDialogFragment;
import app.task.TaskExecutor;
import app.login2.MultiActionClickListener;
import app.support.TripHelper;
import app.guide.view.DispatchTask;
import androidx.viewbinding.ViewBindings;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBase;

public class GuideGeneralInfoFragment extends BaseAlertDialogFragment
{
    public GuideGeneralInfoBinding binding;

    public int guideId;

    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read through TripHelper.getIntOrDefault, which also covers a missing arguments bundle or
        // key.
        guideId = TripHelper.getIntOrDefault(getArguments(), "KY_DATA");
        TripHelper.registerChildFragmentListener(this);
    }

    @Override
    public final View onCreateView(
        @NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup container,
        @Nullable final Bundle savedInstanceState)
    {
        final View view = inflater.inflate(
            R.layout.guide_general_info_panel_list_activity_guide_activity,
            container,
            false);
        // Id of the required child currently looked up, reported if it is missing
        int missingId = R.id.backInc;
        final View backView = ViewBindings.findChildViewById(view, R.id.backInc);
        if (backView != null)
        {
            final BackBarBinding back = BackBarBinding.bind(backView);
            // missingId is moved forward before each lookup. So when a check fails it names
            // exactly the absent child; for example, a missing titleDescription is reported under
            // that id.
            missingId = R.id.search_article_container;
            // The search container is only checked for presence; it is not kept in the binding.
            if ((FragmentContainerView) ViewBindings.findChildViewById(view, R.id.search_article_container) != null)
            {
                missingId = R.id.titleDescription;
                final TextViewStyleBase titleDescription =
                    (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.titleDescription);
                if (titleDescription != null)
                {
                    missingId = R.id.top_bar_layout;
                    final FrameLayout topBarLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.top_bar_layout);
                    if (topBarLayout != null)
                    {
                        // The inflated root must be a LinearLayout, because it is cast here and
                        // becomes the binding's root.
                        final LinearLayout root = (LinearLayout) view;
                        binding = new GuideGeneralInfoBinding(root, back, titleDescription, topBarLayout);
                        return root;
                    }
                }
            }
        }

        final String resourceName = view.getResources().getResourceName(missingId);
        // The failure reports the full resource name from getResourceName, in package:id/entry
        // form.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Drops the binding's view references once the fragment is destroyed.
        binding = null;
    }

    @Override
    public final void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The binding is non-null here, because onCreateView either assigned it or threw.
        BaseInAppActivity.setupTopMarginOnly((FrameLayout) binding.topBarLayout);
        ((IconTextView) ((BackBarBinding) binding.back).secondary).setOnClickListener(new MultiActionClickListener(this, 29));
        // The DispatchTask runs off the main thread, after the back button handler is in place.
        TaskExecutor.runOnIoThread(new DispatchTask(this, 9));
    }
}
