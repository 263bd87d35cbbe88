/*
 * Tells the user that flight check-in opens a given number of hours before departure. onCreate
 * reads that number from the arguments. onCreateView inflates the layout and builds the binding by
 * hand from views looked up by id. onViewCreated applies system margins, wires the back icon and
 * writes the message. The binding is valid from onCreateView until onDestroy clears it.
 */
package app.trip2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBase;

import app.dialog.BaseAlertDialogFragment;
import app.dispatch6.DialogItineraryNameBinding;
import app.guide.sync.GuideSyncHelper;
import app.login2.MultiActionClickListener;
import app.trip2.OnlineCheckingWaitingBinding;

public class OnlineCheckingWaitingDialog extends BaseAlertDialogFragment {
    /**
     * This default of 24 is kept when there are no arguments or no "preCheckingTime" key.
     */
    public int preCheckingTime = 24;
    public OnlineCheckingWaitingBinding binding;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        preCheckingTime = args != null ? args.getInt("preCheckingTime", 24) : 24;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trip_flight_online_checking_waiting_dialog, container, false);
        // i tracks the id currently being looked up, so the exception below names whichever
        // required view was missing.
        int i = R.id.backInc;
        View root = GuideSyncHelper.findViewByIdRecursive(view, R.id.backInc);
        if (root != null) {
            IconTextView iconTextView = (IconTextView) root;
            DialogItineraryNameBinding rootBinding = new DialogItineraryNameBinding(iconTextView, iconTextView, 25);
            i = R.id.messageTV;
            TextViewStyleBase messageTV = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(view, R.id.messageTV);
            if (messageTV != null) {
                // The layout's root must be a FrameLayout. It becomes the binding's root and is
                // returned as the dialog's view.
                FrameLayout linearLayout = (FrameLayout) view;
                binding = new OnlineCheckingWaitingBinding(linearLayout, rootBinding, messageTV, false, 14);
                return linearLayout;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        binding = null;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This depends on the binding built in onCreateView. The back icon, stored as the nested
        // binding's content, gets a MultiActionClickListener in mode 11.
        BaseInAppActivity.setupSystemMargin((FrameLayout) binding.root, new org.apache.commons.io.input.OwnerCallback(this, 23));
        ((IconTextView) ((DialogItineraryNameBinding) binding.first).content).setOnClickListener(new MultiActionClickListener(this, 11));
        // The hour count is passed as a string into the format. For example, 24 gives the message
        // for "24" hours.
        String msg = getString(R.string.Flight_check_in_is_available_STRING_hours_before_departure, preCheckingTime + "");
        ((TextViewStyleBase) binding.second).setText(msg);

    }
}
