/*
 * Gathers many unrelated callback roles in one final class: the kind field picks a role and target
 * holds the object that role works on, so each interface method switches on kind and casts target
 * to the type that role needs. For kinds 2, 8, 21, 24, 25 and the default, four methods work over
 * one screen: isEmpty2 checks the input and flags fields, clear2 disables or hides parts of the
 * UI, getSelection does the network or database work, and contains reacts to a result and restores
 * the UI. onLoadStart and cancelLoad show or hide image and placeholder views for other kinds, and
 * the remaining methods each serve a single target type, from key=value joining and buffer pooling
 * to album paging, camera zoom limits, binding roots and typefaces. The default kind needs clear2
 * to run before getSelection, since only clear2 copies the typed username and password into the
 * form fields that getSelection sends.
 */
package app.dispatch5;

import android.content.Context;
import android.graphics.Typeface;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.TotalCaptureResult;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.globus.avalon.guides.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingtoolbar.FloatingToolbarLayout;
import com.velbevik.view.account.bplus.BPlusFragment;
import com.velbevik.view.component.AirLineImageView;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.PasswordEditText;
import com.velbevik.view.component.SquareIconTextView;
import com.velbevik.view.component.ZoomableImageView;
import com.velbevik.view.component.police.RadioButtonStyle;
import com.velbevik.view.expense.edit.ExpenseEditFragment;
import com.velbevik.view.poi.picture.PoiAlbumFragment;
import com.velbevik.view.travel.menu.floating.TaltaNixActivity;

import accessibility.AccessibilityActionArgs;
import app.auth.AuthFragment;
import androidx.viewbinding.ViewBinding;
import app.buffer.ReusableBuffer;
import app.camera.ZoomCaptureCallback;
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat;
import app.chars.CharTable;
import app.common.source.ItemSource;
import app.config.ApiEndpoints;
import app.config.ImageUrls;
import app.database.TripDatabase;
import document.ErrorOverlayBinding;
import app.dispatch6.DialogItineraryNameBinding;
import app.document.model.DocumentItem;
import app.expense3.ExpenseUploadListener;
import app.expense4.Expense;
import app.expense4.ExpenseOption;
import app.expense4.ExpenseSync;
import app.favorite.GuideFavoriteCategory;
import format.SqlFormatter;
import app.guide.sync.GuideSyncHelper;
import app.guide.sync.CaptureResultListener;
import app.image.ImageViewController;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.graphics.Insets;
import app.link.DocumentOpener;
import app.location.LocationListener;
import app.login2.RegisterDialogFragment;
import app.login2.ValueCallback;
import app.misc.AlbumHelper;
import app.network.ApiResponse;
import app.network.HeaderContributor;
import app.permission.PermissionCallback;
import app.playback.ToggleState;
import app.poi2.Currency2;
import app.poi2.PoiDisplayName;
import app.prefs.DispatchTask;
import app.prefs.UserPrefs;
import app.preview.PreviewHolder;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.task2.ContextTask;
import app.task2.ContextTaskViewModel;
import com.velbevik.view.account.bplus.BPlusFormFields;
import app.text2.Joiner;
import app.trip2.FlightDialogFragment;
import app.typeface.TypefaceHolder;
import app.util.AppHelpers;
import jl.GuideUtils;
import app.util2.TripUtils;
import app.util3.AnalyticsLogger;
import app.util3.AppUtils;
import app.util3.Base64Coder;
import app.util3.DeviceDisplayInfo;
import app.util3.UserSessionManager;
import app.voyage.VoyageDao;
import app.widget.ImageLoadCallback;
import app.widget.ImageLoader;
import document.DocumentVideoFragment;
import talbevo.TalbeVoImageFragment;
import talbevo.TalbeVoNoRendererFragment;
import ui.gallery.PictureItem;
import ui.gallery.PictureListener;
import ui.gallery.PictureNavigator;
import viewmodel4.EventViewModel;

import org.json.JSONObject;
import org.maplibre.android.location.LocationComponent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MultiRoleHandler implements ImageLoadCallback, ItemSource, PictureListener, ViewBinding, PermissionCallback, ZoomCaptureCallback {
    // selects which role this instance plays for its target
    public final int kind;
    /**
     * Object each role acts on; every method casts it to the type its kind expects, so pairing a
     * kind with a different target type fails with a ClassCastException as soon as that method
     * runs.
     */
    public final Object target;

    /**
     * Generic constructor: the caller picks the kind, and the target must match the casts that
     * kind reaches in whichever methods will be called on it.
     */
    public MultiRoleHandler(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Fixes the kind at 1 and wraps the list in a read-only view; nothing can change it through
     * target, but later changes made to the original list still show through the view.
     */
    public MultiRoleHandler(ArrayList list) {
        this.kind = 1;
        this.target = Collections.unmodifiableList(list);
    }

    /**
     * Creates its own target instead of taking one: kind 9 gets an empty ArrayDeque, the pool that
     * recycle pushes buffers into, and every other kind gets a CopyOnWriteArrayList.
     */
    public MultiRoleHandler(int i) {
        this.kind = i;
        switch (i) {
            case 9: {
                char[] chars = CharTable.CHARS;
                // The capacity of 0 is only a starting size; ArrayDeque grows as recycle offers
                // buffers.
                this.target = new ArrayDeque<>(0);
                return;
            }
            default:
                // CopyOnWriteArrayList copies its array on each write, so readers can iterate it
                // from other threads without locking.
                this.target = new CopyOnWriteArrayList<>();
                return;
        }
    }

    /**
     * Inflates the radio-button layout without attaching it to the parent (attachToRoot is false),
     * so the caller decides where it goes; the result gets kind 16, which getRoot serves through
     * its default branch by returning this same view.
     */
    public static MultiRoleHandler inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.visit_switch_poi_radiobutton, viewGroup, false);
        // A null inflation result becomes a NullPointerException naming rootView rather than a
        // handler with a null target.
        if (inflate != null) {
            return new MultiRoleHandler((RadioButtonStyle) inflate, 16);
        }
        throw new NullPointerException("rootView");
    }

    private void initialize() {
    }

    private void reset() {
    }

    private void release() {
    }

    /**
     * The argument type depends on kind: an Integer response code for 2 and 25, a Boolean for 8,
     * an ApiResponse for 21 and the default, and a DocumentOpener for 24. Each branch updates the
     * screen held in target and the method always returns false.
     */
    @Override
    public boolean contains(Object obj) {
        Object obj2 = this.target;
        switch (this.kind) {
            case 2: {
                Integer num = (Integer) obj;
                RegisterDialogFragment registerDialogFragment = (RegisterDialogFragment) obj2;
                // Nothing is touched when the fragment is no longer available, so the four fields
                // re-enabled below keep whatever state they had.
                if (!TripHelper.isFragmentUnavailable(registerDialogFragment)) {
                    registerDialogFragment.binding.firstNameET.setEnabled(true);
                    registerDialogFragment.binding.emailET.setEnabled(true);
                    registerDialogFragment.binding.passwordInc.passwordET.setEnabled(true);
                    registerDialogFragment.binding.confirmPasswordInc.confirmPasswordET.setEnabled(true);
                    // Unboxing a null code here would throw a NullPointerException.
                    int intValue = num;
                    if (intValue == 200) {
                        // Code 200 in mode 55 calls d_2.P with the resend and OK labels and stops;
                        // in every other mode 200 falls through to the success branch further
                        // down.
                        if (registerDialogFragment.mode == 55) {
                            com.bumptech.glide.d_2.P(R.string.Please_confirm_your_account_before_logging_in___If_you_did_not_receive_a_confirmation_email__please_check_your_spam_folder_or_click_here_to_resend_the_confirmation_email__, registerDialogFragment.getString(R.string.Resend), registerDialogFragment.getString(R.string.OK), registerDialogFragment.getString(R.string.Please_confirm_your_account_before_logging_in___If_you_did_not_receive_a_confirmation_email__please_check_your_spam_folder_or_click_here_to_resend_the_confirmation_email__), null, registerDialogFragment);
                            return false;
                        }
                    } else {
                        // Code 201 picks its message by mode: 54 gets the valid-email-and-password
                        // text, 51 the no-matching-account text with the typed email inserted, and
                        // any other mode the two joined lines about the unvalidated account.
                        if (intValue == 201) {
                            int mode2 = registerDialogFragment.mode;
                            if (mode2 == 54) {
                                com.bumptech.glide.d_2.e0(R.string.Please_provide_a_valid_email_and_password, registerDialogFragment.getActivity());
                                return false;
                            }
                            if (mode2 == 51) {
                                com.bumptech.glide.d_2.f0(registerDialogFragment.getString(R.string.The_email_address_STRING_does_not_match_any_account___Please_enter_the_email_associated_to_your_account, registerDialogFragment.binding.emailET.getText().toString()), registerDialogFragment.getActivity());
                                return false;
                            }
                            com.bumptech.glide.d_2.f0(registerDialogFragment.getString(R.string.The_account_exists_but_has_not_been_validated__) + "\n" + registerDialogFragment.getString(R.string.We_have_sent_you_an_email_to_confirm_your_email_address_and_validate_your_new_account), registerDialogFragment.getActivity());
                            return false;
                        }
                        // Code 202 makes the same d_2.P call as 200 does in mode 55, whatever the
                        // mode.
                        if (intValue == 202) {
                            com.bumptech.glide.d_2.P(R.string.Please_confirm_your_account_before_logging_in___If_you_did_not_receive_a_confirmation_email__please_check_your_spam_folder_or_click_here_to_resend_the_confirmation_email__, registerDialogFragment.getString(R.string.Resend), registerDialogFragment.getString(R.string.OK), registerDialogFragment.getString(R.string.Please_confirm_your_account_before_logging_in___If_you_did_not_receive_a_confirmation_email__please_check_your_spam_folder_or_click_here_to_resend_the_confirmation_email__), null, registerDialogFragment);
                            return false;
                        }
                        // Code 203 always returns inside this block: mode 54 gets one message, and
                        // otherwise the typed email decides between the forgot-password dialog and
                        // a missing-information message.
                        if (intValue == 203) {
                            if (registerDialogFragment.mode == 54) {
                                com.bumptech.glide.d_2.X(R.string.Please_enter_a_valid_email_address_associated_with_your_account_so_that_we_can_send_you_your_account_information, registerDialogFragment.getActivity());
                                return false;
                            }
                            String obj3 = registerDialogFragment.binding.emailET.getText().toString();
                            // The email must be non-blank and at least two characters long; for
                            // example "a" goes to the missing-information message, while "ab"
                            // opens the dialog that carries the typed email along.
                            if (!AppUtils.isBlank(obj3) && obj3.length() >= 2) {
                                Context contextOf = TripHelper.getContextOf(registerDialogFragment);
                                // Without a context the dialog strings cannot be read, so the
                                // method returns without showing anything.
                                if (contextOf == null) {
                                    return false;
                                }
                                com.bumptech.glide.d_2.P(56900, contextOf.getString(R.string.Forgot_password), contextOf.getString(R.string.Cancel), contextOf.getString(R.string.The_login_information_corresponds_to_an_account_but_the_password_is_incorrect) + "\n\n" + contextOf.getString(R.string.If_you_want_to_create_a_new_account_modify_the_username_and_email_address___If_you_have_forgotten_your_password_we_can_send_you_a_link_to_reset_your_password), obj3, registerDialogFragment);
                                return false;
                            }
                            com.bumptech.glide.d_2.Y(R.string.Missing_informations, R.string.Please_enter_a_valid_email_address_associated_with_your_account_so_that_we_can_send_you_your_account_information, registerDialogFragment);
                            return false;
                        }
                    }
                    // Only 208, 200 outside mode 55, 205 and codes not handled above arrive here;
                    // 208 and 200 take the else branch, 205 gets the duplicate-email message, and
                    // anything else, including -1, gets the generic authentication failure.
                    if (intValue != 208 && intValue != 200) {
                        if (intValue == 203) {
                            com.bumptech.glide.d_2.Y(R.string.The_login_information_corresponds_to_an_account_but_the_password_is_incorrect, R.string.If_you_want_to_create_a_new_account_modify_the_username_and_email_address___If_you_have_forgotten_your_password_we_can_send_you_a_link_to_reset_your_password, registerDialogFragment.getActivity());
                        } else if (intValue == 205) {
                            com.bumptech.glide.d_2.Y(R.string.Please_provide_another_email_address, R.string.An_account_with_the_same_email_address_already_exists, registerDialogFragment.getActivity());
                        } else {
                            com.bumptech.glide.d_2.Y(R.string.Authentication_failed, R.string.Please_retry, registerDialogFragment.getActivity());
                        }
                    } else {
                        // The parent fragment is told the current mode only when it implements
                        // ValueCallback; the dialog is dismissed either way.
                        if (registerDialogFragment.getParentFragment() instanceof ValueCallback) {
                            ((ValueCallback) registerDialogFragment.getParentFragment()).onResult(registerDialogFragment.mode);
                        }
                        registerDialogFragment.dismiss();
                    }
                }
                return false;
            }
            // Kind 8 reacts to a Boolean; when AppUtils.parseBooleanObject gives false, only the
            // generic error message is shown on the coordinator layout.
            case 8: {
                Boolean bool = (Boolean) obj;
                ExpenseEditFragment expenseEditFragment = (ExpenseEditFragment) obj2;
                if (!TripHelper.isFragmentUnavailable(expenseEditFragment)) {
                    if (AppUtils.parseBooleanObject(bool)) {
                        Expense expense = expenseEditFragment.expense;
                        // An upload is only tried when the expense exists, has a receipt name and
                        // a picture was picked; otherwise the expense goes straight to
                        // scheduleSync.
                        if (expense != null && !AppUtils.isBlank(expense.receiptName) && expenseEditFragment.pictureUri != null) {
                            // Offline, the receipt is left to scheduleSync; online, uploadPicture
                            // gets both voyage ids and the receipt name, with a listener that
                            // holds this handler.
                            if (!app.trip.util.TripUtils.isNetworkAvailable(expenseEditFragment.getContext())) {
                                ExpenseEditFragment.scheduleSync(expenseEditFragment);
                            } else {
                                Expense expense2 = expenseEditFragment.expense;
                                ExpenseEditFragment.uploadPicture(expense2.localVoyageId, expense2.voyageId, expense2.receiptName, new ExpenseUploadListener(this), expenseEditFragment.getContext());
                            }
                        } else {
                            ExpenseEditFragment.scheduleSync(expenseEditFragment);
                        }
                    } else {
                        AccessibilityActionArgs.showMessage(expenseEditFragment.viewBinding.coordinatorLayout, R.string.An_error_has_occured__please_try_later);
                    }
                }
                return false;
            }
            // Kind 21 reads the response data as a String and opens it through openUrlExternal; a
            // null response is ignored.
            case 21: {
                ApiResponse apiResponse = (ApiResponse) obj;
                TalbeVoNoRendererFragment talbeVoNoRendererFragment = (TalbeVoNoRendererFragment) obj2;
                if (!TripHelper.isFragmentUnavailable(talbeVoNoRendererFragment) && apiResponse != null) {
                    String str = (String) apiResponse.data;
                    app.navigation2.AppUtils.openUrlExternal(talbeVoNoRendererFragment.getActivity(), str);
                }
                return false;
            }
            // Kind 24 lets the DocumentOpener start its intent or fallback, then makes the layout
            // visible again (0 is View.VISIBLE), reversing the GONE that clear2 sets for this
            // kind.
            case 24: {
                DocumentOpener documentOpener = (DocumentOpener) obj;
                DocumentVideoFragment documentVideoFragment = (DocumentVideoFragment) obj2;
                if (!TripHelper.isFragmentUnavailable(documentVideoFragment)) {
                    documentOpener.startIntentOrFallback(documentVideoFragment.getActivity());
                    documentVideoFragment.binding.secondChild.rootLayout.setVisibility(0);
                }
                return false;
            }
            // Kind 25 first sets the activity flag back to true, the reverse of clear2's false,
            // and then picks a message by code.
            case 25: {
                Integer num2 = (Integer) obj;
                AuthFragment authFragment = (AuthFragment) obj2;
                if (!TripHelper.isFragmentUnavailable(authFragment)) {
                    EventViewModel.setFlag(true, authFragment.getActivity());
                    // 200 reports the email the message went to, 201 an account error, -1 the text
                    // from e_2.r for the context, and any other code the no-matching-account
                    // message with the email.
                    if (num2.intValue() == 200) {
                        com.bumptech.glide.d_2.W(authFragment.getString(R.string.An_email_with_your_authentication_information_has_been_sent_to_STRING, authFragment.email), authFragment);
                    } else if (num2.intValue() == 201) {
                        com.bumptech.glide.d_2.W(authFragment.getString(R.string.There_s_an_error_with_your_account__We_can_t_send_the_e_mail__), authFragment);
                    } else if (num2.intValue() != -1) {
                        com.bumptech.glide.d_2.W(authFragment.getString(R.string.The_email_address_STRING_does_not_match_any_account___Please_enter_the_email_associated_to_your_account, authFragment.email), authFragment);
                    } else {
                        com.bumptech.glide.d_2.W(com.bumptech.glide.e_2.r(authFragment.getContext()), authFragment);
                    }
                }
                return false;
            }
            // Default kind treats the argument as an ApiResponse for the BPlusFragment; whatever
            // the outcome, the form fields and submit button are re-enabled at the end while the
            // fragment is available.
            default: {
                ApiResponse apiResponse = (ApiResponse) obj;
                BPlusFragment bPlusFragment = (BPlusFragment) obj2;
                if (!TripHelper.isFragmentUnavailable(bPlusFragment)) {
                    if (!TripHelper.isFragmentUnavailable(bPlusFragment)) {
                        // A successful response is parsed as JSON and branches on result_type,
                        // compared without regard to case; parse errors and any other exception
                        // inside are swallowed, so the form still gets re-enabled.
                        if (ApiResponse.isNonNullSuccess(apiResponse)) {
                            try {
                                JSONObject jSONObject = AppUtils.parseJsonObject((String) apiResponse.data);
                                String resultType = jSONObject.optString("result_type");
                                if ("valid".equalsIgnoreCase(resultType)) {
                                    // On "valid" the preferences store 0 for
                                    // should_ask_bplus_activation and 1 or 0 for activate_bplus
                                    // from activateBPlus, a DispatchTask with code 13 runs in the
                                    // background on the menu ViewModel's ContextTask, and the
                                    // screen is closed.
                                    UserPrefs.getInstance(bPlusFragment.getContext()).setInt(0, "should_ask_bplus_activation");
                                    int activate = bPlusFragment.activateBPlus ? 1 : 0;
                                    UserPrefs.getInstance(bPlusFragment.getContext()).setInt(activate, "activate_bplus");
                                    ContextTask contextTask = (ContextTask) ((ContextTaskViewModel) TripHelper.getViewModelForActivity(app.menu2.MenuItemsViewModel.class, bPlusFragment.getActivity())).liveData;
                                    TaskExecutor.runInBackground(new DispatchTask(contextTask, "", 13));
                                    bPlusFragment.dismissOrGoBack();
                                } else if ("invalid".equalsIgnoreCase(resultType)) {
                                    // On "invalid" nothing is shown when there is no context;
                                    // otherwise the error_code chooses the message.
                                    String errorCode = jSONObject.optString("error_code");
                                    Context context = TripHelper.getContextOf(bPlusFragment);
                                    if (context != null) {
                                        // error texts are looked up as string resources named after the error code
                                        String resourceName = SqlFormatter.concat("JTB", errorCode);
                                        int identifier = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
                                        // getIdentifier returns 0 when no string resource has that
                                        // name, so unknown codes, like codes whose text is blank,
                                        // fall back to GuideUtils.showError with the raw code.
                                        if (identifier == 0) {
                                            GuideUtils.showError(errorCode, bPlusFragment);
                                        } else {
                                            String string = context.getString(identifier);
                                            if (AppUtils.isBlank(string)) {
                                                GuideUtils.showError(errorCode, bPlusFragment);
                                            } else {
                                                com.bumptech.glide.d_2.Z(context.getString(R.string.An_error_has_occurred), string, bPlusFragment);
                                            }
                                        }
                                    }
                                } else {
                                    // Any other result_type shows the response's message field
                                    // through AppUtils.orDefault, with e_2.j's text for the
                                    // context as the fallback value.
                                    com.bumptech.glide.d_2.i0(AppUtils.orDefault(AppUtils.parseJsonObject((String) apiResponse.data).optString("message"), com.bumptech.glide.e_2.j(bPlusFragment.getContext())), bPlusFragment.getActivity());
                                }
                            } catch (Exception e) {
                            }
                        } else if (apiResponse != null && !AppUtils.isEmpty(apiResponse.data)) {
                            // A failed response with non-empty data gets the same message
                            // handling; a null or empty response shows nothing.
                            com.bumptech.glide.d_2.i0(AppUtils.orDefault(AppUtils.parseJsonObject((String) apiResponse.data).optString("message"), com.bumptech.glide.e_2.j(bPlusFragment.getContext())), bPlusFragment.getActivity());
                        }
                    }
                    // Re-enables the username and password fields and the submit button that
                    // clear2 disables for this kind.
                    BPlusFormFields bPlusFormFields = bPlusFragment.loginForm;
                    ((EditTextFrameLayout) bPlusFormFields.usernameField).setEnabled(true);
                    ((EditTextFrameLayout) bPlusFormFields.passwordField).setEnabled(true);
                    bPlusFragment.submitButton.setEnabled(true);
                }
                return false;
            }
        }
    }

    /**
     * Puts each kind's screen into a busy state, the counterpart of what contains restores: fields
     * disabled, a layout hidden or a flag cleared.
     */
    @Override
    public void clear2() {
        Object obj = this.target;
        switch (this.kind) {
            case 2: {
                RegisterDialogFragment registerDialogFragment = (RegisterDialogFragment) obj;
                registerDialogFragment.binding.firstNameET.setEnabled(false);
                registerDialogFragment.binding.emailET.setEnabled(false);
                registerDialogFragment.binding.passwordInc.passwordET.setEnabled(false);
                registerDialogFragment.binding.confirmPasswordInc.confirmPasswordET.setEnabled(false);
                return;
            }
            // Kinds 8 and 21 change nothing here.
            case 8:
            case 21:
                break;
            // Hides the document layout with GONE (8) until contains for kind 24 shows it again.
            case 24:
                ((DocumentVideoFragment) obj).binding.secondChild.rootLayout.setVisibility(8);
                break;
            case 25:
                EventViewModel.setFlag(false, ((AuthFragment) obj).getActivity());
                return;
            // Besides disabling the form, copies the current field texts into username and
            // password; getSelection's default branch reads these copies, not the fields.
            default: {
                BPlusFragment bPlusFragment = (BPlusFragment) obj;
                bPlusFragment.submitButton.setEnabled(false);
                BPlusFormFields bPlusFormFields = bPlusFragment.loginForm;
                ((EditTextFrameLayout) bPlusFormFields.usernameField).setEnabled(false);
                ((EditTextFrameLayout) bPlusFormFields.passwordField).setEnabled(false);
                bPlusFormFields.username = ((EditTextFrameLayout) bPlusFormFields.usernameField).getText().toString();
                bPlusFormFields.password = ((EditTextFrameLayout) bPlusFormFields.passwordField).getText().toString();
                return;
            }
        }
    }

    /**
     * Shows the loaded image for each kind, where visibility 0 is View.VISIBLE, 4 INVISIBLE and 8
     * GONE; cancelLoad reverses each change, and kind 0 has no change here.
     */
    @Override
    public void onLoadStart() {
        switch (this.kind) {
            case 0:
                break;
            // Kind 7 records that the image loaded, the flag cancelLoad resets to false, and shows
            // the image view.
            case 7: {
                ToggleState toggleState = (ToggleState) this.target;
                toggleState.loaded = true;
                ((ImageViewController) toggleState.imageView).setVisibility(0);
                break;
            }
            // Kind 11 shows the departure photo only while the fragment is available and the view
            // exists.
            case 11: {
                FlightDialogFragment flightDialogFragment = (FlightDialogFragment) this.target;
                if (!TripHelper.isFragmentUnavailable(flightDialogFragment)) {
                    ImageViewController imageViewController = flightDialogFragment.departureGuidePhoto;
                    if (imageViewController != null) {
                        imageViewController.setVisibility(0);
                    }
                }
                return;
            }
            // Kind 19 clears hasBackImage and requests a redraw with postInvalidate, which may be
            // called off the UI thread.
            case 19: {
                AirLineImageView airLineImageView = (AirLineImageView) this.target;
                airLineImageView.hasBackImage = false;
                airLineImageView.postInvalidate();
                return;
            }
            // Kind 20 acts only while the fragment has a view: it restores the stored background
            // color and hides both the loading and error views.
            case 20: {
                TalbeVoImageFragment talbeVoImageFragment = (TalbeVoImageFragment) this.target;
                View view = talbeVoImageFragment.getView();
                if (view != null) {
                    view.setBackgroundColor(talbeVoImageFragment.backgroundColor);
                    talbeVoImageFragment.loadingView.setVisibility(8);
                    talbeVoImageFragment.errorView.setVisibility(8);
                }
                return;
            }
            // Any other kind is a PreviewHolder: the content view becomes visible and the
            // placeholder INVISIBLE, so the placeholder keeps its space in the layout.
            default: {
                PreviewHolder previewHolder = (PreviewHolder) this.target;
                previewHolder.contentView.setVisibility(0);
                previewHolder.placeholderView.setVisibility(4);
                return;
            }
        }
    }

    /**
     * Joins map entries into sb as key=value pairs separated by the Joiner's separator; target
     * must be a Joiner and the iterator must yield Map.Entry objects. For entries a→1 and b→2 with
     * separator "&" it writes a=1&b=2.
     */
    public void appendParams(StringBuilder sb, Iterator it) throws IOException {
        Joiner joiner = (Joiner) this.target;
        // An empty iterator writes nothing; the first pair is written before the loop so the
        // separator only goes between pairs, never first or last.
        if (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append(Joiner.toCharSequence(entry.getKey()));
            sb.append((CharSequence) "=");
            sb.append(Joiner.toCharSequence(entry.getValue()));
            while (it.hasNext()) {
                sb.append((CharSequence) joiner.separator);
                Map.Entry entry2 = (Map.Entry) it.next();
                sb.append(Joiner.toCharSequence(entry2.getKey()));
                sb.append((CharSequence) "=");
                sb.append(Joiner.toCharSequence(entry2.getValue()));
            }
        }
    }

    @Override
    public void onCaptureCompleted(TotalCaptureResult totalCaptureResult) {
    }

    @Override
    public void onClosed() {
    }

    /**
     * Shows the album picture now selected on the PoiAlbumFragment held in target and updates its
     * counter; a null item is ignored.
     */
    @Override
    public void onPictureChanged(PictureItem pictureItem) {
        PoiAlbumFragment poiAlbumFragment = (PoiAlbumFragment) this.target;
        if (pictureItem != null) {
            ImageLoader.loadImageWithPlaceholder(pictureItem.name, pictureItem.endOffset, pictureItem.label, (ZoomableImageView) poiAlbumFragment.binding.messageInput);
            // Only albums with hasSourcePicture start a GuideFavoriteCategory task on the disk
            // thread, given the item's startOffset, code 14 and the fragment.
            if (poiAlbumFragment.hasSourcePicture) {
                int startOffset = pictureItem.startOffset;
                TaskExecutor.runOnDiskThread(new GuideFavoriteCategory(startOffset, 14, poiAlbumFragment));
            }
            PictureNavigator pictureNavigator = poiAlbumFragment.albumController;
            int gone = 8;
            if (pictureNavigator != null) {
                // The counter is 1-based: with currentIndex 2 and five pictures it reads 3/5. It
                // shows only when there is more than one picture and the position does not pass
                // the count; otherwise the edit layout is hidden and the text emptied. A null
                // navigator leaves both untouched.
                int sizeOrZero = AppUtils.sizeOrZero(pictureNavigator.pictures);
                int position = poiAlbumFragment.albumController.currentIndex + 1;
                if (sizeOrZero > 1 && position <= sizeOrZero) {
                    ((ConstraintLayout) poiAlbumFragment.binding.editButton).setVisibility(0);
                    poiAlbumFragment.binding.currentNameText.setText(AppUtils.formatLocalized(poiAlbumFragment.getContext(), "%d/%d", Integer.valueOf(position), Integer.valueOf(sizeOrZero)));
                } else {
                    ((ConstraintLayout) poiAlbumFragment.binding.editButton).setVisibility(8);
                    poiAlbumFragment.binding.currentNameText.setText("");
                }
            }
            // When hasDeletePicture is set, the icon view is visible for items whose endOffset is
            // 0 or less and GONE otherwise.
            if (poiAlbumFragment.hasDeletePicture) {
                ((SquareIconTextView) poiAlbumFragment.binding.goToBottomParentLayout).setVisibility(pictureItem.endOffset <= 0 ? 0 : gone);
            }
        }
    }

    /**
     * Reads the camera's maximum digital zoom and clamps it so the result is never below 1.0: a
     * missing value or 0.5 gives 1.0, while 8.0 is returned as it is.
     */
    @Override
    public float getMaxZoom() {
        Float maxZoom = ((CameraCharacteristicsCompat) this.target).get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        if (maxZoom == null) {
            return 1.0f;
        }
        if (maxZoom < 1.0f) {
            return 1.0f;
        }
        return maxZoom;
    }

    /**
     * Fixed at 1.0, so together with getMaxZoom's clamp the minimum never exceeds the maximum.
     */
    @Override
    public float getMinZoom() {
        return 1.0f;
    }

    @Override
    public void onError(CaptureResultListener error) {
    }

    /**
     * Kind 14 wraps a LinearLayout and kind 15 a ConstraintLayout; every other kind, including 16
     * from inflate, returns the RadioButtonStyle root.
     */
    @Override
    public View getRoot() {
        switch (this.kind) {
            case 14:
                return (LinearLayout) this.target;
            case 15:
                return (ConstraintLayout) this.target;
            default:
                return (RadioButtonStyle) this.target;
        }
    }

    /**
     * Calls recalculate only when setCollapsedTypeface reports a change, so setting the same
     * typeface again does no further work.
     */
    @Override
    public void applyTypeface(Typeface typeface) {
        TypefaceHolder typefaceHolder = (TypefaceHolder) this.target;
        if (typefaceHolder.setCollapsedTypeface(typeface)) {
            typefaceHolder.recalculate(false);
        }
    }

    /**
     * Builds the receipt's remote URL from the expense's local voyage id, voyage id and receipt
     * name; target must be an ExpenseEditFragment with a non-null expense, and getSelection calls
     * it only after both ids have been filled in.
     */
    public String buildPictureUrl() {
        // A fixed US locale keeps the %d digits ASCII whatever the device locale is, so the URL
        // does not vary between devices.
        Locale locale = ImageUrls.US_LOCALE;
        Object[] args = new Object[3];
        ExpenseEditFragment expenseEditFragment = (ExpenseEditFragment) this.target;
        args[0] = expenseEditFragment.expense.localVoyageId;
        args[1] = expenseEditFragment.expense.voyageId;
        args[2] = expenseEditFragment.expense.receiptName;
        return String.format(locale, "https://cdn.guides.example/user_pictures/%d/voyages/%d/%s", args);
    }

    /**
     * Reverses onLoadStart for each kind, hiding images or showing fallbacks, and always returns
     * false.
     */
    @Override
    public boolean cancelLoad() {
        switch (this.kind) {
            // Kind 0 shows the icon view with the medium_client_icon drawable as its image.
            case 0: {
                ImageViewController imageViewController = ((TaltaNixActivity) this.target).locationHelper.iconView;
                imageViewController.setVisibility(0);
                imageViewController.setBackgroundRes(R.drawable.medium_client_icon);
                return false;
            }
            // Kind 7 marks the image as not loaded and hides it with GONE.
            case 7: {
                ToggleState toggleState = (ToggleState) this.target;
                toggleState.loaded = false;
                ((ImageViewController) toggleState.imageView).setVisibility(8);
                return false;
            }
            case 11: {
                FlightDialogFragment flightDialogFragment = (FlightDialogFragment) this.target;
                if (!TripHelper.isFragmentUnavailable(flightDialogFragment)) {
                    ImageViewController imageViewController = flightDialogFragment.departureGuidePhoto;
                    if (imageViewController != null) {
                        imageViewController.setVisibility(8);
                    }
                }
                return false;
            }
            // Kind 19 sets hasBackImage, clears the bitmap and the background color (0 is
            // transparent), then asks for a redraw.
            case 19: {
                AirLineImageView airLineImageView = (AirLineImageView) this.target;
                airLineImageView.hasBackImage = true;
                airLineImageView.setImageBitmap(null);
                airLineImageView.setBackgroundColor(0);
                airLineImageView.postInvalidate();
                return false;
            }
            // Kind 20 clears the background and bitmap and swaps the loading view for the error
            // view, only while a view exists.
            case 20: {
                TalbeVoImageFragment talbeVoImageFragment = (TalbeVoImageFragment) this.target;
                View view = talbeVoImageFragment.getView();
                if (view != null) {
                    view.setBackgroundColor(0);
                    talbeVoImageFragment.loadingView.setVisibility(8);
                    talbeVoImageFragment.errorView.setVisibility(0);
                    talbeVoImageFragment.imageView.setImageBitmap(null);
                }
                return false;
            }
            // PreviewHolder default: the content is hidden with GONE and the placeholder shown.
            default: {
                PreviewHolder previewHolder = (PreviewHolder) this.target;
                previewHolder.contentView.setVisibility(8);
                previewHolder.placeholderView.setVisibility(0);
                return false;
            }
        }
    }

    /**
     * Validates input for kinds 2, 8, 21, 24, 25 and the default; a failing check sets an error on
     * its own field and returns false at once, so only the first problem is flagged.
     */
    @Override
    public boolean isEmpty2() {
        Object obj = this.target;
        switch (this.kind) {
            case 2: {
                RegisterDialogFragment registerDialogFragment = (RegisterDialogFragment) obj;
                String obj2 = registerDialogFragment.binding.passwordInc.passwordET.getText().toString();
                String obj3 = registerDialogFragment.binding.confirmPasswordInc.confirmPasswordET.getText().toString();
                int mode = registerDialogFragment.mode;
                // Modes 54 and 51 need a valid email and a password accepted by validatePassword;
                // any other mode needs a non-blank first name and a valid email instead.
                if (mode != 54 && mode != 51) {
                    if (AppUtils.isBlank(registerDialogFragment.binding.firstNameET.getText().toString())) {
                        registerDialogFragment.binding.firstNameET.setError(registerDialogFragment.getString(R.string.Please_enter_a_valid_username_of_at_least_decimalValue__characters, 1));
                        return false;
                    }
                    if (!AppUtils.isValidEmail(registerDialogFragment.binding.emailET.getText().toString())) {
                        registerDialogFragment.binding.emailET.setError(registerDialogFragment.getString(R.string.Please_enter_a_valid_email));
                        return false;
                    }
                } else {
                    if (!AppUtils.isValidEmail(registerDialogFragment.binding.emailET.getText().toString())) {
                        registerDialogFragment.binding.emailET.setError(registerDialogFragment.getString(R.string.Please_enter_a_valid_email));
                        return false;
                    }
                    if (!RegisterDialogFragment.validatePassword(registerDialogFragment, registerDialogFragment.binding.passwordInc.passwordET)) {
                        return false;
                    }
                }
                // Modes 55 and 52 also validate the password and require the confirmation to
                // match: both strings non-null and equal, and the confirmation longer than five
                // characters, so a matching five-character pair fails here while a six-character
                // one passes this check.
                int mode2 = registerDialogFragment.mode;
                if (mode2 == 55 || mode2 == 52) {
                    if (!RegisterDialogFragment.validatePassword(registerDialogFragment, registerDialogFragment.binding.passwordInc.passwordET)) {
                        return false;
                    }
                    if (obj2 == null || obj3 == null || obj3.length() <= 5 || !obj2.equals(obj3)) {
                        registerDialogFragment.binding.confirmPasswordInc.confirmPasswordET.setError(registerDialogFragment.getString(R.string.The_passwords_do_not_match));
                        return false;
                    }
                }
                // Once every field check passes, the answer is whatever d_2.h returns for the
                // not-connected message and this fragment.
                return com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_signing_in, registerDialogFragment);
            }
            // Kind 8 first clears the previous type and payment errors and hides their badges, so
            // a retry only shows the errors that still apply.
            case 8: {
                ExpenseEditFragment expenseEditFragment = (ExpenseEditFragment) obj;
                expenseEditFragment.viewBinding.firstErrorView.clearError();
                expenseEditFragment.viewBinding.squareTextView.setVisibility(8);
                expenseEditFragment.viewBinding.secondErrorView.clearError();
                expenseEditFragment.viewBinding.badgeTextView.setVisibility(8);
                // Text that does not parse counts as 0.0, so empty or malformed input and amounts
                // below 1.0 such as 0.5 all fail with the amount message.
                double parseDoubleOr = AppUtils.parseDoubleOr(expenseEditFragment.viewBinding.inputField.getText().toString(), 0.0d);
                boolean z = false;
                if (parseDoubleOr < 1.0d) {
                    expenseEditFragment.viewBinding.inputField.setError(expenseEditFragment.getString(R.string.The_amount_cannot_be_empty));
                    return false;
                }
                if (expenseEditFragment.expenseDate == null) {
                    expenseEditFragment.viewBinding.subtitleStyle.setError(expenseEditFragment.getString(R.string.You_must_specify_a_date));
                    return false;
                }
                ExpenseOption expenseOption = expenseEditFragment.expense.category;
                // A category counts only with a positive optionId; a null category or one with
                // optionId 0 flags the type error and shows its badge.
                if (expenseOption == null || expenseOption.optionId <= 0) {
                    expenseEditFragment.viewBinding.firstErrorView.setError(expenseEditFragment.getString(R.string.You_must_specify_a_type));
                    expenseEditFragment.viewBinding.squareTextView.setVisibility(0);
                    return false;
                }
                if (expenseEditFragment.expense.paymentMode == null) {
                    expenseEditFragment.viewBinding.secondErrorView.setError(expenseEditFragment.getString(R.string.You_must_specify_a_payment_method));
                    expenseEditFragment.viewBinding.badgeTextView.setVisibility(0);
                    return false;
                }
                Currency2 currency2 = expenseEditFragment.expense.currency;
                // A currency needs a positive rowId and a non-blank name; otherwise the
                // fill-every-field error goes on buttonStyle and false is returned.
                if (currency2 != null && currency2.rowId > 0 && !AppUtils.isBlank(currency2.name)) {
                    z = true;
                }
                if (z) {
                    return z;
                }
                expenseEditFragment.viewBinding.buttonStyle.setError(expenseEditFragment.getString(R.string.Please_fill_every_fields));
                return z;
            }
            // Kinds 21 and 25 end with d_2.h given the not-connected message; kind 24 has nothing
            // to check and always passes.
            case 21:
                return com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, ((TalbeVoNoRendererFragment) obj).getActivity());
            case 24:
                return true;
            case 25: {
                AuthFragment authFragment = (AuthFragment) obj;
                if (!AppUtils.isValidEmail(authFragment.email)) {
                    com.bumptech.glide.d_2.X(R.string.Please_enter_a_valid_email_address_associated_with_your_account_so_that_we_can_send_you_your_account_information, authFragment);
                    return false;
                }
                return com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, authFragment);
            }
            // Default: the username and then the password must pass hasEnoughText; only when both
            // do is d_2.g consulted, and its result becomes the answer.
            default: {
                BPlusFragment bPlusFragment = (BPlusFragment) obj;
                BPlusFormFields bPlusFormFields = bPlusFragment.loginForm;
                bPlusFragment.getActivity();
                boolean usernameFilled = ((EditTextFrameLayout) bPlusFormFields.usernameField).hasEnoughText();
                boolean z = false;
                if (!usernameFilled) {
                    EditTextFrameLayout usernameField = (EditTextFrameLayout) bPlusFormFields.usernameField;
                    usernameField.setError(usernameField.getContext().getString(R.string.Please_fill_every_fields));
                } else if (!((EditTextFrameLayout) bPlusFormFields.passwordField).hasEnoughText()) {
                    EditTextFrameLayout passwordField = (EditTextFrameLayout) bPlusFormFields.passwordField;
                    passwordField.setError(passwordField.getContext().getString(R.string.Please_fill_every_fields));
                } else {
                    z = com.bumptech.glide.d_2.g(R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_signing_in, bPlusFragment);
                }
                return z;
            }
        }
    }

    /**
     * Returns a buffer to the pool that the int constructor creates for kind 9. Its data and extra
     * are cleared so a pooled buffer keeps nothing from its last use, and the method is
     * synchronized because ArrayDeque is not thread-safe.
     */
    public synchronized void recycle(ReusableBuffer reusableBuffer) {
        reusableBuffer.data = null;
        reusableBuffer.extra = null;
        ((ArrayDeque) this.target).offer(reusableBuffer);
    }

    /**
     * Does the work for each kind and returns its result: a login result or Integer code for kind
     * 2, the expense save result for kind 8, and request or file results for 21, 24, 25 and the
     * default.
     */
    @Override
    public Object getSelection() {
        Object obj = this.target;
        switch (this.kind) {
            case 2: {
                RegisterDialogFragment registerDialogFragment = (RegisterDialogFragment) obj;
                String obj2 = registerDialogFragment.binding.passwordInc.passwordET.getText().toString();
                String obj3 = registerDialogFragment.binding.firstNameET.getText().toString();
                String obj4 = registerDialogFragment.binding.emailET.getText().toString();
                Context context = registerDialogFragment.getContext();
                int mode = registerDialogFragment.mode;
                Object result = null;
                // Modes 51 and 54 log in with email and password, 52 and 55 create an account, and
                // any other mode returns null.
                switch (mode) {
                    case 51:
                    case 54:
                        // The email field, not the first name, is the login name here, with login
                        // type email_password and the fragment's extras.
                        result = TripUtils.loginWithCredentials(obj4, obj2, "", "", "", "", "", "email_password", null, null, "", registerDialogFragment.getLoginExtras(), context);
                        break;
                    case 52:
                    // Builds the account JSON from device info, the first-name text as username, a
                    // fixed guide id, the notification id and the normalized language code.
                    case 55: {
                        int i;
                        try {
                            String url = ApiEndpoints.BASE_URL + "/create_new_user_account";
                            JSONObject jSONObject = new JSONObject();
                            jSONObject.put("device_type", DeviceDisplayInfo.getInstance(context).deviceInfo);
                            jSONObject.put("username", obj3);
                            jSONObject.put("guide_id", 37605);
                            jSONObject.put("udid", DeviceDisplayInfo.getNotificationId(context));
                            jSONObject.put("language", UserPrefs.normalizeLanguageCode(UserPrefs.getLocale(context).getLanguage()));
                            // Email and password are only added when both are non-empty; otherwise
                            // the code becomes -1 and no request is made.
                            if (obj4 != null && obj4.length() >= 1 && obj2 != null && obj2.length() >= 1) {
                                jSONObject.put("email", obj4);
                                jSONObject.put("password", obj2);
                                // The JSON is turned into UTF-8 bytes, encrypted with a key built
                                // from three string resources, and Base64-encoded into a request
                                // header.
                                byte[] bytes = jSONObject.toString().getBytes(StandardCharsets.UTF_8);
                                byte[] encrypted = AppUtils.encrypt(AppUtils.buildKey(context.getString(R.string.GNVBOAKREWQGTEQO_sk), context.getString(R.string.GNVBOAKREWQGTEQO_em), context.getString(R.string.GNVBOAKREWQGTEQO_ss)), bytes);
                                ApiResponse apiResponse = org.slf4j.helpers.k_2.v(url, new HeaderContributor("X-mTrip-Dict", Base64Coder.encode(encrypted)), null, true, context);
                                i = apiResponse.responseCode;
                                // 208 and 202 always return the account; 200, 201 and 203 only outside mode 55
                                if (i == 208 || i == 202 || (mode != 55 && (i == 200 || i == 201 || i == 203))) {
                                    // The user loaded from prefs takes the token, phone, names,
                                    // display name, email, url name and avatar from the response
                                    // before being saved again.
                                    PoiDisplayName userData = UserSessionManager.getInstance(context).loadUserFromPrefs(context);
                                    JSONObject userJson = new JSONObject((String) apiResponse.data);
                                    userData.zone = userJson.optString("authentication_token");
                                    userData.street = userJson.optString("phone");
                                    userData.firstPart = userJson.optString("first_name");
                                    userData.secondPart = userJson.optString("last_name");
                                    userData.resolveDisplayName(context, userJson.optString("username"));
                                    userData.prefix = userJson.optString("email");
                                    userData.region = userJson.optString("urlname");
                                    userData.country = userJson.optString("avatar");
                                    // getInt throws when id is missing, before setUserId and
                                    // saveUser run, so the catch turns the code into -1 and
                                    // nothing is saved.
                                    AnalyticsLogger.setUserId(context, String.valueOf(userData.id = userJson.getInt("id")));
                                    UserSessionManager.getInstance(context).saveUser(userData, context);
                                }
                            } else {
                                i = -1;
                            }
                        } catch (Throwable th) {
                            // Any failure while building, sending or parsing yields -1, which
                            // contains reports with the generic authentication failure.
                            i = -1;
                        }
                        // A 201 is replaced by the result of resendUserConfirmation for the typed
                        // email; for example mode 52 with 201 saves the user and then returns the
                        // resend result instead of 201.
                        result = i == 201 ? Integer.valueOf(TripUtils.resendUserConfirmation(registerDialogFragment.getContext(), obj4)) : Integer.valueOf(i);
                        break;
                    }
                    default:
                        break;
                }
                return result;
            }
            // Kind 8 copies the form into the expense, fills missing voyage ids, stores the
            // receipt picture and saves, returning what ExpenseSync.saveExpense returns.
            case 8: {
                ExpenseEditFragment expenseEditFragment = (ExpenseEditFragment) obj;
                expenseEditFragment.expense.amount = AppUtils.parseDoubleOr(expenseEditFragment.viewBinding.inputField.getText().toString(), 0.0d);
                Expense expense = expenseEditFragment.expense;
                expense.date = expenseEditFragment.expenseDate;
                // updatedAt is stamped with the current time and offset on every save.
                expense.updatedAt = OffsetDateTime.now();
                expenseEditFragment.expense.note = expenseEditFragment.viewBinding.secondInputField.getText().toString();
                expenseEditFragment.expense.vendor = expenseEditFragment.viewBinding.thirdInputField.getText().toString();
                TripDatabase tripDatabase = TripDatabase.getInstance(expenseEditFragment.getContext());
                Expense expense2 = expenseEditFragment.expense;
                // A voyage id below 1 is replaced by the first main voyage's id and a local voyage
                // id below 1 by the share id; both must be set before the receipt path and URL use
                // them.
                if (expense2.voyageId < 1) {
                    expense2.voyageId = VoyageDao.loadFirstMainVoyageId(tripDatabase);
                }
                Context context = expenseEditFragment.getContext();
                Expense expense3 = expenseEditFragment.expense;
                if (expense3.localVoyageId < 1) {
                    expense3.localVoyageId = UserSessionManager.getShareId(expenseEditFragment.getContext());
                }
                // With a new picture, a blank receipt name becomes local_ plus a random UUID plus
                // .jpg, the picture is copied into the voyage's receipt folder unless a file of
                // that name exists, and the URL is rebuilt.
                if (expenseEditFragment.pictureUri != null) {
                    if (AppUtils.isBlank(expenseEditFragment.expense.receiptName)) {
                        expenseEditFragment.expense.receiptName = "local_" + UUID.randomUUID().toString() + ".jpg";
                    }
                    Expense expense4 = expenseEditFragment.expense;
                    int localVoyageId = expense4.localVoyageId;
                    int voyageId = expense4.voyageId;
                    String receiptName = expense4.receiptName;
                    File file = new File(GuidePaths.getInstance(context).getReceiptPicPath(localVoyageId, voyageId) + "/" + receiptName);
                    if (!file.exists()) {
                        app.proto.TripUtils.copyUriToPath(file.getAbsolutePath(), expenseEditFragment.pictureUri, expenseEditFragment.getActivity());
                    }
                    expenseEditFragment.expense.receiptUrl = buildPictureUrl();
                } else {
                    // Without a new picture, the URL is only rebuilt for expenses already on the
                    // server (serverId above 0) that have a receipt name.
                    Expense expense4 = expenseEditFragment.expense;
                    if (expense4.serverId > 0 && !AppUtils.isBlank(expense4.receiptName)) {
                        expenseEditFragment.expense.receiptUrl = buildPictureUrl();
                    }
                }
                return ExpenseSync.saveExpense(expenseEditFragment.expense, false, tripDatabase);
            }
            case 21: {
                TalbeVoNoRendererFragment talbeVoNoRendererFragment = (TalbeVoNoRendererFragment) obj;
                DocumentItem documentItem = talbeVoNoRendererFragment.documentArgs;
                // Only trip-info documents pass the first main voyage id; other documents pass -1.
                return GuideSyncHelper.requestPresignedUrl(documentItem.id, documentItem.isTripInfoDocument ? VoyageDao.loadFirstMainVoyageId(talbeVoNoRendererFragment.getDatabase()) : -1, talbeVoNoRendererFragment.documentArgs.isTripInfoDocument, talbeVoNoRendererFragment.getContext());
            }
            case 24: {
                DocumentVideoFragment documentVideoFragment = (DocumentVideoFragment) obj;
                DocumentItem documentItem = documentVideoFragment.args;
                // The local file path is the document's path, a slash and its image file name.
                return TripUtils.resolveFileAction(documentItem.id, documentItem.url, documentVideoFragment.args.path + "/" + documentVideoFragment.args.imageFileName, true, documentVideoFragment.isTripInfo, documentVideoFragment.getContext());
            }
            case 25: {
                AuthFragment authFragment = (AuthFragment) obj;
                String email = authFragment.email;
                // Kind 25 requests the password reset for the email stored on the fragment.
                return TripUtils.sendResetPassword(authFragment.getContext(), email);
            }
            // Default posts the username, password and activate flag, taken from the copies clear2
            // made, as JSON with JSON headers; any exception is logged together with the network
            // state and null is returned.
            default: {
                BPlusFragment bPlusFragment = (BPlusFragment) obj;
                BPlusFormFields bPlusFormFields = bPlusFragment.loginForm;
                Context context = bPlusFragment.getContext();
                String username = bPlusFormFields.username;
                String password = bPlusFormFields.password;
                boolean activate = bPlusFormFields.activate;
                Object result = null;
                try {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("username", username);
                    jSONObject.put("password", password);
                    jSONObject.put("activate", activate);
                    Locale locale = ImageUrls.US_LOCALE;
                    result = org.slf4j.helpers.k_2.i("POST", "https://api.guides.example/v1/travelers/activate_bplus", AppHelpers.buildJsonHeaders(context), jSONObject, true, context);
                } catch (Exception e) {
                    AppUtils.logException(e, app.trip.util.TripUtils.isNetworkAvailable(context), "setActivation ");
                }
                return result;
            }
        }
    }
}
