/*
 * Runs a dialog that creates or edits a point of interest from a form with a place-name field,
 * address, phone, email, description, photo and share switch. showAddPoi packs the arguments and
 * sets the static editing flag, and onCreate turns them into isEditing. onCreateView binds the
 * required views, and onViewCreated wires listeners, picks the save task for the mode and
 * registers the album and result launchers. A chosen place fills the coordinates and contact
 * fields, and onDestroy releases every helper and launcher. createLocalPhoto copies a picked image
 * into a new local file with its EXIF location and time.
 */
package place;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.BaseAlertDialogFragment;
import app.dialog.SingleIntListener;

import app.guide.sync.GuideSyncHelper;
import app.dispatch6.MultiRoleAdapter;
import app.dispatch2.MultiTypeHandler;
import app.misc.AlbumHelper;
import app.misc.ExpenseFormBinding;
import app.navigation.GuideFragment;
import app.state.StateFlags;
import subject.SubjectTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util3.AnalyticsLogger2;
import util.AppUtils;
import app.proto.TripUtils;
import app.map.util.CameraHelper;
import app.poi2.PictureRecord;
import app.poi2.PointOfInterest2;
import app.util3.AppSettings;
import result.ActivityResultLauncherHolder;
import exif.ExifReader;
import places.PlaceSelectionListener;

import com.globus.avalon.guides.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.component.police.ButtonBaseStyle;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

import java.time.OffsetDateTime;
import java.util.UUID;

/**
 * Dialog for creating a new point of interest or editing an existing one. Edit mode comes from the
 * ID_POI_KEY argument, falling back to the global editingPoi setting when there are no arguments.
 */
public class AddPoiDialog extends BaseAlertDialogFragment implements SingleIntListener, PlaceSelectionListener {

    /**
     * Set in onCreate from the ID_POI_KEY argument, or from AppSettings when there are no
     * arguments.
     */
    public boolean isEditing;
    public PointOfInterest2 photoSource;
    public Uri imageUri;
    /**
     * Created in onViewCreated, used for taking photos and dialog button clicks, and released and
     * nulled in onDestroy.
     */
    public AlbumHelper albumHelper;
    /**
     * Registered in onViewCreated and used when option 0 is chosen in onValueSelected;
     * unregistered in onDestroy.
     */
    public ActivityResultLauncherHolder photoPickerLauncher;
    public ActivityResultLauncherHolder resultLauncher;

    public boolean hasPendingChanges = false;
    /** Whether a picked photo was decoded for the new place. */
    public boolean hasPhoto;
    // -500 marks a coordinate that has not been set yet
    public double latitude = -500;
    /**
     * Both coordinates keep the -500 marker until onPlaceSelected gets a place with a location.
     */
    public double longitude = -500;
    /**
     * Built in onCreateView only when every required view exists, and set to null in onDestroy, so
     * it is valid only between those two calls.
     */
    public ExpenseFormBinding binding;
    public int titleId = -3;
    /**
     * One instance is shared by several views in onViewCreated, and the place field gets its own
     * variant 1 instance. It is nulled in onDestroy.
     */
    public PlaceFormClickListener clickListener = new PlaceFormClickListener(this,0);

    public AddPoiDialog() {}

    /**
     * Applies a top-toolbar theme, stores every argument in the bundle and shows the dialog tagged
     * with the class name. ID_POI_KEY is read again in onCreate and TITLE_ID in onViewCreated.
     */
    public static void showAddPoi(int ID_POI_KEY, int current_category_key, int SUBJECT_ID_1, boolean set_has_acco, int TITLE_ID, FragmentManager manager) {
        AddPoiDialog dialog = new AddPoiDialog();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.m_theme_top_toolbar_bottom_none);
        Bundle bundle = new Bundle();
        bundle.putInt("current_category_key", current_category_key);
        bundle.putInt("SUBJECT_ID_1", SUBJECT_ID_1);
        bundle.putInt("ID_POI_KEY", ID_POI_KEY);
        bundle.putInt("TITLE_ID", TITLE_ID);
        bundle.putBoolean("set_has_acco", set_has_acco);
        // an existing POI id opens the dialog in edit mode
        AppSettings.editingPoi = ID_POI_KEY > 0;
        dialog.setArguments(bundle);
        dialog.show(manager, AddPoiDialog.class.toString());
    }

    /**
     * Option 0 opens the photo picker and option 1 takes a photo; any other value does nothing.
     * Both need the launcher and album helper from onViewCreated.
     */
    @Override
    public final void onValueSelected(int value) {
        if (value == 0) {
            CameraHelper.launchPhotoPicker(photoPickerLauncher);
        } else if (value == 1) {
            AlbumHelper.takePhoto(albumHelper, this);
        }
    }

    @Override
    public final boolean isSelectable(int value) {
        return false;
    }

    /**
     * In edit mode it opens the guide for the id. Otherwise it pushes new StateFlags(id) into the
     * GuideFragment instance scoped to the activity. The dialog is dismissed in both cases.
     */
    public final void submitResult(int id) {
        if (isEditing) {
            GuideFragment.showGuide(id, getActivity());
        } else {
            GuideFragment guideFragment = (GuideFragment) TripHelper.getViewModelForActivity(GuideFragment.class, getActivity());
            guideFragment.setValue(new StateFlags(id));
        }
        dismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key, so arguments without ID_POI_KEY mean a new
        // place. The static flag is used only when no arguments exist at all.
        isEditing = getArguments() != null ? getArguments().getInt("ID_POI_KEY") > 0 : AppSettings.editingPoi;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_a_poi_dialog, container, false);
        // i is updated before each lookup, so it always holds the id being searched, and the
        // exception at the end names the first view that is missing.
        int i = R.id.addAPictureBtn;
        LinearLayout addAPictureBtn = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(rootView,R.id.addAPictureBtn);
        if (addAPictureBtn != null) {
            i = R.id.addAPictureBtnWaitingButton;
            WaitingButton addAPictureBtnWaitingButton = (WaitingButton) GuideSyncHelper.findViewByIdRecursive(rootView,R.id.addAPictureBtnWaitingButton);
            if (addAPictureBtnWaitingButton != null) {
                i = R.id.addAPictureIVN;
                AppCompatImageView addAPictureIVN = (AppCompatImageView) GuideSyncHelper.findViewByIdRecursive(rootView,R.id.addAPictureIVN);
                if (addAPictureIVN != null) {
                    i = R.id.addAPoiBtn;
                    TextViewStyleBase addAPoiBtn = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(rootView,R.id.addAPoiBtn);
                    if (addAPoiBtn != null) {
                        i = R.id.addAPoiWaitingButton;
                        WaitingButton addAPoiWaitingButton = (WaitingButton) GuideSyncHelper.findViewByIdRecursive(rootView,R.id.addAPoiWaitingButton);
                        if (addAPoiWaitingButton != null) {
                            i = R.id.addressETM;
                            EditTextFrameLayout addressETM = (EditTextFrameLayout) GuideSyncHelper.findViewByIdRecursive(rootView,R.id.addressETM);
                            if (addressETM != null) {
                                i = R.id.backBtn;
                                TextViewStyleBase backBtn = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(rootView,R.id.backBtn);
                                if (backBtn != null) {
                                    // The back button is wrapped as both roles of one adapter, and
                                    // the binding stores that adapter rather than the raw view.
                                    MultiRoleAdapter backBtn2 = new MultiRoleAdapter(backBtn, backBtn, false, 25);
                                    i = R.id.deleteBtn;
                                    ButtonBaseStyle deleteBtn = (ButtonBaseStyle) GuideSyncHelper.findViewByIdRecursive(rootView,R.id.deleteBtn);
                                    if (deleteBtn != null) {
                                        i = R.id.descriptionETM;
                                        EditTextFrameLayout descriptionETM = (EditTextFrameLayout) GuideSyncHelper.findViewByIdRecursive(rootView,R.id.descriptionETM);
                                        if (descriptionETM != null) {
                                            i = R.id.emailETM;
                                            EditTextFrameLayout emailETM = (EditTextFrameLayout) GuideSyncHelper.findViewByIdRecursive(rootView,R.id.emailETM);
                                            if (emailETM != null) {
                                                i = R.id.locateOnMapBtn;
                                                ButtonBaseStyle locateOnMapBtn = (ButtonBaseStyle) GuideSyncHelper.findViewByIdRecursive(rootView,R.id.locateOnMapBtn);
                                                if (locateOnMapBtn != null) {
                                                    i = R.id.nameETAC;
                                                    AutoCompleteGooglePlaceEditText nameETAC = (AutoCompleteGooglePlaceEditText) GuideSyncHelper.findViewByIdRecursive(rootView,R.id.nameETAC);
                                                    if (nameETAC != null) {
                                                        i = R.id.optionalTV;
                                                        TextViewStyleBase optionalTV = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(rootView,R.id.optionalTV);
                                                        if (optionalTV != null) {
                                                            i = R.id.phoneETM;
                                                            EditTextFrameLayout phoneETM = (EditTextFrameLayout) GuideSyncHelper.findViewByIdRecursive(rootView,R.id.phoneETM);
                                                            if (phoneETM != null) {
                                                                i = R.id.shareWithOtherTravellersSBtn;
                                                                SwitchButton shareWithOtherTravellersSBtn = (SwitchButton) GuideSyncHelper.findViewByIdRecursive(rootView,R.id.shareWithOtherTravellersSBtn);
                                                                if (shareWithOtherTravellersSBtn != null) {
                                                                    i = R.id.top_bar_layout;
                                                                    FrameLayout top_bar_layout = (FrameLayout) GuideSyncHelper.findViewByIdRecursive(rootView,R.id.top_bar_layout);
                                                                    if (top_bar_layout != null) {
                                                                        // Reached only when every lookup above found its
                                                                        // view; the root is cast to LinearLayout here.
                                                                        binding = new ExpenseFormBinding((LinearLayout) rootView, addAPictureBtn, addAPictureBtnWaitingButton, addAPictureIVN, addAPoiBtn, addAPoiWaitingButton, addressETM, backBtn2, deleteBtn, descriptionETM, emailETM, locateOnMapBtn, nameETAC, phoneETM, shareWithOtherTravellersSBtn, top_bar_layout);
                                                                        return rootView;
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
        }
        // Any missing view falls through to here, and the message adds the resource name of id i.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        binding = null;
        // The shared handler is created first if absent, so clearing its target never meets a null
        // instance.
        if (MultiTypeHandler.instance == null) {
            MultiTypeHandler.instance = new MultiTypeHandler(13);
        }
        MultiTypeHandler.instance.target = null;
        clickListener = null;
        // The helper is released before the field is nulled, and both launchers are unregistered
        // so their callbacks stop pointing at this fragment.
        AlbumHelper.release(albumHelper);
        albumHelper = null;
        TripHelper.unregister(resultLauncher);
        resultLauncher = null;
        TripHelper.unregister(photoPickerLauncher);
        photoPickerLauncher = null;
    }

    @Override
    public final void onPositiveBtnClick(int i, String t, Object tag) {
        // Passes the clicked button index straight to the album helper.
        AlbumHelper.onPositiveClick(i, albumHelper, this);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Depends on binding from onCreateView, which either built it or threw.
        BaseInAppActivity.setupTopMarginOnly((FrameLayout) binding.frameLayout);
        ((WaitingButton) binding.secondaryButton).setWaitingTask(isEditing ? new SubjectTask(this, 1) : new SavePlaceTask(this));

        ((TextViewStyleBase) ((MultiRoleAdapter) binding.holder).secondary).setOnClickListener(clickListener);
        // firstButton is always hidden, while secondButton is hidden here and shown again only in
        // edit mode below.
        binding.firstButton.setVisibility(View.GONE);
        ((AutoCompleteGooglePlaceEditText) binding.placeTextField).setEditTextOnClickListener(new PlaceFormClickListener(this, 1));
        ((AppCompatImageView) binding.iconView).setOnClickListener(clickListener);
        ((LinearLayout) binding.contentLayout).setOnClickListener(clickListener);
        binding.secondButton.setVisibility(View.GONE);
        if (isEditing) {
            binding.titleView.setText(R.string.Done);
            binding.secondButton.setVisibility(View.VISIBLE);
            binding.secondButton.setOnClickListener(clickListener);
            // Loads the existing place on the disk thread so the form can be filled without
            // blocking the UI thread.
            TaskExecutor.runOnDiskThread(new PlaceLoadTask(this,0));
        } else {
            binding.titleView.setText(R.string.Save);
            int title_id = TripHelper.getIntOrDefault(getArguments(), "TITLE_ID");
            // The switch starts checked when TITLE_ID is -1 or the Public_Place string id. Any
            // other id, for example another category title, leaves it unchecked.
            binding.switchButton.setChecked(title_id == -1 || title_id == R.string.Public_Place);
        }
        // Three PlaceResultCallback instances, variants 0 to 2, keep album, generic result and
        // photo picker results apart. They are created on every view creation and released in
        // onDestroy.
        albumHelper = new AlbumHelper(new PlaceResultCallback(this,0), this);
        resultLauncher = TripHelper.registerResultLauncher(new PlaceResultCallback(this,1), this);
        photoPickerLauncher = TripHelper.registerPhotoPickerLauncher( new PlaceResultCallback(this,2), this);
        // Logs the screen view under the fixed name "Create POI" in both modes.
        AnalyticsLogger2.logActivityView(getContext(),"Create POI");
    }

    @Override
    public final void onPlaceSelected(int request, Place place) {
        // Only request code 4392 is handled, and other requests leave the form untouched.
        if (request == 4392) {
            ((AutoCompleteGooglePlaceEditText) binding.placeTextField).setText(place.getDisplayName());
            LatLng latLng = place.getLocation();
            // Without a location, the earlier coordinates or the -500 markers stay in place.
            if (latLng != null) {
                latitude = latLng.latitude;
                longitude = latLng.longitude;
                ((AutoCompleteGooglePlaceEditText) binding.placeTextField).setTag(latLng);
            }
            ((EditTextFrameLayout) binding.firstEditField).replaceText(AppUtils.nonNullOr(place.getFormattedAddress(), ""));
            ((EditTextFrameLayout) binding.fourthEditField).replaceText(AppUtils.nonNullOr(place.getInternationalPhoneNumber(), ""));
        }
    }

    /**
     * Reads EXIF from the image and calls updateLocation when EXIF holds no location. It takes the
     * EXIF time, or the file date with the current time passed as fallback. The copy to a random
     * "local_<uuid>.jpg" file runs last, and failure returns null before any POI fields are set.
     */
    public static PictureRecord createLocalPhoto(Uri uri, String poiId, int position, Context context) {
        PictureRecord picture = new PictureRecord();
        ExifReader m = TripHelper.openMetadataReader(context, uri);
        picture.applyExif(m);
        if (!picture.hasLocation()) {
            picture.updateLocation();
        }
        OffsetDateTime datetime = TripHelper.parseExifDateTime(m);
        if (datetime != null) {
            picture.timestamp = datetime;
        }
        if (picture.timestamp == null) {
            OffsetDateTime date = AppUtils.getFileDate(uri, OffsetDateTime.now(), context);
            if (date != null) {
                picture.timestamp = date;
            }
        }
        // The random UUID keeps repeated picks of the same image from overwriting each other's
        // copies.
        String filename = "local_" + UUID.randomUUID().toString() + ".jpg";
        if (!TripUtils.copyUriToFile(filename, uri, context)) {
            return null;
        }
        // Links the picture to the POI by its local id and keeps the given list position.
        picture.poiLocalId = poiId;
        picture.imageFileName = filename;
        picture.position = position;
        return picture;
    }
}
