/*
 * Registration dialog that loads a stored country, inflates and checks its form layout, then wires
 * the form and keeps the chosen country in step with user preferences. onCreate reads the country
 * from UserPrefs under "country_c_sp"; onCreateView builds mBinding, which onViewCreated and
 * onLanguageSelected both dereference, so they rely on that order. The country field opens a
 * language picker through GuideClickListener, and a selection returned through onLanguageSelected
 * updates the field, the in-memory country and the stored preference. onDestroy drops the country
 * so the next creation reloads it.
 */
package app.registration;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.databinding.RegisterDialogBinding;
import app.dialog.BaseAlertDialogFragment;
import android.graphics.RenderEffect;
import app.guide.sync.GuideSyncHelper;
import app.guides2.TypedHolder;
import app.language.picker.LanguageSelectionListener;
import app.prefs.UserPrefs;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.EditTextViewOnly;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

import java.util.Locale;

import org.apache.commons.io.input.OwnerCallback;

public class RegisterGuideDialog extends BaseAlertDialogFragment implements LanguageSelectionListener {
    /**
     * Region code as returned by Locale.getCountry, or null when none is stored; null makes the
     * country field fall back to the default locale's region.
     */
    public String country;
    /**
     * Null until onCreateView succeeds; holds the form views found there.
     */
    public RegisterDialogBinding mBinding;

    /**
     * Sets margins for system insets, then fills the form: the country field shows the display
     * name of country, or of the default locale's region when country is null, so a stored "FR"
     * shows "France" under an English locale. The country field uses listener mode 0, the policy
     * text mode 1, and the submit button gets a waiting task.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        OwnerCallback insetsListener = new OwnerCallback(this, 13);
        BaseInAppActivity.setupSystemMargin(getView(), insetsListener);

        ((EditTextViewOnly) mBinding.countryTV).setText((new Locale("", AppUtils.nonNullOr(country, Locale.getDefault().getCountry()))).getDisplayCountry());
        ((EditTextViewOnly) mBinding.countryTV).setEditTextOnClickListener(new GuideClickListener(this, 0));
        ((TextViewStyleBase) mBinding.privacyPolicy).setText(AppUtils.htmlToSpanned(getString(R.string.By_creating_a_LUXE_Profile__you_agree_to_our__Terms___Conditions_and_Privacy_Policy___)));
        ((TextViewStyleBase) mBinding.privacyPolicy).setOnClickListener(new GuideClickListener(this, 1));
        ((WaitingButton) mBinding.waitingSubmitBtn).setWaitingTask(new TypedHolder(this, 11));
        // The blurred backdrop is made visible on every version, but the blur itself is applied
        // only from API 31, where RenderEffect exists; older versions show the view unblurred.
        View blurView = view.findViewById(R.id.blurredIV);
        blurView.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= 31) {
            // Radius 25 in both directions; CLAMP extends the edge pixels instead of leaving
            // transparent borders.
            blurView.setRenderEffect(RenderEffect.createBlurEffect(25f, 25f, android.graphics.Shader.TileMode.CLAMP));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cleared after the superclass call; onCreate reads it again from preferences on the next
        // creation.
        country = null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserPrefs prefs = UserPrefs.getInstance(getContext());
        // When nothing is stored, country is null, so the default-country fallback applies.
        country = prefs.getString("country_c_sp", "");
        // A stored empty string is treated the same as a missing key.
        if ("".equals(country)) {
            country = null;
        }
    }

    /**
     * Inflates without attaching, since the fragment attaches the returned view itself, then looks
     * up each required id in a fixed order. The first id not found is recorded and reported by the
     * NullPointerException below, e.g. with blurredIV present but cityET absent the message ends
     * in the resource name of cityET. Only when every lookup succeeds is mBinding built.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.setDialogSoftInputMode(this);

        View view = inflater.inflate(R.layout.dialog_register_guide, container, false);
        int id;

        View blurredIV = GuideSyncHelper.findViewByIdRecursive(view, R.id.blurredIV);
        if (blurredIV == null) {
            id = R.id.blurredIV;
        } else {
            EditTextFrameLayout cityET = (EditTextFrameLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.cityET);
            if (cityET == null) {
                id = R.id.cityET;
            } else {
                EditTextViewOnly countryTV = (EditTextViewOnly) GuideSyncHelper.findViewByIdRecursive(view, R.id.countryTV);
                if (countryTV == null) {
                    id = R.id.countryTV;
                } else {
                    // dummyInc, submitBtn and subscribeLL must be present for the dialog to open,
                    // although the binding does not receive them.
                    LinearLayout dummyInc = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.dummyInc);
                    if (dummyInc == null) {
                        id = R.id.dummyInc;
                    } else {
                        EditTextFrameLayout emailET = (EditTextFrameLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.emailET);
                        if (emailET == null) {
                            id = R.id.emailET;
                        } else {
                            EditTextFrameLayout firstNameET = (EditTextFrameLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.firstNameET);
                            if (firstNameET == null) {
                                id = R.id.firstNameET;
                            } else {
                                ScrollView formScrollView = (ScrollView) GuideSyncHelper.findViewByIdRecursive(view, R.id.formScrollView);
                                if (formScrollView == null) {
                                    id = R.id.formScrollView;
                                } else {
                                    EditTextFrameLayout lastNameET = (EditTextFrameLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.lastNameET);
                                    if (lastNameET == null) {
                                        id = R.id.lastNameET;
                                    } else {
                                        EditTextFrameLayout passwordET = (EditTextFrameLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.passwordET);
                                        if (passwordET == null) {
                                            id = R.id.passwordET;
                                        } else {
                                            TextViewStyleBase privacyPolicy = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(view, R.id.privacyPolicy);
                                            if (privacyPolicy == null) {
                                                id = R.id.privacyPolicy;
                                            } else {
                                                TextViewStyleBase submitBtn = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(view, R.id.submitBtn);
                                                if (submitBtn == null) {
                                                    id = R.id.submitBtn;
                                                } else {
                                                    LinearLayout subscribeLL = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.subscribeLL);
                                                    if (subscribeLL == null) {
                                                        id = R.id.subscribeLL;
                                                    } else {
                                                        CheckBox subscribeSB = (CheckBox) GuideSyncHelper.findViewByIdRecursive(view, R.id.subscribeSB);
                                                        if (subscribeSB == null) {
                                                            id = R.id.subscribeSB;
                                                        } else {
                                                            TextViewStyleBase titleTV = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(view, R.id.titleTV);
                                                            if (titleTV == null) {
                                                                id = R.id.titleTV;
                                                            } else {
                                                                WaitingButton waitingSubmitBtn = (WaitingButton) GuideSyncHelper.findViewByIdRecursive(view, R.id.waitingSubmitBtn);
                                                                if (waitingSubmitBtn == null) {
                                                                    id = R.id.waitingSubmitBtn;
                                                                } else {
                                                                    // The root and each found view are cast to the
                                                                    // binding's types, so a layout with a different view
                                                                    // class fails with ClassCastException rather than
                                                                    // the missing-view error.
                                                                    this.mBinding = new RegisterDialogBinding((ConstraintLayout)view, blurredIV, cityET, countryTV, emailET, firstNameET, formScrollView, lastNameET, passwordET, privacyPolicy, subscribeSB, waitingSubmitBtn, 1);
                                                                    return (ConstraintLayout)view;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a lookup failed; getResourceName gives the package-qualified name, of
        // the form package:id/entry.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Shows the locale's country name, stores its region code in the field and persists it so
     * later dialogs start with it. A language-only locale has an empty region code, which is
     * stored as "" and read back as null by onCreate, giving the default-locale fallback.
     */
    @Override
    public final void onLanguageSelected(Locale locale) {

        ((EditTextViewOnly) mBinding.countryTV).setText(locale.getDisplayCountry());
        country = locale.getCountry();

        UserPrefs prefs = UserPrefs.getInstance(getContext());
        prefs.putString("country_c_sp", country);
    }
}
