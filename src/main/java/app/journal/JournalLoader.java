/*
 * Runs one of several background jobs chosen by kind and hands each job's result to the object
 * held in source. compute reads the journal entries, marks a journal as main, builds the first
 * visit item of a trip day, builds the trip-list header, imports media into the main journal,
 * checks whether the main trip role is locked, or hands off to an ApplicationLiveData or
 * BaseVoyageLoader. onResult expects the value compute returned for the same kind. It casts source
 * again, sometimes with extra and flag, and posts the result; for kinds 3 and 7 it posts only
 * while the receiver is active. Because source and extra change type with kind, each caller must
 * pass the objects that kind expects, or the casts throw ClassCastException.
 */
package app.journal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.g_2;
import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.view.journal.main.JournalMainFragment;

import app.viewmodel.base.BaseVoyageLoader;
import app.books.BookStatus;
import app.poi2.TripJournal;
import app.poi2.AncillaryInfo;
import app.poi2.JournalQueries;
import app.poi2.TravelGroup;
import app.poi2.Trip;
import app.poi2.VisitEntry;
import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import journal2.JournalEntry;
import journal3.JournalFragment;
import app.trip.model2.GroupInfo;
import app.support.TripHelper;
import model.ItemState;
import app.viewmodel7.ContextViewModel;
import data.live.ApplicationLiveData;
import data.live.GatedMutableLiveData;
import app.model4.GuideEntry;
import app.prefs.UserPrefs;
import app.trip.tracking.TrackingInfo;
import app.viewmodel2.MapRequest;
import app.viewmodel2.RequestViewModelFactory;
import app.viewmodel2.RequestViewModel;
import app.parcel.BackgroundTask;
import app.trip2.BaseTransportFragment;
import util.AppUtils;
import app.util3.UserSessionManager;
import app.voyage.VoyageDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Background task shared by several screens; kind selects the work and the receiver of its result.
 */
public final class JournalLoader extends BackgroundTask {
	/**
	 * Per-kind inputs. source is also the receiver in onResult: a JournalRefresher for kind 0,
	 * JournalMainFragment for 1, ContextViewModel for 2, ApplicationLiveData for 3, a view model
	 * for 4, JournalFragment for 5, BaseTransportFragment for 6, and BaseVoyageLoader for 7 and
	 * the default. extra is a Context, local id, Trip, CharSequence, Uri list or JSONObject
	 * depending on kind.
	 */
	public final Object source, extra;

    /**
     * Per-kind switch: the check state of each journal entry (0), skip the voyage lookup (1), the
     * item's selected state (2), passed to load (3), load group details (4), import as media type
     * 1 instead of 7 (5), force a travelers change (6), and passed through to loadVoyages (7 and
     * default).
     */
    public final boolean flag;

    /**
     * Chooses the branch in both compute and onResult; any value outside 0 to 7 takes the default
     * branch.
     */
    public final int kind;

    /**
     * Both constructors only store their arguments; they differ in where the boolean sits, so
     * check which order a call uses.
     */
    public JournalLoader(Object journalRefresher, boolean journalRefresher1, Object context1, int i)
    {
        this.kind = i;
        source = journalRefresher;
        flag = journalRefresher1;
        extra = context1;
    }

    public JournalLoader(Object _loader, Object bookStatusLoader, boolean raiseBudget, int types)
    {
        this.kind = types;
        this.source = _loader;
        this.extra = bookStatusLoader;
        this.flag = raiseBudget;
    }

    /**
	 * Runs the work selected by kind
	 */
	@Override
	public final Object compute() {
        switch(kind)
        {
            case 0:
                boolean share = flag;
                Context parc = (Context) extra;
                TripDatabase dba = TripDatabase.getInstance(parc);
                ArrayList<JournalEntry> jet = new ArrayList<>();
                // The cursor is closed by try-with-resources; a null cursor yields an empty list.
                try (Cursor cres = JournalQueries.queryAllEntries(dba)){
                    // The lookup for a shared_journal ancillary record runs once, and its answer
                    // is passed to every entry.
                    boolean sharedJournal =  AncillaryInfo.findByTypeForGroup("shared_journal", dba) != null;
                    ArrayList<Object> jd = new ArrayList<>();
                    while (cres != null && cres.moveToNext()) {
                        JournalEntry jee = new JournalEntry(sharedJournal, cres, parc);
                        // Every entry starts with the same check state, taken from flag.
                        jee.isChecked = share;
                        if (!jd.contains(jee.formattedDate)) {
                            jd.add(jee.formattedDate);
                        }
                        jet.add(jee);
                    }
                } catch (Throwable e) {}
                return jet;
            case 1:
                JournalMainFragment thisEd = (JournalMainFragment) source;
                int tripId = -1;
                // With flag set, tripId stays -1, so the update below leaves zvoyageid unchanged.
                if(!flag)
                tripId = VoyageDao.loadFirstMainVoyageId(thisEd.getDatabase());
                String localId = (String) extra;
                DatabaseAccessor jdd = thisEd.getDatabase();
                // The main flag is cleared before the row update, so the clearing cannot undo the
                // zismain=1 written to the chosen journal.
                TripJournal.clearMainFlag(jdd);
                ContentValues contentValues = new ContentValues();
                contentValues.put("zismain", 1);
                // Only a positive id is written; a lookup returning 0 or less leaves zvoyageid as
                // it was.
                if(tripId > 0)
                contentValues.put("zvoyageid", tripId);
                // Updates the ZJOURNAL row whose zidlocal equals the local id in extra; compute
                // returns null for this kind, and onResult reads extra instead.
                jdd.updateRows("ZJOURNAL", "zidlocal=?", contentValues, new String[]{localId});
                Context contextJMain = thisEd.getContext();
                UserPrefs up1 = UserPrefs.getInstance(contextJMain);
                // The stored LAST_JOURNAL_FETCH1 value is reset to -1 after the update.
                up1.putLong(-1L, "LAST_JOURNAL_FETCH1");
                return null;
            case 2:
                ContextViewModel workHere = (ContextViewModel) source;
                Trip dayPlan = (Trip) extra;
                boolean edit = flag;
                // If no row qualifies, this item is returned with only selected set and id -88.
                ItemState psm = new ItemState();
                psm.selected = edit;
                psm.id = -88;
                TripDatabase thisDao = TripDatabase.getInstance(workHere.appContext);
                try (Cursor trg = VisitEntry.queryTripVisits(dayPlan.currentDayNumber, dayPlan.primaryKey, thisDao)) {
                    // Rows are read until the first one whose _id is at least 1; that row fills
                    // the item and the loop breaks. The loop also stops once the view model is no
                    // longer active.
                    while (trg != null && trg.moveToNext() && workHere.active) {
                        int type = g_2.H("ZPERIODTYPE_ZIDMTRIP", trg);
                        String hereVname = g_2.L("ZA_ZNAME", trg);
                        int hereAid = g_2.H("_id", trg);
                        if (hereAid < 1)
                            continue;
                        String hureVName = g_2.L("ZA_ZPICTURE", trg);
                        int cornValue = -1;
                        String durianValue = null;
                        // the picture column holds "name###index"
                        if (!AppUtils.isBlank(hureVName)) {
                            // For example "beach###3" gives pictureName "beach" and the index from
                            // toIntOrMinusOne("3"). Neither "beach" nor "a###b###c" splits into
                            // exactly two parts, so the name stays null and the index -1.
                            String[] oleo = hureVName.split("###");
                            if (oleo.length == 2) {
                                durianValue = oleo[0];
                                cornValue = AppUtils.toIntOrMinusOne(oleo[1]);
                            }
                        }
                        String style = g_2.L("ZSUBJECT_ZTYPE", trg);

                        psm.id = hereAid;
                        psm.rating = g_2.J(trg);
                        psm.hasRating = g_2.z(trg);
                        psm.name = hereVname;
                        psm.pictureName = durianValue;
                        psm.pictureIndex = cornValue;
                        psm.dayNumber = dayPlan.currentDayNumber;
                        psm.periodType = type;
                        psm.origin = 1;
                        psm.b = g_2.E("ZA_ZLATITUDE", trg);
                        psm.a = g_2.E("ZA_ZLONGITUDE", trg);
                        psm.cityAreaName = g_2.L("ZCITYAREA_ZNAME", trg);
                        psm.municipality = g_2.L("ZA_ZMUNICIPALITY", trg);
                        psm.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", trg);
                        psm.symbol = g_2.L("ZSYMBOL", trg);
                        psm.subjectType = style;
                        psm.shareId = g_2.H("ZA_ZIDSHARE", trg);
                        psm.pictureCursor = g_2.L("ZPICTURE_CURSOR", trg);

                        // The item is reviewable only when the trip is not booking-locked, has
                        // review activities and the row's ZA_REVIEWABLE column is 1.
                        boolean reviewed = !dayPlan.isBookingLocked && dayPlan.hasReviewActivities &&
                                g_2.H("ZA_REVIEWABLE", trg)
                                == 1;

                        psm.reviewable = reviewed;

                        psm.creatorId = g_2.H("ZVISIT_ZCREATORID", trg);
                        psm.creatorType = g_2.L("ZVISIT_ZCREATORTYPE", trg);
                        psm.local = g_2.H("ZVISIT_ZISLOCAL", trg) == 1;
                        break;
                    }
                }
                catch (Exception jejr) {

                }

                return psm;
            case 3:
                ApplicationLiveData werow = (ApplicationLiveData) source;
                Context key = (Context) extra;
                boolean elw = flag;
                // Loading is delegated to the live data; onResult posts the value only while it is
                // active.
                return werow.load(key, elw);
            case 4:
                // The trip list header: the traveller's first name and, when details are asked
                // for, the group's name and picture.
                TrackingInfo userHere = new TrackingInfo();
                userHere.visible = flag;
                Context ndi = (Context) extra;
                DatabaseAccessor dat = TripDatabase.getInstance(ndi);
                userHere.title = UserSessionManager.getInstance(ndi).loadUserFromPrefs(dat.context).firstPart;
                // Without flag the header carries just the first name.
                if (userHere.visible) {
                    GroupInfo trip1 = TravelGroup.loadCurrentGroup(dat);
                    if (trip1 != null) {
                        String groupPic = trip1.pictureUrl;
                        // imageFolder gets the whole URL and imageFile the file name taken from
                        // it. A blank URL leaves both unset, while text still gets the group name.
                        if (!AppUtils.isBlank(groupPic)) {
                            userHere.imageFile = AppUtils.getFileNameFromUrl(trip1.pictureUrl);
                            userHere.imageFolder = groupPic;
                        }
                        userHere.text = trip1.name;
                    }
                }
                return userHere;
            case 7: {
                BaseVoyageLoader voyageLoader = (BaseVoyageLoader) source;
                return voyageLoader.loadVoyages(flag, (CharSequence) extra, voyageLoader.context);
            }
            case 5:
                JournalFragment thisImportMediaTask = (JournalFragment) source;
                List<Uri> hereUr;
                hereUr = (List<Uri>) extra;
                GuideEntry jer = null;
                // flag picks GuideEntry type 1, otherwise type 7; both branches import into the
                // main journal's local id.
                boolean userMedia = flag;
                if(userMedia)
                {
                    FragmentActivity activity = thisImportMediaTask.getActivity();
                    if (!TripHelper.isActivityUnavailable(activity) && !AppUtils.isNullOrEmpty(hereUr)) {
                        for (Uri uri1 : hereUr) {
                            // If the activity goes away mid-loop, the result resets to null and
                            // every remaining URI is skipped.
                            if (TripHelper.isActivityUnavailable(activity)) {
                                jer = null;
                                continue;
                            }
                            TripDatabase du = TripDatabase.getInstance(activity.getApplicationContext());
                            GuideEntry dn = new GuideEntry(uri1, 1, TripJournal.loadMainJournal(true, du).localId, activity);
                            // Each import overwrites jer, so only the last URI's result reaches
                            // onResult.
                            jer =  JournalQueries.importMedia(dn, uri1, false, false, activity);
                        }
                    }
                }
                else
                {
                    FragmentActivity activity = thisImportMediaTask.getActivity();
                    if (!TripHelper.isActivityUnavailable(activity) && !AppUtils.isNullOrEmpty(hereUr)) {
                        for (Uri uri1 : hereUr) {
                            if (TripHelper.isActivityUnavailable(activity)) {
                                jer = null;
                                continue;
                            }
                            TripDatabase du2 = TripDatabase.getInstance(activity.getApplicationContext());
                            GuideEntry gee2 = new GuideEntry(uri1, 7, TripJournal.loadMainJournal(true, du2).localId, activity);
                            jer = JournalQueries.importMedia(gee2, uri1, false, false, activity);
                        }
                    }
                }
                return jer;
            case 6:
                    BaseTransportFragment btf = (BaseTransportFragment) source;
                    // Returns whether the main trip's role is locked; flag and extra are used only
                    // in onResult.
                    return TripRole.isLocked(VoyageDao.queryMainTripRole(TripDatabase.getInstance(btf.getContext())).getName());

            default:
                // Same call as kind 7, but onResult casts the result to BookStatus and posts it
                // without checking active.
                BaseVoyageLoader bloader = (BaseVoyageLoader) source;
                CharSequence bk = (CharSequence) extra;
                boolean raiseBudget = flag;
                Context context = bloader.context;
                return bloader.loadVoyages(raiseBudget, bk, context);
        }
	}
	/**
	 * Hands the result of compute to its receiver
	 */
	@Override
	public final void onResult(Object result) {
        switch(kind)
        {
            case 0:
                // The list built by kind 0 goes to the JournalRefresher that started it.
                ArrayList<JournalEntry> jel1 = (ArrayList<JournalEntry>)result;
                JournalRefresher jr = (JournalRefresher) source;
                jr.post(jel1);
                break;
            case 1:
            String localId = (String) extra;
            // compute returns null for this kind; only the local id from extra is published, in a
            // type-4 request: the list's observer syncs and opens the journal on that type only.
            GatedMutableLiveData liveData = (RequestViewModel) TripHelper.getViewModelForActivity(RequestViewModelFactory.class, ((JournalMainFragment) source).getActivity())
                    .getLiveData(true);
            MapRequest request = new MapRequest(4);
            request.text = localId;
            liveData.setValue(request);
                break;
            case 2:
                ItemState psm = (ItemState)result;
                ((ContextViewModel)source).post(psm);
                break;
            case 3:
                ApplicationLiveData appl = (ApplicationLiveData) source;
                if (appl.active) {
                    appl.post(result);
                }
                break;
            case 4:
                ((app.sync3.ContextViewModel) source).post(result);
                break;
            case 7: {
                BaseVoyageLoader voyageLoader = (BaseVoyageLoader) source;
                if (voyageLoader.active) {
                    voyageLoader.post(result);
                }
                break;
            }
            case 5:
                GuideEntry jer = (GuideEntry)result;
                JournalFragment thisImportMediaTask = (JournalFragment) source;
                // Receives null when the list was empty or the activity was gone by the last URI.
                JournalFragment.handleImportResult(thisImportMediaTask, jer);
                break;
            case 6:
                Boolean perms = (Boolean) result;
                BaseTransportFragment btf = (BaseTransportFragment) source;
                org.json.JSONObject travelerf = (org.json.JSONObject) extra;
                boolean tm = flag;
                // Nothing happens once the fragment is unavailable. Otherwise bindTravelers runs
                // first, so it is applied even when flag is true, and a change is reported if
                // either is true.
                if (!TripHelper.isFragmentUnavailable(btf)) {
                    btf.onTravelersChanged(btf.bindTravelers(travelerf, perms) || tm);
                }
                break;

            default:
                BaseVoyageLoader che = (BaseVoyageLoader) source;
                BookStatus bk = (BookStatus) result;
                // Unlike kind 7, this posts without checking whether the loader is active.
                che.post(bk);
                break;
        }
	}
}
