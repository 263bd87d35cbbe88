/*
 * Edits an expense in a scrolling form. onCreateView inflates the layout and gathers each required
 * child into a ScrollFormBinding, and onViewCreated attaches numbered click listeners and starts
 * disk-thread work. Picker callbacks for date, currency, category or payment option and picture
 * source write to the shared expense and onto the form views. Four result launchers are registered
 * in registerLaunchers and cancelled in onDestroy, which also drops the binding, picture holder
 * and expense. scheduleSync enqueues expense work and, on phones, notifies the host and closes the
 * editor. uploadPicture sends a receipt file to S3 unless the object already exists.
 */
package com.velbevik.view.expense.edit;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.Barrier;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.bumptech.glide.Priority;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.IconExpenseTextView;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.SquareRedTextView;
import com.velbevik.view.component.TextViewWithError;
import com.velbevik.view.component.police.ButtonBaseStyle;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.waiting.DotProgressView;
import com.velbevik.view.expense.workers.ExpenseWorker;

import browser.BackgroundTask;

import app.misc.ScrollFormBinding;
import app.misc.SeparatorBinding;

import app.map.util.CameraHelper;

import app.dispatch6.MultiRoleAdapter;

import currency.CurrencyPickListener;

import app.util.DateSelectionSink;

import app.dialog.SingleIntListener;

import app.dispatch4.MultiTypeHandler;

import app.expense4.Expense;
import app.expense4.ExpenseOption;

import fragments.BaseFragment;

import app.expense3.ExpenseEditClickListener;
import app.expense3.ExpenseEditResultCallback;
import app.expense3.ExpenseUploadListener;

import host.ExpenseEditHost;

import app.config.ImageUrls;

import app.image.ImageViewController;

import app.widget.ImageLoader;

import result.ActivityResultLauncherHolder;

import androidx.viewbinding.ViewBindings;

import app.poi2.Currency2;

import app.trip.ui.FragmentObserver;

import app.prefs.UserPrefs;

import com.bumptech.glide.signature.ObjectKey;

import app.support.GuidePaths;
import app.support.TripHelper;

import app.util3.DeviceDisplayInfo;
import androidx.work.ExistingWorkPolicy;
import androidx.fragment.app.Fragment;

import app.task.TaskExecutor;

import app.proto.TripUtils;

import app.util3.AppUtils;
import app.util3.CloudClients;
import app.util3.FontCache;

import java.io.File;
import java.time.OffsetDateTime;
import java.util.UUID;

/**
 * Add expense.
 */
public class ExpenseEditFragment extends BaseFragment implements DateSelectionSink, CurrencyPickListener, SingleIntListener {
    private static final String SEP = "/";

    /**
     * Kept even when no expense is loaded yet; in that case setReceiptPicture returns before
     * displaying anything.
     */
    public Uri pictureUri;
    public Expense expense;
    /**
     * Loaded in onCreate from the CURRENT_EXPENSE_ORDER preference and handed to the host's
     * onExpenseSaved when scheduleSync runs on a phone.
     */
    public int welvoLin;
    /**
     * Each launcher is created in registerLaunchers with an ExpenseEditResultCallback numbered 0
     * to 3, and onDestroy cancels and nulls it.
     */
    public ActivityResultLauncherHolder paymentLauncher;
    public ActivityResultLauncherHolder galleryLauncher;
    public ActivityResultLauncherHolder cameraLauncher;
    public ActivityResultLauncherHolder permissionLauncher;
    public OffsetDateTime expenseDate;
    /**
     * Built in onCreateView and set to null in onDestroy, which is why hideProgress checks it
     * before use.
     */
    public ScrollFormBinding viewBinding;
    public boolean isLoaded = false;
    /**
     * Created in onViewCreated around the receipt image view, so setReceiptPicture depends on
     * onViewCreated having already run.
     */
    public ImageViewController pictureHolder;


    /**
     * Records the URI and, only when an expense exists, loads the picture into the receipt image
     * through ImageLoader's Glide request.
     */
    public final void setReceiptPicture(Uri pictureUri) {
        this.pictureUri = pictureUri;
        if (expense == null) {
            return;
        }
        // An expense with no receipt name receives a random name of the form local_<uuid>.jpg,
        // which is then reused as the image key below.
        if (AppUtils.isBlank(expense.receiptName)) {
            expense.receiptName = "local_" + UUID.randomUUID().toString() + ".jpg";
        }
        String key = expense.receiptName;
        Uri imagePath = this.pictureUri;
        ImageViewWithCallBack holder = pictureHolder.imageView;
        final Context context = getContext();
        // ObjectKey(key) ties Glide's cached image to the receipt name rather than to the URI.
        ImageLoader.applyGlideRequest(key, null, imagePath, null, null, Priority.NORMAL, new ObjectKey(key), holder, context);
    }


    @Override
    public final void setDate(OffsetDateTime offsetDateTime) {
        this.expenseDate = offsetDateTime;
        // The label shows the date in the device's localized format, while expenseDate keeps the
        // full OffsetDateTime with its offset.
        viewBinding.subtitleStyle.setText(offsetDateTime.format(AppUtils.getLocalizedDateFormatter(getContext())));
    }


    @Override
    public final void onValueSelected(int value) {
        // Only values 0 and 1 start a picture source; any other value does nothing.
        if (value == 0) {
            CameraHelper.launchPhotoPicker(this.cameraLauncher);
        } else if (value == 1) {
            TripUtils.launchCamera(galleryLauncher, this);
        }
    }

    @Override
    public final void registerLaunchers() {
        // The integer given to each ExpenseEditResultCallback tells the results apart, so the four
        // values must stay distinct.
        super.registerLaunchers();
        galleryLauncher = TripHelper.registerIntentLauncher(new ExpenseEditResultCallback(this, 0), this);
        cameraLauncher = TripHelper.registerDocumentLauncher(new ExpenseEditResultCallback(this, 1), this);
        permissionLauncher = TripHelper.registerPermissionLauncher(new ExpenseEditResultCallback(this, 2), this);
        paymentLauncher = TripHelper.registerIntentLauncher(new ExpenseEditResultCallback(this, 3), this);

    }

    @Override
    public final void onCurrencySelected(Currency2 catOn) {
        // The chosen currency's rowId is saved under currencyKey1 before bindCategory updates the
        // button and symbol.
        UserPrefs.getInstance(this.getContext()).put(catOn.rowId, "currencyKey1");
        bindCategory(catOn);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        welvoLin = UserPrefs.getInstance(getContext()).getInt(0, "CURRENT_EXPENSE_ORDER");
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching to the container; the root must be a ScrollView, since it is
        // cast before being returned.
        View root = inflater.inflate(R.layout.expense_edit_fragment, container, false);
        // Looks up every required child view; the id of the first missing one is reported
        int id;
        // Any break skips the return, so control reaches the exception after the block only when a
        // view is missing; id is reassigned before each lookup so that it names the view being
        // checked.
        bind:
        {
            id = R.id.addAPictureBtn;
            IconTextView addAPictureBtn = (IconTextView) ViewBindings.findChildViewById(root, id);
            if (addAPictureBtn == null) {
                break bind;
            }
            id = R.id.amountBarrier;
            // Barriers and several icon views are only checked for presence and are not passed
            // into the binding.
            if ((Barrier) ViewBindings.findChildViewById(root, id) == null) {
                break bind;
            }
            id = R.id.amountET;
            EditTextFrameLayout amountET = (EditTextFrameLayout) ViewBindings.findChildViewById(root, id);
            if (amountET == null) {
                break bind;
            }
            id = R.id.amountSeparatorInc;
            View amountSeparator = ViewBindings.findChildViewById(root, id);
            if (amountSeparator == null) {
                break bind;
            }
            // The returned separator binding is not kept.
            SeparatorBinding.bind(amountSeparator);
            id = R.id.categoryErrorIconTV;
            SquareRedTextView categoryErrorIconTV = (SquareRedTextView) ViewBindings.findChildViewById(root, id);
            if (categoryErrorIconTV == null) {
                break bind;
            }
            id = R.id.changeDateLL;
            LinearLayout changeDateLL = (LinearLayout) ViewBindings.findChildViewById(root, id);
            if (changeDateLL == null) {
                break bind;
            }
            id = R.id.changeExpenseCategory;
            LinearLayout changeExpenseCategory = (LinearLayout) ViewBindings.findChildViewById(root, id);
            if (changeExpenseCategory == null) {
                break bind;
            }
            id = R.id.changePaymentMethod;
            LinearLayout changePaymentMethod = (LinearLayout) ViewBindings.findChildViewById(root, id);
            if (changePaymentMethod == null) {
                break bind;
            }
            id = R.id.changePictureExpenseLL;
            if ((LinearLayout) ViewBindings.findChildViewById(root, id) == null) {
                break bind;
            }
            id = R.id.currencyBtn;
            ButtonBaseStyle currencyBtn = (ButtonBaseStyle) ViewBindings.findChildViewById(root, id);
            if (currencyBtn == null) {
                break bind;
            }
            id = R.id.currencySymbolTV;
            TextViewStyleBase currencySymbolTV = (TextViewStyleBase) ViewBindings.findChildViewById(root, id);
            if (currencySymbolTV == null) {
                break bind;
            }
            id = R.id.dateBarrier;
            if ((Barrier) ViewBindings.findChildViewById(root, id) == null) {
                break bind;
            }
            id = R.id.dateIconTV;
            if ((IconTextView) ViewBindings.findChildViewById(root, id) == null) {
                break bind;
            }
            id = R.id.dateTV;
            TextViewStyleBase dateTV = (TextViewStyleBase) ViewBindings.findChildViewById(root, id);
            if (dateTV == null) {
                break bind;
            }
            id = R.id.expenseCategoryBarrier;
            if ((Barrier) ViewBindings.findChildViewById(root, id) == null) {
                break bind;
            }
            id = R.id.expenseCategoryIconTV;
            if ((IconTextView) ViewBindings.findChildViewById(root, id) == null) {
                break bind;
            }
            id = R.id.expenseCategoryTV;
            TextViewWithError expenseCategoryTV = (TextViewWithError) ViewBindings.findChildViewById(root, id);
            if (expenseCategoryTV == null) {
                break bind;
            }
            id = R.id.expensePictureBarrier;
            if ((Barrier) ViewBindings.findChildViewById(root, id) == null) {
                break bind;
            }
            id = R.id.expenseViewProgress;
            DotProgressView expenseViewProgress = (DotProgressView) ViewBindings.findChildViewById(root, id);
            if (expenseViewProgress == null) {
                break bind;
            }
            id = R.id.fakeReceiptHintTV;
            TextViewStyleBase fakeReceiptHintTV = (TextViewStyleBase) ViewBindings.findChildViewById(root, id);
            if (fakeReceiptHintTV == null) {
                break bind;
            }
            id = R.id.feedbackMessageCL;
            CoordinatorLayout feedbackMessageCL = (CoordinatorLayout) ViewBindings.findChildViewById(root, id);
            if (feedbackMessageCL == null) {
                break bind;
            }
            id = R.id.iconBarrier;
            if ((Barrier) ViewBindings.findChildViewById(root, id) == null) {
                break bind;
            }
            id = R.id.iconExpenseTV;
            if ((IconExpenseTextView) ViewBindings.findChildViewById(root, id) == null) {
                break bind;
            }
            id = R.id.noteET;
            EditTextFrameLayout noteET = (EditTextFrameLayout) ViewBindings.findChildViewById(root, id);
            if (noteET == null) {
                break bind;
            }
            id = R.id.noteIconTV;
            if ((IconTextView) ViewBindings.findChildViewById(root, id) == null) {
                break bind;
            }
            id = R.id.paymentBarrier;
            if ((Barrier) ViewBindings.findChildViewById(root, id) == null) {
                break bind;
            }
            id = R.id.paymentErrorIconTV;
            SquareRedTextView paymentErrorIconTV = (SquareRedTextView) ViewBindings.findChildViewById(root, id);
            if (paymentErrorIconTV == null) {
                break bind;
            }
            id = R.id.paymentMethodIconTV;
            IconExpenseTextView paymentMethodIconTV = (IconExpenseTextView) ViewBindings.findChildViewById(root, id);
            if (paymentMethodIconTV == null) {
                break bind;
            }
            id = R.id.paymentMethodTV;
            TextViewWithError paymentMethodTV = (TextViewWithError) ViewBindings.findChildViewById(root, id);
            if (paymentMethodTV == null) {
                break bind;
            }
            id = R.id.receiptIV;
            ImageViewWithCallBack receiptIV = (ImageViewWithCallBack) ViewBindings.findChildViewById(root, id);
            if (receiptIV == null) {
                break bind;
            }
            id = R.id.vendorBarrier;
            if ((Barrier) ViewBindings.findChildViewById(root, id) == null) {
                break bind;
            }
            id = R.id.vendorET;
            EditTextFrameLayout vendorET = (EditTextFrameLayout) ViewBindings.findChildViewById(root, id);
            if (vendorET == null) {
                break bind;
            }
            id = R.id.vendorIconTV;
            if ((IconTextView) ViewBindings.findChildViewById(root, id) == null) {
                break bind;
            }
            id = R.id.waitingProgressBarInc;
            View waitingProgressBarInc = ViewBindings.findChildViewById(root, id);
            if (waitingProgressBarInc == null) {
                break bind;
            }
            // The waitingProgressBarInc include is itself the ProgressBar, so the same view fills
            // both view arguments of MultiRoleAdapter.
            ProgressBar progressBar = (ProgressBar) waitingProgressBarInc;
            MultiRoleAdapter waitingProgressBinding = new MultiRoleAdapter(progressBar, progressBar, false, 29);
            ScrollView scrollView = (ScrollView) root;
            // Argument order must match the ScrollFormBinding constructor: many arguments share a
            // view type, so a swapped pair would still compile but bind the wrong views.
            viewBinding = new ScrollFormBinding(scrollView, addAPictureBtn, amountET, categoryErrorIconTV,
                    changeDateLL, changeExpenseCategory, changePaymentMethod, currencyBtn, currencySymbolTV,
                    dateTV, expenseCategoryTV, expenseViewProgress, fakeReceiptHintTV, feedbackMessageCL,
                    noteET, paymentErrorIconTV, paymentMethodIconTV, paymentMethodTV, receiptIV, vendorET,
                    waitingProgressBinding);
            return scrollView;
        }
        // getResourceName turns the numeric id into its readable package:type/name form for the
        // exception message.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dropping these references leaves the destroyed fragment holding no expense, picture or
        // views. Each launcher goes through TripHelper.cancelCallback before its field is cleared.
        pictureHolder = null;
        expense = null;
        pictureUri = null;
        TripHelper.cancelCallback(galleryLauncher);
        galleryLauncher = null;
        TripHelper.cancelCallback(cameraLauncher);
        cameraLauncher = null;
        TripHelper.cancelCallback(permissionLauncher);
        permissionLauncher = null;
        TripHelper.cancelCallback(paymentLauncher);
        paymentLauncher = null;
        viewBinding = null;
    }

    @Override
    public final void onPositiveBtnClick(int requestCode, String tag, Object data) {
        super.onPositiveBtnClick(requestCode, tag, data);
        // The dialog's request code is passed, with the permission and payment launchers, to
        // TripUtils.handlePermissionResult after the base handling.
        TripUtils.handlePermissionResult(requestCode, permissionLauncher, paymentLauncher, this);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each click target gets an ExpenseEditClickListener whose integer, 0 to 5, tells the
        // controls apart, so these values must remain unique.
        viewBinding.progressView.setVisibility(View.GONE);
        viewBinding.buttonStyle.setOnClickListener(new ExpenseEditClickListener(this, 3));
        viewBinding.leftLayout.setOnClickListener(new ExpenseEditClickListener(this, 1));

        viewBinding.middleLayout.setOnClickListener(new ExpenseEditClickListener(this, 0));
        // bindCurrency writes expenseOption.extra into this view for payment options, so it is
        // given the expenses font here.
        viewBinding.expenseTextView.setTypeface(FontCache.getExpensesFont(getContext()));

        viewBinding.rightLayout.setOnClickListener(new ExpenseEditClickListener(this, 2));

        // pictureHolder must exist before anything calls setReceiptPicture, which reads its
        // imageView.
        pictureHolder = new ImageViewController(1f, AppUtils.getFloatResource(R.dimen.appBrowserPicturePercentHeight, viewBinding.imageView.getContext()), viewBinding.imageView);
        viewBinding.imageView.setOnClickListener(new ExpenseEditClickListener(this, 4));
        pictureHolder.setImageCallBack(new MultiTypeHandler(this, 9));

        viewBinding.iconTextView.setOnClickListener(new ExpenseEditClickListener(this, 5));
        // The background task starts only after every listener and the picture holder are in
        // place.
        TaskExecutor.runOnDiskThread(new BackgroundTask(this, 19));
    }


    public final void hideProgress() {
        // The null check turns a call made after onDestroy into a no-op.
        if (viewBinding != null) {
            ((ProgressBar) viewBinding.headerBinding.progressBar).setVisibility(View.GONE);
        }
    }

    public final void onCurrencySelected(int requestCode, ExpenseOption catOn) {
        // Request code 2 saves the option id under currencyKey3 and any other code under
        // currencyKey2. bindCurrency then acts only on codes 1 and 2, so other codes change
        // preferences but not the form.
        if (requestCode == 2) {
            UserPrefs.getInstance(getContext()).put(catOn.optionId, "currencyKey3");
        } else {
            UserPrefs.getInstance(getContext()).put(catOn.optionId, "currencyKey2");
        }
        bindCurrency(requestCode, catOn);
    }


    public final void bindCategory(Currency2 currency) {
        // Returns early when the fragment is unavailable or the currency is null. The expense is
        // updated only when one is loaded, but the button and symbol labels change either way.
        if (TripHelper.isFragmentUnavailable(this)) {
            return;
        }
        if (currency == null) {
            return;
        }
        if(expense != null) {
            expense.currency = currency;
        }
        // The tag keeps the Currency2 object on the button alongside its displayed name.
        viewBinding.buttonStyle.setTag(currency);
        viewBinding.buttonStyle.setText(currency.name);
        viewBinding.titleStyle.setText(currency.symbol);
    }


    public final void bindCurrency(int requestCode, ExpenseOption expenseOption) {
        if (expenseOption == null) {
            return;
        }
        // Code 2 fills the category row (expense.category, first error view, square icon), and
        // code 1 fills the payment row (expense.paymentMode, second error view, badge icon,
        // payment icon text). Each clears its row's error and hides its error icon; other codes
        // change nothing.
        if (requestCode == 2) {
            if (expense != null) {
                expense.category = expenseOption;
            }
            viewBinding.firstErrorView.setError(null);
            viewBinding.squareTextView.setVisibility(View.GONE);
            viewBinding.firstErrorView.setTag(expenseOption);
            viewBinding.firstErrorView.setText(expenseOption.subtitle);
        } else if (requestCode == 1) {
            if (expense != null) {
                expense.paymentMode = expenseOption;
            }
            viewBinding.secondErrorView.setError(null);
            viewBinding.badgeTextView.setVisibility(View.GONE);
            viewBinding.secondErrorView.setTag(expenseOption);
            viewBinding.expenseTextView.setText(expenseOption.extra);
            viewBinding.secondErrorView.setText(expenseOption.subtitle);
        }
    }


    public static void scheduleSync(ExpenseEditFragment fragment) {
        // Both branches enqueue with REPLACE, so pending work of the same unique name is replaced.
        // On tablets a FragmentObserver watches the work through the view lifecycle and the editor
        // stays open. On phones no observer is passed, the host receives welvoLin through
        // onExpenseSaved, and the editor closes.
        if (DeviceDisplayInfo.getInstance(fragment.getContext()).isTablet) {
            LifecycleOwner viewLifecycleOwner = fragment.getViewLifecycleOwner();
            FragmentObserver observer = new FragmentObserver(fragment, 23);
            Context context = fragment.getContext();
            ExpenseWorker.enqueueExpenseWork(ExistingWorkPolicy.REPLACE, viewLifecycleOwner, observer, context);
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        Context context = fragment.getContext();
        ExpenseWorker.enqueueExpenseWork(ExistingWorkPolicy.REPLACE, activity, null, context);
        ((ExpenseEditHost) TripHelper.getListener(ExpenseEditHost.class, fragment.getActivity()))
                .onExpenseSaved(fragment.welvoLin);
        fragment.closeFragment();
    }


    // Uploads the receipt picture unless it is already stored remotely
    public static void uploadPicture(int userId, int tripId, String receiptName, ExpenseUploadListener onTransferState, Context context) {
        try {
            // Ids below 1 or a blank name are reported as onError(-1, null) without any network
            // call; with a null listener the method simply returns.
            if (userId < 1
                    || tripId < 1
                    || AppUtils.isBlank(receiptName)) {
                if (onTransferState == null) {
                    return;
                }
                onTransferState.onError(-1, null);
                return;
            }
            // Example: user 12, trip 34 and receipt a.jpg give user_pictures/12/voyages/34/a.jpg,
            // formatted with ImageUrls.US_LOCALE so the digits are not localized.
            String target = String.format(ImageUrls.US_LOCALE, "user_pictures/%d/voyages/%d/%s", userId, tripId, receiptName);
            boolean objectExist = false;
            // Any failure of the existence check is ignored and treated as absent, so the code
            // falls through to a fresh upload.
            try {
                objectExist = CloudClients.getS3Client(context).doesObjectExist("cdn.example", target);
            } catch (Exception ignored) {
            }
            if (objectExist) {
                if (onTransferState == null) {
                    return;
                }
                // An object already present is reported as TransferState.COMPLETED with id -1, and
                // no upload takes place.
                onTransferState.onStateChanged(-1, TransferState.COMPLETED);
                return;
            }
            ObjectMetadata objectMetadata = new ObjectMetadata();
            objectMetadata.setContentType("image/jpeg");
            TransferUtility transferUtility = CloudClients.getTransferUtility(context);
            target = String.format(ImageUrls.US_LOCALE, "user_pictures/%d/voyages/%d/%s", userId, tripId, receiptName);
            // The file path is the receipt picture directory for this user and trip, joined by SEP
            // with the name, so the receipt must already be saved there under receiptName.
            File file = new File(GuidePaths.getInstance(context).getReceiptPicPath(userId, tripId) + SEP + receiptName);
            // TransferUtility uploads asynchronously; progress, completion and errors reach the
            // caller through onTransferState.
            transferUtility.upload("cdn.example", target, file, objectMetadata, null, onTransferState);
        } catch (Exception e) {
            // Any other exception, including one from client setup, is passed on as onError(-1,
            // e), but only when a listener was given.
            if (onTransferState != null) {
                onTransferState.onError(-1, e);
            }
        }
    }




    /** Closes the editor: the dialog that holds it, or else its place in the back stack. */
    public final void closeFragment() {
        Fragment parent = getParentFragment();
        // Dismissing a DialogFragment parent removes this editor with it. Otherwise the back stack
        // is popped only while the fragment is added, because getParentFragmentManager throws when
        // it is not attached.
        if (parent instanceof androidx.fragment.app.DialogFragment) {
            ((androidx.fragment.app.DialogFragment) parent).dismiss();
        } else if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }
}
