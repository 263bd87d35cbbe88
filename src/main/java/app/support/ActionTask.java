/*
 * Runs one of ten numbered background actions, or a default one, chosen by an integer mode. Each
 * action has a background step that loads or builds a result, and a completion step that acts on
 * that result in the activity. doInBackground returns a differently typed value per mode (Pair2,
 * String, Integer, Intent, Ancillary or archive name), and onPostExecute casts obj to that same
 * type in the matching case, so both switches must change together. onPreExecute shows a waiting
 * dialog for modes 1, 3, 4, 5 and 9, and the completion cases for those modes remove it after
 * checking that the activity is still available. The actions start a guide download, show approval
 * and booking web pages, check chat setup, share itinerary, dashboard and journal links, open the
 * tour guide list, upload a zipped debug archive and compose a support email.
 */
package app.support;

import android.widget.Toast;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.globus.avalon.guides.R;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivity;

import app.parcel.BackgroundTask;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;

import app.util3.AnalyticsLogger2;
import app.util3.CloudClients;
import app.util3.UserSessionManager;
import app.util3.AppUtils;

import app.sync.db.Ancillary;
import app.poi2.JournalQueries;
import app.poi2.GuideSubjectItem;
import app.poi2.ArticleDescription;
import app.poi2.GuideQueries;
import app.poi2.TripJournal;

import app.task.Pair2;
import app.task.TaskExecutor;
import app.database.TripDatabase;
import app.waiting.ui.WaitingDialog;
import app.util.AppHelpers;
import app.config.ImageUrls;
import app.model4.DatedKey;
import app.poi2.AncillaryInfo;
import app.voyage.VoyageDao;
import offline.OfflineRegion;
import app.travel.model.PlanItemType;
import accessibility.AccessibilityActionArgs;
import app.journal.sync.JournalTaskCallback;
import app.text.SqlFormatter;
import app.time.TimeUtils;
import expense.list.UploadListener;
import app.web.BaseWebDialog;
import app.web.BookingDialog;
import app.web.ChildWebDialog;

/**
 * Runs one of several background actions, selected by {@code mode}, and handles its result in
 * {@link #onPostExecute(Object)}.
 */
public final class ActionTask extends BackgroundTask {
    /**
     * Supplies the application context for database and resource lookups in the background step,
     * and hosts the dialogs, toasts, shares and activity launches in the completion step.
     */
    public final FragmentActivity activity;
    /**
     * Selects the branch in all three callbacks. Any value other than 0 to 9 falls to the
     * support-email branch in doInBackground and onPostExecute, and shows no dialog in
     * onPreExecute.
     */
    public final int mode;

    public ActionTask(int mode, FragmentActivity fragmentActivity) {
        this.mode = mode;
        this.activity = fragmentActivity;
    }

    /**
     * Produces the mode's result from the database, the network or resources, mostly through the
     * application context. Dialogs, toasts and launches are left to onPostExecute.
     */
    @Override // app.parcel.BackgroundTask
    public final Object doInBackground() {
        switch (this.mode) {
            case 0:
                // Mode 0 pairs the selected guide SKU (first) with the current destination id
                // (second), and onPostExecute reads them back in that order as String and Integer.
                TripDatabase db = TripDatabase.getInstance(this.activity.getApplicationContext());
                return new Pair2(GuideQueries.getSelectedGuideSku(db), VoyageDao.queryCurrentDestinationId(db));
            case 1:
                Context applicationContext = this.activity.getApplicationContext();
                // Builds the approvals endpoint from the user's share id, formatting the %d with
                // the locale constant from ImageUrls.
                String url = String.format(ImageUrls.US_LOCALE, "%s://%s/v1/travelers/%d/voyage_approvals", "https", "api.tripservice.example", UserSessionManager.getShareId(applicationContext));
                // Issues a GET through k_2.h with JSON headers and returns only the data field
                // cast to String; onPostExecute treats a blank value as nothing to show.
                return (String) org.slf4j.helpers.k_2.h("GET", url, AppHelpers.buildJsonHeaders(applicationContext), "", true, applicationContext).data;
            case 2:
                Ancillary chatAccount = AncillaryInfo.findByTypeForGroup("zendesk_chat_account", TripDatabase.getInstance(this.activity.getApplicationContext()));
                // Mode 2 returns a status code rather than the account: 200 when the chat account
                // ancillary exists with a non-blank affiliate id, 500 when no such ancillary is
                // found, and 501 when it exists but its affiliate id is blank.
                int status = 200;
                if (chatAccount == null) {
                    status = 500;
                } else if (AppUtils.isBlank(chatAccount.affiliateId)) {
                    status = 501;
                }
                this.activity.getApplicationContext();
                return Integer.valueOf(status);
            case 3:
                // Modes 3, 4 and 5 each build an ACTION_SEND intent of type text/html. Its text is
                // the same card template with its placeholder tags substituted and then converted
                // by htmlToSpanned.
                Intent intent2 = new Intent(Intent.ACTION_SEND);
                intent2.setType("text/html");
                FragmentActivity fragmentActivity = this.activity;
                TripDatabase itineraryDb = TripDatabase.getInstance(fragmentActivity.getApplicationContext());
                // The link tag appears twice in the template, as the anchor href and as visible
                // text, so replaceAll substitutes both occurrences.
                String itineraryLink = "https://" + AppUtils.getItineraryUrl(itineraryDb);
                String downloadLinkText = AppUtils.getDownloadLinkText(itineraryDb);
                intent2.putExtra(Intent.EXTRA_TEXT, AppUtils.htmlToSpanned("<p>&nbsp;</p> <div class=\"table bloc\" style=\"background: white; display: table; border-collapse: separate; background-color:white; padding: 10px; margin: 4px; border: solid 1px #CCC; -webkit-border-radius: 6px 6px 6px 6px; -moz-border-radius: 6px 6px 6px 6px; -ms-border-radius: 6px 6px 6px 6px; -o-border-radius: 6px 6px 6px 6px; border-radius: 6px 6px 6px 6px; -webkit-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); -moz-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); -ms-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); -o-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); font-family: Helvetica,Sans-serif;color:#333132; \" bgcolor=\"#FFFFFF\"> <div class=\"tr\"><div class=\"td\" style=\"float:left;\" ><a href=\"TRIP_JOURNAL_LINK_TAG\" style=\"color:#0877BF; font-weight:bold;font-size:15px; text-decoration:none;\">TRIP_NAME_TAG</a></div> </div> <div class=\"tr\" style=\"clear:both;\"><div class=\"tr\"> <div class=\"td\" style=\"color:#0877BF; font-weight:bold;font-size:12px;\"><a href=\"TRIP_JOURNAL_LINK_TAG\" style=\"color:#0877BF; font-weight:bold;font-size:12px;\">TRIP_JOURNAL_LINK_TAG</a></div> </div> </div></div> <p style=\"color:#CCC;font-size:11px; font-family:Arial, Helvetica, sans-serif; clear:both;\">SEND_VIA_TAG  </p>".replaceAll("TRIP_JOURNAL_LINK_TAG", itineraryLink).replaceAll("TRIP_NAME_TAG", fragmentActivity.getString(R.string.My_itinerary)).replaceAll("SEND_VIA_TAG", downloadLinkText)));
                intent2.putExtra(Intent.EXTRA_SUBJECT, fragmentActivity.getString(R.string.Check_out_my_itinerary__));
                return intent2;
            case 4:
                FragmentActivity fragmentActivity2 = this.activity;
                TripDatabase dashboardDb = TripDatabase.getInstance(fragmentActivity2.getApplicationContext());
                Intent intent3 = new Intent(Intent.ACTION_SEND);
                intent3.setType("text/html");
                StringBuilder sb = new StringBuilder("https://");
                int mainJournalId = TripJournal.getMainJournalId(dashboardDb);
                String profileUrl = AppUtils.getUserProfileUrl(dashboardDb.context);
                String journalLink = sb.append(mainJournalId > 0 ? profileUrl + "/journal/" + mainJournalId : profileUrl).toString();
                String downloadLinkText2 = AppUtils.getDownloadLinkText(dashboardDb);
                intent3.putExtra(Intent.EXTRA_TEXT, AppUtils.htmlToSpanned("<p>&nbsp;</p> <div class=\"table bloc\" style=\"background: white; display: table; border-collapse: separate; background-color:white; padding: 10px; margin: 4px; border: solid 1px #CCC; -webkit-border-radius: 6px 6px 6px 6px; -moz-border-radius: 6px 6px 6px 6px; -ms-border-radius: 6px 6px 6px 6px; -o-border-radius: 6px 6px 6px 6px; border-radius: 6px 6px 6px 6px; -webkit-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); -moz-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); -ms-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); -o-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); font-family: Helvetica,Sans-serif;color:#333132; \" bgcolor=\"#FFFFFF\"> <div class=\"tr\"><div class=\"td\" style=\"float:left;\" ><a href=\"TRIP_JOURNAL_LINK_TAG\" style=\"color:#0877BF; font-weight:bold;font-size:15px; text-decoration:none;\">TRIP_NAME_TAG</a></div> </div> <div class=\"tr\" style=\"clear:both;\"><div class=\"tr\"> <div class=\"td\" style=\"color:#0877BF; font-weight:bold;font-size:12px;\"><a href=\"TRIP_JOURNAL_LINK_TAG\" style=\"color:#0877BF; font-weight:bold;font-size:12px;\">TRIP_JOURNAL_LINK_TAG</a></div> </div> </div></div> <p style=\"color:#CCC;font-size:11px; font-family:Arial, Helvetica, sans-serif; clear:both;\">SEND_VIA_TAG  </p>".replaceAll("TRIP_JOURNAL_LINK_TAG", journalLink).replaceAll("TRIP_NAME_TAG", fragmentActivity2.getString(R.string.My_trip_dashboard)).replaceAll("SEND_VIA_TAG", downloadLinkText2)));
                intent3.putExtra(Intent.EXTRA_SUBJECT, fragmentActivity2.getString(R.string.Check_out_my_trip_dashboard__));
                return intent3;
            case 5:
                FragmentActivity fragmentActivity3 = this.activity;
                Context applicationContext2 = fragmentActivity3.getApplicationContext();
                TripDatabase journalDb = TripDatabase.getInstance(applicationContext2);
                int mainJournalId2 = TripJournal.getMainJournalId(journalDb);
                String userProfileUrl = AppUtils.getUserProfileUrl(journalDb.context);
                if (mainJournalId2 > 0) {
                    userProfileUrl = userProfileUrl + "/journal/" + mainJournalId2;
                }
                // Collects one DatedKey per distinct journal date in cursor order; the first and
                // last entries later become the date range shown on the card.
                ArrayList arrayList = new ArrayList();
                // try-with-resources closes the cursor. Any throwable from the query or the
                // iteration is caught and ignored, keeping whatever dates were gathered so far.
                try (Cursor cursor = JournalQueries.queryDistinctDates(journalDb)) {
                    // Created once before the loop, so every unparseable row maps to the same
                    // object, which the contains check then adds at most once.
                    DatedKey today = new DatedKey(TimeUtils.todayUtc().toLocalDate());
                    while (cursor != null && cursor.moveToNext()) {
                        try {
                            // Each row's date_journal text is parsed as an ISO local date, and the
                            // ZJOURNALENTRY_ZJOURNALIDSHARE value is kept as the key's index.
                            DatedKey entryKey = new DatedKey(LocalDate.parse(com.bumptech.glide.g_2.L("date_journal", cursor)));
                            entryKey.index = com.bumptech.glide.g_2.H("ZJOURNALENTRY_ZJOURNALIDSHARE", cursor);
                            // Keys equal to an existing entry are dropped, so a date seen in
                            // several rows contributes only its first occurrence.
                            if (!arrayList.contains(entryKey)) {
                                arrayList.add(entryKey);
                            }
                        } catch (Exception e) {
                            // rows without a parseable date count as today
                            if (!arrayList.contains(today)) {
                                arrayList.add(today);
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
                // Both ends stay null for an empty list, which selects the empty date text below.
                DatedKey first = arrayList.isEmpty() ? null : (DatedKey) arrayList.get(0);
                DatedKey last = arrayList.isEmpty() ? null : (DatedKey) arrayList.get(arrayList.size() - 1);
                String html = "<p>&nbsp;</p> <div class=\"table bloc\" style=\"background: white; display: table; border-collapse: separate; background-color:white; padding: 10px; margin: 4px; border: solid 1px #CCC; -webkit-border-radius: 6px 6px 6px 6px; -moz-border-radius: 6px 6px 6px 6px; -ms-border-radius: 6px 6px 6px 6px; -o-border-radius: 6px 6px 6px 6px; border-radius: 6px 6px 6px 6px; -webkit-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); -moz-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); -ms-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); -o-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); font-family: Helvetica,Sans-serif;color:#333132; \" bgcolor=\"#FFFFFF\"> <div class=\"tr\"><div class=\"td\" style=\"float:left;\" ><a href=\"TRIP_JOURNAL_LINK_TAG\" style=\"color:#0877BF; font-weight:bold;font-size:15px; text-decoration:none;\">TRIP_NAME_TAG</a></div><div class=\"td\" style=\"color:#999;font-size:12px;clear:both;\">TRIP_DATE_TAG</div> </div> <div class=\"tr\" style=\"clear:both;\"><div class=\"tr\"> <div class=\"td\" style=\"color:#0877BF; font-weight:bold;font-size:12px;\"><a href=\"TRIP_JOURNAL_LINK_TAG\" style=\"color:#0877BF; font-weight:bold;font-size:12px;\">TRIP_JOURNAL_LINK_TAG</a></div> </div> </div></div> <p style=\"color:#CCC;font-size:11px; font-family:Arial, Helvetica, sans-serif; clear:both;\">SEND_VIA_TAG  </p>".replace("TRIP_JOURNAL_LINK_TAG", "https://" + userProfileUrl).replace("TRIP_NAME_TAG", TripJournal.loadMainJournal(false, journalDb).name);
                String dateText;
                String lastDateText = "";
                // first != last compares references, so it holds when the list has two or more
                // entries. For example, dates A and B yield "A | B", each formatted by the long
                // date formatter; a null date on either side leaves that side empty.
                if (last != null && first != last) {
                    StringBuilder dateRange = new StringBuilder();
                    LocalDate localDate = first.date;
                    if (localDate == null) {
                        dateText = "";
                    } else {
                        dateText = localDate.format(AppUtils.getLongDateFormatter(applicationContext2));
                    }
                    dateRange.append(dateText);
                    dateRange.append(" | ");
                    LocalDate localDate2 = last.date;
                    if (localDate2 != null) {
                        lastDateText = localDate2.format(AppUtils.getLongDateFormatter(applicationContext2));
                    }
                    dateRange.append(lastDateText);
                    dateText = dateRange.toString();
                } else if (last != null) {
                    LocalDate localDate3 = first.date;
                    dateText = localDate3 != null ? localDate3.format(AppUtils.getLongDateFormatter(applicationContext2)) : "";
                } else {
                    dateText = "";
                }
                // The date and download-link tags are filled last; the subject comes from the
                // application context's journal string.
                String shareHtml = html.replaceAll("TRIP_DATE_TAG", dateText).replaceAll("SEND_VIA_TAG", AppUtils.getDownloadLinkText(journalDb));
                Intent intent4 = new Intent(Intent.ACTION_SEND);
                intent4.setType("text/html");
                intent4.putExtra(Intent.EXTRA_TEXT, AppUtils.htmlToSpanned(shareHtml));
                intent4.putExtra(Intent.EXTRA_SUBJECT, applicationContext2.getString(R.string.My_Trip_Journal));
                return intent4;
            case 6:
                // Mode 6 returns the booking page ancillary itself, possibly null; onPostExecute
                // falls back to a fixed landing page when it is null or has a blank url.
                return AncillaryInfo.findByTypeForGroup("booking_page", TripDatabase.getInstance(this.activity.getApplicationContext()));
            case 7:
                // Mode 7 loads the article html for id -1; a blank result means onPostExecute
                // shows nothing.
                return ArticleDescription.findTextHtml(-1, TripDatabase.getInstance(this.activity.getApplicationContext()));
            case 8:
                // Mode 8 looks up the subject id of type "tour"; only ids of 1 or more open the
                // guide list.
                return GuideSubjectItem.getSubjectIdByType("tour", TripDatabase.getInstance(this.activity));
            case 9:
                Context applicationContext3 = this.activity.getApplicationContext();
                // The archive name joins the share id and the current epoch millis. For example,
                // share id 42 at 1000 ms gives debug_info_65_42_1000, so runs at different
                // milliseconds get distinct names.
                String archiveName = "debug_info_65_" + UserSessionManager.getShareId(applicationContext3) + "_" + TimeUtils.currentEpochMillis();
                // zip the database directory into a debug archive next to the receipt pictures
                if (!AppUtils.zipFile((String) GuidePaths.getInstance(applicationContext3).databaseDir, ((String) GuidePaths.getInstance(applicationContext3).receiptPicDir) + "/" + archiveName)) {
                    // An empty string marks a failed zip; onPostExecute turns a blank name into a
                    // toast instead of an upload.
                    return "";
                }
                return archiveName;
            default:
                Context applicationContext4 = this.activity.getApplicationContext();
                // The default mode prepares a mailto SENDTO intent to the support address, with
                // the guide name and the OfflineRegion version name as subject.
                Intent intent5 = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "support@touroperator.example", null));
                String guideName = applicationContext4.getString(R.string.Guide);
                OfflineRegion.getInstance(applicationContext4);
                intent5.putExtra("android.intent.extra.SUBJECT", guideName + " " + OfflineRegion.versionName);
                String body = "  \n\n\n\n" + app.navigation2.AppUtils.getDeviceInfo(applicationContext4);
                // The body is a run of blank lines followed by the device info, so the info sits
                // at the end of the message.
                intent5.putExtra("android.intent.extra.TEXT", "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n" + body);
                return intent5;
        }
    }

    /**
     * Acts on the background result for the same mode. Every case except 8 first checks
     * isFragmentActivityUnavailable and returns with no effect when it reports true, because
     * dialogs, toasts and launches need a usable activity.
     */
    @Override // app.parcel.BackgroundTask
    public final void onPostExecute(Object obj) {
        String url;
        FragmentActivity fragmentActivity = this.activity;
        switch (this.mode) {
            case 0:
                // pair.second must be the Integer destination id and pair.first the String SKU,
                // matching the order built in mode 0.
                Pair2 pair = (Pair2) obj;
                if (TripHelper.isFragmentActivityUnavailable(fragmentActivity) || pair == null) {
                    return;
                }
                TripHelper.startDownload((Integer) pair.second, fragmentActivity.getApplicationContext(), (String) pair.first, false);
                return;
            case 1:
                String approvalUrl = (String) obj;
                if (TripHelper.isFragmentActivityUnavailable(fragmentActivity)) {
                    return;
                }
                // The waiting dialog from onPreExecute is removed whether or not a URL came back;
                // only a non-blank URL logs the view and opens the web dialog.
                WaitingDialog.removeExistingDialog(fragmentActivity);
                if (!AppUtils.isBlank(approvalUrl)) {
                    AnalyticsLogger2.logActivityView(fragmentActivity.getApplicationContext(), "Approval Request");
                    BaseWebDialog.showWebDialog(fragmentActivity.getSupportFragmentManager(), approvalUrl);
                    return;
                }
                return;
            case 2:
                Integer status = (Integer) obj;
                if (TripHelper.isFragmentActivityUnavailable(fragmentActivity) || status == null) {
                    return;
                }
                // Availability is checked again before queuing the JournalTaskCallback on the IO
                // thread. Any other status, such as 500 or 501, is shown as a long toast of the
                // number.
                if (status.intValue() == 200) {
                    if (TripHelper.isFragmentActivityUnavailable(fragmentActivity)) {
                        return;
                    }
                    TaskExecutor.runOnIoThread(new JournalTaskCallback(0, fragmentActivity, true));
                    return;
                }
                Toast.makeText(fragmentActivity, status.toString(), Toast.LENGTH_LONG).show();
                return;
            case 3:
                Intent intent = (Intent) obj;
                if (TripHelper.isFragmentActivityUnavailable(fragmentActivity)) {
                    return;
                }
                WaitingDialog.removeExistingDialog(fragmentActivity);
                // The same removal-then-share sequence serves modes 3, 4 and 5, handing the
                // prepared intent and the activity to AccessibilityActionArgs.share.
                AccessibilityActionArgs.share(intent, fragmentActivity);
                return;
            case 4:
                Intent intent2 = (Intent) obj;
                if (TripHelper.isFragmentActivityUnavailable(fragmentActivity)) {
                    return;
                }
                WaitingDialog.removeExistingDialog(fragmentActivity);
                AccessibilityActionArgs.share(intent2, fragmentActivity);
                return;
            case 5:
                Intent intent3 = (Intent) obj;
                if (TripHelper.isFragmentActivityUnavailable(fragmentActivity) || intent3 == null) {
                    return;
                }
                WaitingDialog.removeExistingDialog(fragmentActivity);
                AccessibilityActionArgs.share(intent3, fragmentActivity);
                return;
            case 6:
                Ancillary ancillaryInfo = (Ancillary) obj;
                if (TripHelper.isFragmentActivityUnavailable(fragmentActivity)) {
                    return;
                }
                // A missing ancillary or a blank url falls back to the fixed landing page, so mode
                // 6 opens a web dialog whenever the activity is available.
                if (ancillaryInfo == null || AppUtils.isBlank(ancillaryInfo.url)) {
                    url = "https://www.rivercruise.example/user/static/app-landing.html";
                } else {
                    url = ancillaryInfo.url;
                }
                FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
                ChildWebDialog childWebDialog = new ChildWebDialog();
                childWebDialog.setStyle(0, R.style.m_theme_top_dark_bottom_dark);
                childWebDialog.setArguments(BaseWebDialog.buildArguments(-1, url, true, null, null, false, -18, null, false, -1, false, false, null, false));
                childWebDialog.show(supportFragmentManager, ChildWebDialog.class.toString() + "-1");
                return;
            case 7:
                String html = (String) obj;
                if (TripHelper.isFragmentActivityUnavailable(fragmentActivity) || AppUtils.isBlank(html)) {
                    return;
                }
                FragmentManager supportFragmentManager2 = fragmentActivity.getSupportFragmentManager();
                String tag = BookingDialog.class.toString() + "-1";
                BookingDialog bookingDialog = new BookingDialog();
                bookingDialog.setStyle(0, R.style.m_theme_top_none_bottom_none);
                // Unlike mode 6, the url argument is empty and the loaded html goes in the fourth
                // argument.
                bookingDialog.setArguments(BaseWebDialog.buildArguments(-1, "", false, html, "", false, -18, null, false, -1, false, true, null, false));
                bookingDialog.show(supportFragmentManager2, tag);
                return;
            case 8:
                Integer subjectId = (Integer) obj;
                // Null, zero and negative ids open nothing.
                if (subjectId == null || subjectId.intValue() < 1) {
                    return;
                }
                GuideBrowserListActivity.startWithSubject(subjectId.intValue(), PlanItemType.GUIDE, fragmentActivity);
                return;
            case 9:
                String archiveName = (String) obj;
                if (TripHelper.isFragmentActivityUnavailable(fragmentActivity)) {
                    return;
                }
                WaitingDialog.removeExistingDialog(fragmentActivity);
                // A blank name is the failure value from doInBackground; it shows a toast and
                // skips the upload.
                if (AppUtils.isBlank(archiveName)) {
                    Toast.makeText(fragmentActivity, " can't compress ", Toast.LENGTH_LONG).show();
                    return;
                }
                Context applicationContext = fragmentActivity.getApplicationContext();
                ObjectMetadata objectMetadata = new ObjectMetadata();
                objectMetadata.setContentType("application/zip");
                // The transfer utility is built for this single upload around the app's S3 client
                // and the application context.
                TransferUtility transferUtility = TransferUtility.builder().s3Client(CloudClients.getS3Client(applicationContext)).context(applicationContext).build();
                // The object key is built by SqlFormatter.concat from debug_test/ and the archive
                // name. The local file path joins receiptPicDir, / and the same name, matching the
                // zip target written in mode 9 of doInBackground.
                String key = SqlFormatter.concat("debug_test/", archiveName);
                StringBuilder sb = new StringBuilder();
                transferUtility.upload("cdn.tripservice.example", key, new File(SqlFormatter.joinWith((String) GuidePaths.getInstance(applicationContext).receiptPicDir, "/", archiveName, sb)), objectMetadata, null)
                        .setTransferListener(new UploadListener(fragmentActivity, archiveName));
                return;
            default:
                Intent intent4 = (Intent) obj;
                if (TripHelper.isFragmentActivityUnavailable(fragmentActivity) || intent4 == null) {
                    return;
                }
                // The default mode launches the mailto intent directly rather than through the
                // share helper.
                fragmentActivity.startActivity(intent4);
                return;
        }
    }

    /**
     * Shows a waiting dialog before the background step for the modes whose completion removes it:
     * 1 and 9 use the default dialog, 3 to 5 use the typed one, and other modes show none.
     */
    @Override // app.parcel.BackgroundTask
    public void onPreExecute() {
        switch (this.mode) {
            case 1:
                WaitingDialog.showDefaultDialog(this.activity);
                return;
            case 3:
            case 4:
            case 5:
                WaitingDialog.showDialogForType(56300, this.activity);
                return;
            case 9:
                WaitingDialog.showDefaultDialog(this.activity);
                return;
            default:
                return;
        }
    }
}
