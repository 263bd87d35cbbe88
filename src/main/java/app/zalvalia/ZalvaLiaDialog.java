/*
 * Full-screen dialog that inflates the trip import layout and binds its required children by hand.
 * The top bar gets system-inset padding, and the back button gets a click action. newInstance
 * stores a mode in the arguments. The binding field is set only when every required child exists,
 * and onViewCreated relies on it.
 */
package app.zalvalia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;

import app.databinding.FragmentDialogZalvaLiaBinding;
import app.dialog.BaseAlertDialogFragment;
import app.splash.InsetsPaddingHandler;
import app.support.TripHelper;
import app.ui.action.ClickActionListener;
import app.util3.AppUtils;
import androidx.viewbinding.ViewBindings;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;

public class ZalvaLiaDialog extends BaseAlertDialogFragment {

  public FragmentDialogZalvaLiaBinding binding;

  public static void newInstance(int mode, FragmentManager fragmentManager) {
    final ZalvaLiaDialog dialog = new ZalvaLiaDialog();
    // No title, so the layout's own top bar is the only header.
    dialog.setStyle(STYLE_NO_TITLE, R.style.m_theme_top_toolbar_bottom_none);
    final Bundle bundle = new Bundle();
    bundle.putInt("MODE_KEY", mode);
    dialog.setArguments(bundle);
    dialog.show(fragmentManager, ZalvaLiaDialog.class.toString());
  }

  @Override
  public final void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered at creation, before any view exists.
    TripHelper.registerChildFragmentListener(this);
  }

  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
          final Bundle savedInstanceState) {
    AppUtils.setDialogSoftInputMode(this);
    final View view = inflater.inflate(R.layout.trip_import_dialog, container, false);
    final ConstraintLayout root = (ConstraintLayout) view;
    // Each required child is checked in turn; the id of the first missing one is reported
    int missingId = R.id.guide_login_container;
    // Each nested check moves missingId to the next child, so a layout missing headerLogoIV
    // reports headerLogoIV even if later children are also absent.
    if ((FragmentContainerView) ViewBindings.findChildViewById(view, R.id.guide_login_container) != null) {
      missingId = R.id.headerLogoIV;
      if ((AppCompatImageView) ViewBindings.findChildViewById(view, R.id.headerLogoIV) != null) {
        missingId = R.id.loginMainContainerLL;
        final ScrollView loginContainer =
                (ScrollView) ViewBindings.findChildViewById(view, R.id.loginMainContainerLL);
        if (loginContainer != null) {
          missingId = R.id.top_bar_layout;
          final FrameLayout topBar = (FrameLayout) ViewBindings.findChildViewById(view, R.id.top_bar_layout);
          if (topBar != null) {
            // Only the root, the scroll container and the top bar are kept. The container and logo
            // are checked for presence but not stored.
            binding = new FragmentDialogZalvaLiaBinding(root, loginContainer, topBar);
            return root;
          }
        }
      }
    }
    final String resourceName = view.getResources().getResourceName(missingId);
    // A missing child fails view creation at once with the resource name, instead of a null
    // binding failing later.
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public final void onViewCreated(@NonNull final View view,
          @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The top bar is padded down by the status bar's height.
    BaseInAppActivity.setupSystemMargin(getView(), new InsetsPaddingHandler(binding.topBar, 5));
    // The back button is looked up directly rather than through the binding, so the layout must
    // contain backBtn, or this line throws.
    view.findViewById(R.id.backBtn).setOnClickListener(new ClickActionListener(this, 14));
  }

}
