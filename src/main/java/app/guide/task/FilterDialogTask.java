/*
 * Each instance is bound to one screen and one kind. All three overrides branch on that same kind,
 * so the value computeResult builds is the type that onResult casts back. isReady checks input
 * only for kind 1 and leaves every other kind to WaitingTask's default. computeResult reads the
 * screen's fields and the database. Before it touches the screen, each onResult branch asks
 * TripHelper whether the fragment or activity is still usable, and every branch returns false.
 */
package app.guide.task;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.travel.destination.document.TalbeVoActivity;

import app.proto.TripUtils;
import app.support.TripHelper;
import app.contact.ContactInfoDialog;
import app.util3.AppUtils;
import app.poi2.Currency2;
import app.poi2.PictureRecord;
import app.poi2.PointOfInterest2;
import app.guide.poi.PoiDetailBaseFragment;
import app.model.StringPair;
import app.trip.model2.UserTipFilter;
import app.document.model.DocumentItem;
import app.itinerary3.ItineraryPagerAdapter;
import app.schedule2.WebUtils;
import app.voyage.VoyageDao;
import app.waiting.WaitingTask;
import app.database.DatabaseAccessor;
import app.database.GuideRepository;
import app.database.TripDatabase;
import place.AddPoiDialog;
import talbevo.TalbeVoEpubFragment;
import accessibility.AccessibilityActionArgs;
import exif.ExifReader;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * One waiting task serves several screens. The kind decides the target's type and what
 * computeResult returns. Kind 0 saves tip filters for a TipFilterDialog. Kind 1 saves an
 * AddPoiDialog place. Kind 2 loads contact data for a PoiDetailBaseFragment. Kind 3 builds a share
 * intent for a TalbeVoActivity. Any other kind opens an epub for a TalbeVoEpubFragment.
 * The target must match the kind or the casts throw ClassCastException.
 */
public final class FilterDialogTask extends WaitingTask {
    /**
     * Chooses the branch in onResult, isReady and computeResult; any value other than 0 to 3 takes
     * the epub branch.
     */
    public final int kind;
    /**
     * The screen that computeResult reads and onResult updates; every branch casts it to the class
     * its kind expects.
     */
    public final Object target;

    public FilterDialogTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Receives the value computeResult produced for the same kind.
     */
    @Override
    public final boolean onResult(Object r) {
        switch (kind) {
            case 0:
                Boolean bool = (Boolean) r;
                TipFilterDialog tipFilterDialog = (TipFilterDialog) this.target;
                if (!TripHelper.isFragmentUnavailable(tipFilterDialog)) {
                    // The dialog is dismissed whenever it is still usable, but the filters-changed
                    // notice goes out only for TRUE, which computeResult returns only after every
                    // selected filter was saved.
                    if (AppUtils.unboxBoolean(bool)) {
                        tipFilterDialog.notifyFiltersChanged();
                    }
                    tipFilterDialog.dismiss();
                }
                return false;
            case 1:
                Integer num = (Integer) r;
                AddPoiDialog addPoiDialog = (AddPoiDialog) this.target;
                if (!TripHelper.isFragmentUnavailable(addPoiDialog)) {
                    // computeResult yields -1 when nothing was saved or no ZPOI row was found, so
                    // that value, like null or 0, only closes the dialog; a positive primary key
                    // goes to submitResult.
                    if (num == null || num.intValue() <= 0) {
                        addPoiDialog.dismiss();
                    } else {
                        addPoiDialog.submitResult(num);
                    }
                }
                return false;
            case 2:
                ContactInfo localizedText = (ContactInfo) r;
                PoiDetailBaseFragment poiDetailBaseFragment = (PoiDetailBaseFragment) this.target;
                // A null result, from no matching booking row or a failed query, does nothing.
                if (!TripHelper.isFragmentUnavailable(poiDetailBaseFragment) && localizedText != null) {
                    // isLink is set only when the poi carries a bookingUrl, and that URL is opened
                    // as a website.
                    if (localizedText.isLink) {
                        AppUtils.openSocialLink("webSite", localizedText.url, poiDetailBaseFragment.getActivity());
                    } else {
                        boolean isBlank = AppUtils.isBlank(localizedText.phone);
                        boolean isBlank2 = AppUtils.isBlank(localizedText.email);
                        boolean isBlank3 = AppUtils.isBlank(localizedText.webSite);
                        // more than one contact channel: let the user pick one
                        if (!isBlank && (!isBlank3 || !isBlank2) || !isBlank3 && (!isBlank || !isBlank2) || !isBlank2 && (!isBlank || !isBlank3)) {
                            // Example: phone and email set with website blank satisfy the first
                            // clause, so the chooser opens; any two or all three non-blank
                            // channels do the same.
                            String str = poiDetailBaseFragment.poi.name;
                            FragmentManager childFragmentManager = poiDetailBaseFragment.getChildFragmentManager();
                            ContactInfoDialog contactInfoDialog = new ContactInfoDialog();
                            contactInfoDialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                            Bundle bundle = new Bundle();
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("email", localizedText.email);
                            bundle2.putString("phone", localizedText.phone);
                            bundle2.putString("webSite", localizedText.webSite);
                            // The chooser gets all three channels nested under KY_DATA, blank ones
                            // included, and the poi name as its title.
                            bundle.putBundle("KY_DATA", bundle2);
                            bundle.putString("title_key", str);
                            contactInfoDialog.setArguments(bundle);
                            contactInfoDialog.show(childFragmentManager, ContactInfoDialog.class.toString());
                        } else {
                            // With at most one channel set, the first non-blank of email, phone
                            // and website is opened in that order; the last call covers all three
                            // blank.
                            if (!AppUtils.isBlank(localizedText.email)) {
                                AppUtils.openSocialLink("email", localizedText.email, poiDetailBaseFragment.getActivity());
                            } else if (!AppUtils.isBlank(localizedText.phone)) {
                                AppUtils.openSocialLink("phone", localizedText.phone, poiDetailBaseFragment.getActivity());
                            } else if (!AppUtils.isBlank(localizedText.webSite)) {
                                AppUtils.openSocialLink("webSite", localizedText.webSite, poiDetailBaseFragment.getActivity());
                            } else {
                                AppUtils.openSocialLink(null, null, poiDetailBaseFragment.getActivity());
                            }
                        }
                    }
                }
                return false;
            case 3:
                Intent intent = (Intent) r;
                TalbeVoActivity talbeVoActivity = (TalbeVoActivity) this.target;
                // Nothing is shared when computeResult found no page or document, or when the
                // activity is no longer usable.
                if (intent != null && !TripHelper.isFragmentActivityUnavailable(talbeVoActivity)) {
                    AccessibilityActionArgs.share(intent, talbeVoActivity);
                }
                return false;
            default:
                StringPair stringPair = (StringPair) r;
                TalbeVoEpubFragment talbeVoEpubFragment = (TalbeVoEpubFragment) this.target;
                // Only the fragment's state is checked here; the epub result is passed on as it
                // came.
                if (!TripHelper.isFragmentUnavailable(talbeVoEpubFragment)) {
                    app.sync.AppUtils.showEpubViewer(stringPair, talbeVoEpubFragment.getActivity());
                }
                return false;
        }
    }

    /**
     * Only kind 1 adds checks before the task runs.
     */
    @Override
    public boolean isReady() {
        switch (kind) {
            case 1:
                AddPoiDialog addPoiDialog = (AddPoiDialog) this.target;
                // Fails when the place name is blank or when latitude and longitude both still
                // equal -500.0; a single coordinate at that value passes. Either failure shows the
                // same message and returns false.
                if (AppUtils.isBlank(((AutoCompleteGooglePlaceEditText) addPoiDialog.binding.placeTextField).getText().toString()) || (addPoiDialog.latitude == -500.0d && addPoiDialog.longitude == -500.0d)) {
                    com.bumptech.glide.d_2.X(R.string.Please_set_at_least_the_name_and_location_of_the_place__, addPoiDialog.getActivity());
                    return false;
                }
                // With valid input the outcome rests on AppUtils.checkFreeSpace for the dialog.
                return AppUtils.checkFreeSpace(addPoiDialog);
            default:
                return super.isReady();
        }
    }

    /**
     * Runs off the main thread. Returns a Boolean for kind 0, an Integer for 1, a ContactInfo or
     * null for 2, an Intent or null for 3, and the epub result otherwise.
     */
    @Override
    public final Object computeResult() {
        switch (kind) {
            case 0:
                TipFilterDialog tipFilterDialog = (TipFilterDialog) this.target;
                // An untouched dialog returns FALSE without opening the database, so onResult only
                // dismisses it.
                if (!tipFilterDialog.changed) {
                    return Boolean.FALSE;
                }
                ArrayList arrayList = tipFilterDialog.selectedFilters;
                DatabaseAccessor database = tipFilterDialog.getDatabase();
                boolean z = false;
                try {
                    // All stored tip filter rows are cleared before the loop, so the table ends up
                    // holding only the current selection; an empty selection leaves it empty.
                    database.deleteRows("ZUSERTIPFILTER", null, null);
                    database.beginTransaction2();
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        UserTipFilter userTipFilter = (UserTipFilter) it.next();
                        GuideRepository.getInstance(database.context).saveSafely(userTipFilter, false);
                    }
                    // Reached only when every save returned without throwing. Any exception skips
                    // it and leaves z false, and the finally block still ends the transaction.
                    database.setTransactionSuccessful();
                    z = true;
                } catch (Exception unused) {
                } finally {
                    database.endTransaction();
                }
                return Boolean.valueOf(z);
            case 1:
                AddPoiDialog addPoiDialog = (AddPoiDialog) this.target;
                String replaceAll = ((AutoCompleteGooglePlaceEditText) addPoiDialog.binding.placeTextField).getText().toString();
                boolean isChecked = addPoiDialog.binding.switchButton.isChecked();
                PointOfInterest2 pointOfInterest2 = addPoiDialog.photoSource;
                // Stays -1 unless the saved poi's primary key is found below.
                int i2 = -1;
                if (pointOfInterest2 != null) {
                    // Edits go to a copy. addPoiDialog.photoSource keeps its old values, and the picture
                    // code below still reads them (picture, remoteId, localId).
                    PointOfInterest2 pointOfInterest22 = new PointOfInterest2(pointOfInterest2);
                    Bundle arguments = addPoiDialog.getArguments();
                    // Bundle.getInt gives 0 for an absent key, so missing arguments store subject
                    // and category 0.
                    pointOfInterest22.subjectId = arguments.getInt("SUBJECT_ID_1");
                    pointOfInterest22.categoryId = arguments.getInt("current_category_key");
                    // b receives the latitude and a the longitude.
                    pointOfInterest22.b = addPoiDialog.latitude;
                    pointOfInterest22.a = addPoiDialog.longitude;
                    pointOfInterest22.name = replaceAll;
                    pointOfInterest22.address = ((EditTextFrameLayout) addPoiDialog.binding.firstEditField).getText().toString();
                    pointOfInterest22.phone = ((EditTextFrameLayout) addPoiDialog.binding.fourthEditField).getText().toString();
                    pointOfInterest22.homepage = ((EditTextFrameLayout) addPoiDialog.binding.thirdEditField).getText().toString();
                    pointOfInterest22.comments = ((EditTextFrameLayout) addPoiDialog.binding.secondEditField).getText().toString();
                    pointOfInterest22.dirty = true;
                    Uri uri = addPoiDialog.imageUri;
                    TripDatabase tripDatabase = addPoiDialog.getDatabase();
                    // Without an image URI no picture record is written.
                    if (uri != null) {
                        FragmentActivity activity = addPoiDialog.getActivity();
                        PointOfInterest2 pointOfInterest23 = addPoiDialog.photoSource;
                        // While editing with pending changes, the main picture is replaced under a
                        // fresh local file name at position 0. Without editing but with pending
                        // changes, a photo is added at the position PictureRecord.getNextPosition
                        // returns for the poi's ids.
                        if (addPoiDialog.isEditing && addPoiDialog.hasPendingChanges && pointOfInterest23 != null) {
                            String str = pointOfInterest23.picture;
                            // Taken from the old poi, before the copy's picture is replaced.
                            boolean hadPicture = str != null && str.length() > 0;
                            String str2 = "local_" + AppUtils.randomUuid() + ".jpg";
                            pointOfInterest22.picture = str2;
                            PictureRecord pictureRecord = new PictureRecord();
                            PointOfInterest2 pointOfInterest24 = addPoiDialog.photoSource;
                            pictureRecord.poiRemoteId = pointOfInterest24.remoteId;
                            pictureRecord.poiLocalId = pointOfInterest24.localId;
                            pictureRecord.imageFileName = str2;
                            pictureRecord.position = 0;
                            // Defaults are set before reading EXIF and set again if the record is
                            // still incomplete afterwards.
                            pictureRecord.initDefaults();
                            ExifReader openMetadataReader = TripHelper.openMetadataReader(addPoiDialog.getContext(), uri);
                            pictureRecord.readExif(openMetadataReader);
                            if (!pictureRecord.isComplete()) {
                                pictureRecord.initDefaults();
                            }
                            // An EXIF date wins; the file date is tried only when no timestamp is
                            // set yet, with the current time passed to AppUtils.getFileDate.
                            OffsetDateTime parseExifDateTime = TripHelper.parseExifDateTime(openMetadataReader);
                            if (parseExifDateTime != null) {
                                pictureRecord.timestamp = parseExifDateTime;
                            }
                            if (pictureRecord.timestamp == null) {
                                OffsetDateTime fileDate = AppUtils.getFileDate(uri, OffsetDateTime.now(), activity);
                                if (fileDate != null) {
                                    pictureRecord.timestamp = fileDate;
                                }
                            }
                            // The record is inserted only after the image was copied to the new
                            // file name. The second insertPicture argument is true only when the
                            // old poi had a picture and a file with the new name exists.
                            if (TripUtils.copyUriToFile(str2, uri, activity)) {
                                boolean fileExists = hadPicture ? TripUtils.fileExists(addPoiDialog.getContext(), pictureRecord.imageFileName) : false;
                                PictureRecord.insertPicture(pictureRecord, fileExists, tripDatabase);
                            }
                        } else if (addPoiDialog.hasPendingChanges && addPoiDialog.photoSource != null) {
                            PointOfInterest2 pointOfInterest25 = addPoiDialog.photoSource;
                            PictureRecord createLocalPhoto = AddPoiDialog.createLocalPhoto(addPoiDialog.imageUri, null, PictureRecord.getNextPosition(pointOfInterest25.localPoiId, pointOfInterest25.remoteId, pointOfInterest25.shareId, pointOfInterest25.localId, tripDatabase), activity);
                            // A null from createLocalPhoto writes no record and leaves the copy's
                            // picture unchanged.
                            if (createLocalPhoto != null) {
                                PictureRecord.insertPicture(createLocalPhoto, false, tripDatabase);
                                pointOfInterest22.picture = createLocalPhoto.imageFileName;
                            }
                        }
                    }
                    // A checked switch saves the place visible; an unchecked one saves it hidden.
                    pointOfInterest22.hidden = !isChecked;
                    if (PointOfInterest2.saveAndTrack(pointOfInterest22, true, true, true, tripDatabase)) {
                        // localId is taken from the original photoSource, not the copy; a blank id
                        // skips the lookup and returns -1.
                        String str3 = addPoiDialog.photoSource.localId;
                        DatabaseAccessor accessor = addPoiDialog.getDatabase();
                        if (!AppUtils.isBlank(str3)) {
                            try {
                                // Z_PK comes from the first ZPOI row whose zidlocal matches. The
                                // cursor is closed on both the normal and the throwing path, and
                                // any throwable leaves -1.
                                Cursor cursor = accessor.queryTable("ZPOI", "", new String[]{"ZPOI.Z_PK"}, " zidlocal = '" + str3 + "'", null, null);
                                if (cursor != null) {
                                    try {
                                        if (cursor.moveToFirst()) {
                                            i2 = cursor.getInt(0);
                                        }
                                    } catch (Throwable th) {
                                        try {
                                            cursor.close();
                                        } catch (Throwable th2) {
                                            th.addSuppressed(th2);
                                        }
                                        throw th;
                                    }
                                    cursor.close();
                                }
                            } catch (Throwable unused) {
                            }
                        }
                        return Integer.valueOf(i2);
                    }
                }
                // Reached when photoSource is null or saveAndTrack reports failure.
                return Integer.valueOf(-1);
            case 2:
                PoiDetailBaseFragment poiDetailBaseFragment = (PoiDetailBaseFragment) this.target;
                // A booking URL takes priority: no query runs and the result is a link.
                if (AppUtils.isBlank(poiDetailBaseFragment.poi.bookingUrl)) {
                    // poi.tripId is the value the query matches against ZBOOKINGINFO.ZPOI.
                    int i3 = poiDetailBaseFragment.poi.tripId;
                    TripDatabase companion = TripDatabase.getInstance(poiDetailBaseFragment.getContext());
                    // Ids below 1 skip the query and yield null.
                    if (i3 >= 1) {
                        try {
                            // Only rows with at least one non-empty phone, website or email come
                            // back, and only the first is read. Columns are read by index as
                            // phone, website, email.
                            Cursor cursor = companion.rawQuery("SELECT ZPHONE,ZWEBSITE,ZEMAIL FROM ZBOOKINGINFO WHERE  ZPOI =" + i3
                                    + " AND ((ZPHONE is not null AND ZPHONE != '') OR (ZWEBSITE is not null AND ZWEBSITE != '') OR (ZEMAIL is not null AND ZEMAIL != '') ) ",
                                    null);
                            if (cursor != null) {
                                try {
                                    if (cursor.moveToFirst()) {
                                        ContactInfo localizedText = new ContactInfo();
                                        localizedText.phone = cursor.getString(0);
                                        String string = cursor.getString(1);
                                        Context context = companion.context;
                                        try {
                                            TripDatabase tripDatabase = TripDatabase.getInstance(context);
                                            Currency2 currency2 = Currency2.loadDefault(tripDatabase);
                                            // The website text is passed to
                                            // AppUtils.replacePlaceholders with the default
                                            // currency's name (empty text when there is none) and
                                            // the main voyage identifier; if that throws, the raw
                                            // value is kept.
                                            string = AppUtils.replacePlaceholders(string, currency2 != null ? currency2.name : "", VoyageDao.loadMainVoyageIdentifier(tripDatabase), context);
                                        } catch (Exception unused2) {
                                        }
                                        localizedText.webSite = string;
                                        localizedText.email = cursor.getString(2);
                                        // Closed here because this path returns before the close
                                        // after the try.
                                        cursor.close();
                                        return localizedText;
                                    }
                                } catch (Throwable th) {
                                    try {
                                        cursor.close();
                                    } catch (Throwable th2) {
                                        th.addSuppressed(th2);
                                    }
                                    throw th;
                                }
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        } catch (Throwable unused3) {
                        }
                    }
                    return null;
                }
                ContactInfo localizedText2 = new ContactInfo();
                localizedText2.url = poiDetailBaseFragment.poi.bookingUrl;
                localizedText2.isLink = true;
                return localizedText2;
            case 3:
                TalbeVoActivity talbeVoActivity = (TalbeVoActivity) this.target;
                ViewPager2 viewPager2 = (ViewPager2) talbeVoActivity.binding.viewPager;
                RecyclerView.Adapter adapter = viewPager2.getAdapter();
                // A missing or empty pager adapter gives null, so onResult shares nothing.
                if (adapter != null && adapter.getItemCount() >= 1) {
                    // The page now shown picks the document, and the adapter is cast to
                    // ItineraryPagerAdapter holding DocumentItem values.
                    DocumentItem documentItem = (DocumentItem) ((ItineraryPagerAdapter) adapter).getItemAt(viewPager2.getCurrentItem());
                    if (documentItem != null) {
                        String str4 = documentItem.title;
                        String str5 = documentItem.url;
                        // Example: path /docs and fileName a.pdf give /docs/a.pdf. The temp copy
                        // goes under path plus /temp/, with the name AppUtils.getFileNameFromUrl
                        // takes from the URL, and the MIME type also comes from the URL.
                        String filePath = documentItem.path + "/" + documentItem.fileName;
                        String mimeType = WebUtils.mimeType(documentItem.url);
                        return app.util2.TripUtils.createShareIntent(documentItem.id, str5, filePath, mimeType, documentItem.path + "/temp/" + AppUtils.getFileNameFromUrl(documentItem.url), documentItem.isTripInfoDocument, talbeVoActivity.getApplicationContext());
                    }
                }
                return null;
            default:
                TalbeVoEpubFragment talbeVoEpubFragment = (TalbeVoEpubFragment) this.target;
                // The fragment's document id, URL and trip info flag select the file; onResult
                // hands the returned StringPair to the viewer.
                return app.sync.AppUtils.getOrCreateEpubFile(talbeVoEpubFragment.documentId, talbeVoEpubFragment.getContext(), talbeVoEpubFragment.url, talbeVoEpubFragment.tripInfoDocument);
        }
    }
}
