/*
 * Turns a trip menu action into something on screen in two phases. Construction calls resolveUrl,
 * which reads the trip database and, for several actions, waits on HTTP requests. It stores what
 * it finds in the public fields (url, chatInfo, accountStatus, documentHandler, tripDescription
 * and the two flags), and for some actions it rewrites action.url itself. handleLink later reads
 * those fields and the possibly rewritten action.url to choose a dialog, an activity, a web view
 * or an external app. Both methods test action.url and action.id against the same schemes, so an
 * action that needs prepared data must be matched in both.
 */
package app.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.config.ApiEndpoints
import app.config.DownloadClient
import app.config.ImageUrls
import app.contacts.ContactsListDialog
import app.database.DatabaseAccessor
import app.database.TripDatabase
import app.document.DocumentListFragment
import app.guides.GuideListFragment
import app.navigation2.AppUtils.openCustomTabUrl
import app.navigation2.AppUtils.openUrl
import app.navigation2.AppUtils.startActivityOfClass
import app.navigation2.AppUtils.startIntentActivity
import app.link.DocumentOpener
import app.network.ApiResponse
import app.network.RequestFactory
import app.parcel.ImageCallback
import app.poi2.AncillaryInfo.findByTypeForTrip
import app.poi2.SelectedTrip
import app.poi2.TravelGroup
import app.poi2.TravelerProfile
import app.poi2.GuideQueries
import app.support.GuidePaths
import app.support.TripHelper
import app.support.TripHelper.isActivityUnavailable
import app.trip.items.AddItemDialog
import app.trip.model2.GroupInfo
import app.trip.util.TripUtils
import app.zalvalia.ZalvaLiaDialog
import app.ui.share.ShareTravelDialogFragment
import app.schedule2.WebUtils.parseQueryParams
import app.util.AppHelpers
import app.util3.AnalyticsLogger
import app.util3.AnalyticsLogger2
import app.util3.AnalyticsParams
import app.util3.AppUtils
import app.util3.AppUtils.handleUrlClick
import app.util3.AppUtils.isBlank
import app.util3.AppUtils.isValidHttpUrl
import app.util3.AppUtils.launchApp
import app.util3.AppUtils.nonNullOr
import app.util3.AppUtils.openWhatsApp
import app.util3.UserSessionManager
import app.web.BaseWebDialog
import app.web.WebViewOnlyDialog
import com.bumptech.glide.d_2.checkNetworkAvailable
import com.bumptech.glide.d_2.showCancelResourceMessage
import com.bumptech.glide.d_2.showErrorDialog
import com.bumptech.glide.TravelDataUtils
import com.globus.avalon.guides.R
import com.google.firebase.auth.FirebaseAuth
import com.velbevik.dao.model.container.travel.ItemType
import com.velbevik.view.journal.GuideTripJournalTravelActivity
import com.velbevik.view.travel.destination.GuideAboutYourTripActivity
import com.velbevik.view.travel.destination.agency.GuideYourAgencyActivity
import com.velbevik.view.travel.trip.activity.TripActivity
import contactmenu.ContactMenuDialog
import expense.list.ExpenseListDialog
import okhttp3.OkHttpClient
import org.slf4j.helpers.HttpClient
import settings.GuideContainerFragment as SettingsDialog
import tripcontact.TripContactDialog
import vcc.VccSelectDialogFragment
import weatherstate.MenuCallbacks
import java.util.concurrent.TimeUnit

/**
 * Opens the destination of a trip menu action. The constructor loads the URL or data
 * the action needs; [handleLink] then opens it.
 */
class DeepLinkHandler(
    @JvmField val action: TripAction,
    context: Context,
) {
    /**
     * Destination prepared by resolveUrl for the SSO, chat, tracking and overview actions. It
     * stays null when the action needs no URL or its request fails, and handleLink treats null and
     * blank the same way for the chat actions.
     */
    @JvmField var url: String? = null
    /**
     * When true, handleLink opens nothing unless there is a network connection. It is set for
     * load_guides when the database has no trip role, and after a successful tour_leader,
     * other_travellers_overview or obt request.
     */
    @JvmField var guidesMissing = false
    /**
     * Description of the main trip's voyage, loaded only for about-trip actions; a blank value
     * makes handleLink open nothing for them.
     */
    @JvmField var tripDescription: String? = null
    /**
     * Group or voyage data read for the zendesk_chat, zendesk_chat_account and zoho_messager
     * actions. It is null when the query finds no row or throws.
     */
    @JvmField var chatInfo: TaltaNixState? = null
    /**
     * Result code for zendesk_chat_account: 500 when no matching ancillary record exists, 501 when
     * its affiliateId is blank, and 200 otherwise. It stays null for every other action.
     */
    @JvmField var accountStatus: Int? = null
    /**
     * File opener prepared only for and_doc; it may remain null, and handleLink then does nothing
     * for that action.
     */
    @JvmField var documentHandler: DocumentOpener? = null
    /**
     * True only for guide_documents while DatabaseAccessor.isVoyageLocked reports the voyage as
     * locked; handleLink passes it on only from the side menu.
     */
    @JvmField var guideDocumentsAvailable = false

    /**
     * Runs once per instance, before handleLink can be called, so every field above is filled in
     * advance. Because resolveUrl waits for some responses, creating the handler takes as long as
     * those requests.
     */
    init {
        resolveUrl(action, context)
    }

    /** Dispatches on the action and opens its destination. */
    fun handleLink(sync: Boolean, activity: FragmentActivity) {
        // Stops before anything else when the activity cannot host UI, so no analytics event is
        // logged for that tap.
        if (TripHelper.isFragmentActivityUnavailable(activity)) {
            return
        }
        // SSO links, and actions whose preparation set guidesMissing, need the network. Without it
        // the message is shown and nothing opens.
        if (guidesMissing || isSsoLink()) {
            if (!checkNetworkAvailable(R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_downloading_your_guides, activity)) {
                return
            }
        }
        // Every action that passes the checks above is logged as a menu_item view before dispatch,
        // with its title as both the item id and the item name.
        val params = AnalyticsParams()
        params.putParam("item_id", action.title)
        params.putParam("item_name", action.title)
        params.putParam("item_category", "menu_item")
        AnalyticsLogger.logViewItemEvent(activity.applicationContext, params.bundle)
        // SSO links open through HttpClient.openChat with the URL built by appendGroupId. The
        // second argument is false only when isMitelChat() is true. A blank URL opens nothing, but
        // the method still returns here.
        if (isSsoLink()) {
            if (!isBlank(url)) {
                HttpClient.openChat(url, !action.isMitelChat(), activity)
            }
            return
        }
        // From here on, each branch tests action.url case-insensitively against one fixed scheme,
        // or checks a prefix or a fixed action id, and then returns. The first match wins.
        if ("mtrip://vcc".equals(action.url, ignoreCase = true)) {
            val dialog = VccSelectDialogFragment()
            dialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent)
            dialog.setArguments(Bundle())
            // The class name serves as the fragment tag. The trip contact, expense, booking
            // options and chat contacts dialogs below follow the same pattern of empty arguments
            // plus a style.
            dialog.show(activity.supportFragmentManager, VccSelectDialogFragment::class.java.toString())
            return
        }
        if ("mtrip://import_trip".equals(action.url, ignoreCase = true)) {
            ZalvaLiaDialog.newInstance(48974686, activity.supportFragmentManager)
            return
        }
        // Any link that starts with the wa.me host goes straight to openWhatsApp with the whole
        // link.
        if (!isBlank(action.url) && action.url!!.startsWith("https://wa.me/")) {
            openWhatsApp(activity, action.url)
            return
        }
        if ("mtrip://contact".equals(action.url, ignoreCase = true)) {
            ContactMenuDialog.showDialog(activity.supportFragmentManager)
            return
        }
        if ("mtrip://trip_contact".equals(action.url, ignoreCase = true)) {
            val dialog = TripContactDialog()
            dialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent)
            dialog.setArguments(Bundle())
            dialog.show(activity.supportFragmentManager, TripContactDialog::class.java.toString())
            return
        }
        if ("mtrip://expense".equals(action.url, ignoreCase = true)) {
            val dialog = ExpenseListDialog()
            dialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_toolbar)
            dialog.setArguments(Bundle())
            dialog.show(activity.supportFragmentManager, ExpenseListDialog::class.java.toString())
            return
        }
        // The two share actions differ only in the first flag passed to showDialog.
        if ("mtrip://share_no_social_network".equals(action.url, ignoreCase = true)) {
            ShareTravelDialogFragment.showDialog(true, false, activity.supportFragmentManager)
            return
        }
        if ("mtrip://share".equals(action.url, ignoreCase = true)) {
            ShareTravelDialogFragment.showDialog(false, false, activity.supportFragmentManager)
            return
        }
        if ("mtrip://settings".equals(action.url, ignoreCase = true)) {
            SettingsDialog.show(activity.supportFragmentManager)
            return
        }
        // Matches either the scheme or the fixed action id, so an action with another URL can
        // still reach this branch.
        if ("mtrip://agency_info".equals(action.url, ignoreCase = true) || action.id == -14525552) {
            if (!isActivityUnavailable(activity)) {
                startActivityOfClass(activity, GuideYourAgencyActivity::class.java, false)
            }
            return
        }
        if ("mtrip://add_voyage_items".equals(action.url, ignoreCase = true)) {
            // Adding items needs a connection; without one, only the not-connected message
            // appears.
            if (checkNetworkAvailable(R.string.You_are_not_connected_to_the_Internet, activity)) {
                AddItemDialog.showDialog(activity.supportFragmentManager)
            }
            return
        }
        if ("mtrip://booking_options".equals(action.url, ignoreCase = true)) {
            val dialog = GuideListFragment()
            dialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent)
            dialog.setArguments(Bundle())
            dialog.show(activity.supportFragmentManager, GuideListFragment::class.java.toString())
            return
        }
        if (action.url.startsWith("concurmobile://")) {
            launchApp(activity, "com.concur.breeze")
            return
        }

        // The target sits in the ap query parameter. A deeplink without a value there opens
        // nothing but still returns.
        if (action.url.startsWith("mtrip://deeplink")) {
            val queryParams = parseQueryParams(action.url)
            if (!isBlank(queryParams["ap"] as String?)) {
                openUrl(activity, queryParams["ap"] as String?)
            }
            return
        }
        if ("mtrip://guide_documents".equals(action.url, ignoreCase = true)) {
            // Example: with sync false, isSideMenu is true, so guideDocumentsAvailable is passed
            // on. With sync true and an action that opens in the app, isSideMenu is false, so the
            // list always gets false.
            val isSideMenu = !sync || !action.opensInApp()
            DocumentListFragment.newInstance(
                -1,
                if (isSideMenu) guideDocumentsAvailable else false,
                false, null, action.title,
                activity.supportFragmentManager
            )
            return
        }
        if (action.url.startsWith("mtrip://article")) {
            // Articles pass action.id to handleUrlClick, while PDFs and plain web links pass -1
            // with different flags.
            handleUrlClick(action.url, action.id, false, false, false, false, activity)
            return
        }
        if (AppUtils.isPdfUrl(action.url)) {
            handleUrlClick(action.url, -1, false, true, false, true, activity)
            return
        }
        if ("mtrip://agency_info".equals(action.url, ignoreCase = true) || action.id == -14525552) {
            if (!isActivityUnavailable(activity)) {
                startActivityOfClass(activity, GuideYourAgencyActivity::class.java, false)
            }
            return
        }
        // Handled only when the hosting activity implements MenuCallbacks; otherwise the tap is
        // silently ignored.
        if ("mtrip://explore_map".equals(action.url, ignoreCase = true) || action.id == -14525528) {
            if (activity is MenuCallbacks) {
                val menuCallbacks = activity as MenuCallbacks
                menuCallbacks.onMenuAction()
                return
            }
            return
        }
        if ("mtrip://chatsdk".equals(action.url, ignoreCase = true)) {
            val current = FirebaseAuth.getInstance().currentUser

            // A missing or anonymous Firebase user, or one with a blank uid, means the chat
            // contacts cannot be shown yet, so a token request goes out instead. The contacts
            // dialog opens only for a signed-in, non-anonymous user.
            if (current == null || current.isAnonymous ||
                AppUtils.isBlank(current.uid)
            ) {
                // no signed-in chat user yet: fetch a Firebase token first
                val callback = ImageCallback(activity, 23)
                // The request carries the JSON headers from AppHelpers and is built with the
                // session auth token from HttpClient.
                val headers = AppHelpers.buildJsonHeaders(activity.applicationContext)

                val rb = RequestFactory.newBuilder(HttpClient.getAuthToken())
                RequestFactory.addHeaders(rb, headers)
                rb.url("https://api.travelguide.example/v1/travelers/firebase_auth_token")

                val request = rb.build()
                // Derives a separate client from the shared DownloadClient with 60-second connect
                // and read timeouts; the shared client keeps its own settings.
                val builder: OkHttpClient.Builder = DownloadClient.getClient().newBuilder()
                builder.connectTimeout(60000L, TimeUnit.MILLISECONDS)
                builder.readTimeout(60000L, TimeUnit.MILLISECONDS)
                val client = builder.build()

                // enqueue returns immediately, and ImageCallback handles the token response later
                // on an OkHttp thread. Nothing opens from this method on this path.
                client.newCall(request).enqueue(callback)

            } else {
                val dialog = ContactsListDialog()
                dialog.setStyle(
                    0,
                    R.style.m_theme_top_toolbar_bottom_none
                )
                dialog.setArguments(Bundle())
                dialog.show(activity.supportFragmentManager, ContactsListDialog::class.java.toString())
            }
            return
        }
        if ("mtrip://claire_chat".equals(action.url, ignoreCase = true) || action.id == -14525546) {
            // url is blank both when the token request failed (null) and when no claire_chat
            // record existed (empty string). Either way, the cannot-connect message is shown.
            if (isBlank(url)) {
                showCancelResourceMessage(R.string.Cannot_connect_to_chat, activity)
                return
            }
            // The chat view is logged only once a usable URL exists, just before the in-app web
            // dialog opens.
            AnalyticsLogger2.logActivityView(activity.applicationContext, "Claire-chat")
            BaseWebDialog.showWebDialog(activity.supportFragmentManager, url)
            return
        }
        if (action.url.startsWith("mtrip://missive_chat")) {
            if (isBlank(url)) {
                showCancelResourceMessage(R.string.Cannot_connect_to_chat, activity)
                return
            }
            AnalyticsLogger2.logActivityView(activity.applicationContext, "Missive-chat")
            // Unlike claire_chat, this chat opens in a custom tab rather than an in-app web
            // dialog.
            openCustomTabUrl(activity, url)
            return
        }
        if ("mtrip://book_new_trip".equals(action.url, ignoreCase = true)) {
            // Uses the url field, not action.url. This branch is reached only when resolveUrl left
            // action.url unchanged.
            handleUrlClick(url, -1, true, true, false, true, activity)
            return
        }
        if ("mtrip://and_doc".equals(action.url, ignoreCase = true)) {
            if (documentHandler != null) {
                // Both position arguments are -1, and the action itself goes to the opener.
                documentHandler!!.open(-1, -1, false, action, activity)
            }
            return
        }
        if ("mtrip://load_guides".equals(action.url, ignoreCase = true) || action.id == -14525547) {
            // Forces a fresh guide download in TripActivity. The network check at the top already
            // ran when guidesMissing was set for this action.
            TripActivity.startForceDownload(false, activity)
            return
        }
        if ("mtrip://tour_leader".equals(action.url, ignoreCase = true)) {
            // tour_leader, other_travellers_overview and obt share openChat with the URL fetched
            // during construction. Each logs its own analytics name and opens the web-only dialog.
            openChat("Tour-leader", url, true, activity)
            return
        }
        if ("mtrip://other_travellers_overview".equals(action.url, ignoreCase = true)) {
            openChat("Other-travellers-overview", url, true, activity)
            return
        }
        if ("mtrip://obt".equals(action.url, ignoreCase = true)) {
            openChat("OBT", url, true, activity)
            return
        }
        if ("mtrip://journal".equals(action.url, ignoreCase = true)) {
            if (!isActivityUnavailable(activity)) {
                // Unlike the agency screen, the journal starts with true as the last flag. Its
                // selected trip was already set by resolveUrl.
                startActivityOfClass(activity, GuideTripJournalTravelActivity::class.java, true)
            }
            return
        }
        if (action.url.equals("mtrip://zendesk_chat", ignoreCase = true)) {
            val groupInfo = chatInfo?.groupInfo
            if (groupInfo != null) {
                nonNullOr(groupInfo.name, "")
            }
        } else if (action.url.equals("mtrip://zendesk_chat_account", ignoreCase = true)) {
            // accountStatus is 500 or 501 when the account record is missing or incomplete, and
            // that number is shown as the error text.
            if (accountStatus != 200) {
                showErrorDialog(accountStatus.toString(), activity)
            } else {
                val groupInfo = chatInfo?.groupInfo
                if (groupInfo != null) {
                    nonNullOr(groupInfo.name, "")
                }
            }
        } else if (action.url.startsWith("mtrip://message_agency") || action.url.startsWith("mtrip://zoho_messager")) {
            // nothing to open for agency messaging links
        } else if (action.isAboutTrip()) {
            // When the description is blank, the method ends without opening anything, because no
            // later branch runs.
            if (!isBlank(tripDescription)) {
                val title = activity.getString(R.string.About_your_trip)
                if (!isActivityUnavailable(activity)) {
                    // The title and the description reach the activity under the extras title_key
                    // and KY_TEXT.
                    val intent = Intent(activity.applicationContext, GuideAboutYourTripActivity::class.java)
                    intent.putExtra("title_key", title)
                    intent.putExtra("KY_TEXT", tripDescription)
                    startIntentActivity(activity, intent, false)
                }
                return
            }
        } else if (!isBlank(action.url) && action.url.startsWith("http")) {
            // Catches the remaining web links, including those whose parameters resolveUrl filled
            // in and wrote back into action.url.
            handleUrlClick(action.url, -1, true, true, false, true, activity)
            return
        }
    }

    /** True for single-sign-on links and the Mitel chat. */
    fun isSsoLink(): Boolean =
        "mtrip://atriis_sso".equals(action.url, ignoreCase = true) || action.id == -14525542 ||
                "mtrip://umbrella_sso".equals(action.url, ignoreCase = true) || action.id == -14525543 || "mtrip://certify".equals(
            action.url,
            ignoreCase = true
        ) || action.id == -14525544 || "mtrip://getthere".equals(action.url, ignoreCase = true) ||
                action.id == -14525545 || action.isMitelChat()

    /** Loads the URL or data the action needs before it is opened. */
    fun resolveUrl(action: TripAction, context: Context) {
        // Computed for every action before the branches run. A recursive call for book_new_trip
        // recomputes it for the new URL.
        guideDocumentsAvailable =
            "mtrip://guide_documents".equals(action.url, ignoreCase = true) && DatabaseAccessor.isVoyageLocked(
                false,
                TripDatabase.getInstance(context)

            )
        // Each SSO branch only builds a URL with appendGroupId and sends no request; handleLink
        // opens it later. Matching by id as well as by scheme mirrors isSsoLink.
        if ("mtrip://atriis_sso".equals(action.url, ignoreCase = true) || action.id == -14525542) {
            url = appendGroupId(context, "https://%s/travelers/atriis_sso_auth", "sso.rivercruise.example")
            return
        }
        if ("mtrip://umbrella_sso".equals(action.url, ignoreCase = true) || action.id == -14525543) {
            url = appendGroupId(context, "https://%s/v1/travelers/umbrella_sso_auth", "api.travelguide.example")
            return
        }
        if ("mtrip://certify".equals(action.url, ignoreCase = true) || action.id == -14525544) {
            url = appendGroupId(context, "https://%s/v1/travelers/certify_sso_auth", "api.travelguide.example")
            return
        }
        if ("mtrip://getthere".equals(action.url, ignoreCase = true) || action.id == -14525545) {
            url = appendGroupId(context, "https://%s/v1/travelers/getthere_sso_auth", "api.travelguide.example")
            return
        }
        if (action.isMitelChat()) {
            // The id of the first main voyage goes into the voyage_id query parameter, formatted
            // with ImageUrls.US_LOCALE.
            url = String.format(
                ImageUrls.US_LOCALE,
                "https://%s/v1/travelers/mitel_chat?voyage_id=%d", "api.travelguide.example",
                DatabaseAccessor.loadFirstMainVoyageId(TripDatabase.getInstance(context))
            )
            return
        }
        if ("mtrip://claire_chat".equals(action.url, ignoreCase = true) || action.id == -14525546) {
            // Waits for a token request keyed by the first main voyage id, then checks the
            // returned response below.
            val apiResponse = HttpClient.execute(
                "GET", String.format(
                    ImageUrls.US_LOCALE,
                    "https://%s/v1/travelers/claire_token?guide_id=%d", "api.travelguide.example",
                    DatabaseAccessor.loadFirstMainVoyageId(TripDatabase.getInstance(context))
                ), AppHelpers.buildJsonHeaders(context), "", true, context
            )
            // Example: with token abc and a stored claire_chat URL that contains
            // ---claire_token---, url becomes that URL with abc in place of the marker. With no
            // stored record, url becomes empty, and a failed or blank response leaves url null.
            if (ApiResponse.isNonNullSuccess(apiResponse) && !isBlank(apiResponse!!.data as String?)) {
                val serviceInterface = findByTypeForTrip("claire_chat", TripDatabase.getInstance(context))
                url = if (serviceInterface != null)
                    nonNullOr(serviceInterface.url, "")
                        .replace("---claire_token---", apiResponse.data as String)
                else
                    ""
            }
            return
        }

        if ("mtrip://book_new_trip".equals(action.url, ignoreCase = true)) {
            val infoBooking = findByTypeForTrip("booking_page", TripDatabase.getInstance(context))
            // The comparison stops endless recursion when the stored booking page is itself
            // book_new_trip. Otherwise action.url, on the caller's own TripAction object, is
            // overwritten with the stored URL and resolved again. A web booking page therefore
            // gets its parameters from the http branch, and handleLink sees the new URL.
            if (infoBooking != null && !"mtrip://book_new_trip".equals(infoBooking.url, ignoreCase = true)) {
                val docInfo = infoBooking
                action.url = (docInfo.url)
                resolveUrl(action, context)
            }
            return
        }

        if ("mtrip://and_doc".equals(action.url, ignoreCase = true)) {
            // The file path is the graphics directory plus "/" plus the action's document key.
            // documentHandler may stay null, and handleLink then does nothing.
            documentHandler = TripUtils.resolveFileAction(
                action.id,
                action.presignedUrl,
                GuidePaths.getInstance(context).getGraphicsDir() +
                        "/" + action.docKey,
                false, false, context
            )
            return
        }

        if ("mtrip://load_guides".equals(action.url, ignoreCase = true) || action.id == -14525547) {
            // guidesMissing is true only when the database has no trip role at all. handleLink
            // then requires a connection before it forces a download.
            guidesMissing = !DatabaseAccessor.hasAnyTripRole(TripDatabase.getInstance(context))
            return
        }

        if ("mtrip://tour_leader".equals(action.url, ignoreCase = true)) {
            // The tracking URL comes from the guides endpoint, keyed by the first main voyage id.
            // A failed or blank response leaves url null and guidesMissing false.
            val response = HttpClient.execute(
                "GET",
                String.format(
                    ImageUrls.US_LOCALE,
                    "%s://%s/%d/tracking",
                    "https",
                    ApiEndpoints.GUIDES_PATH,
                    DatabaseAccessor.loadFirstMainVoyageId(TripDatabase.getInstance(context))
                ), AppHelpers.buildJsonHeaders(context), "", true, context
            )
            if (ApiResponse.isNonNullSuccess(response) && !isBlank(response!!.data as String?)) {
                url = response.data as String?
                // opening the link then requires a connection
                guidesMissing = true
            }
            return
        }
        if ("mtrip://other_travellers_overview".equals(action.url, ignoreCase = true)) {
            // Same request shape as tour_leader, using the other_travellers_overview path instead
            // of tracking.
            val response = HttpClient.execute(
                "GET",
                String.format(
                    ImageUrls.US_LOCALE,
                    "%s://%s/%d/other_travellers_overview",
                    "https",
                    ApiEndpoints.GUIDES_PATH,
                    DatabaseAccessor.loadFirstMainVoyageId(TripDatabase.getInstance(context))
                ), AppHelpers.buildJsonHeaders(context), "", true, context
            )
            if (ApiResponse.isNonNullSuccess(response) && !isBlank(response!!.data as String?)) {
                url = response.data as String?
                // opening the link then requires a connection
                guidesMissing = true
            }
            return
        }
        if ("mtrip://obt".equals(action.url, ignoreCase = true)) {
            // Keyed by the user's share id from UserSessionManager rather than by a voyage id.
            val response = HttpClient.execute(
                "GET", String.format(
                    ImageUrls.US_LOCALE, "%s://%s/v1/travelers/%d/obt_sso_link", "https", "api.travelguide.example",
                    UserSessionManager.getShareId(context)
                ), AppHelpers.buildJsonHeaders(context), "", true, context
            )
            // Unlike the two branches above, a successful response is accepted even when its data
            // is blank.
            if (ApiResponse.isNonNullSuccess(response)) {
                url = response!!.data as String?
                // opening the link then requires a connection
                guidesMissing = true
            }
            return
        }

        if (action.url.startsWith("mtrip://missive_chat")) {
            // missive_type=trip selects the chat for the first main voyage; any other value, or no
            // value, selects the chat list endpoint.
            val query = parseQueryParams(action.url)
            var missiveUrl: String? = null
            if ("trip".equals(query["missive_type"] as String?, ignoreCase = true)) {
                try {
                    val voyageId = DatabaseAccessor.loadFirstMainVoyageId(TripDatabase.getInstance(context))
                    val response = try {
                        HttpClient.execute(
                            "GET", String.format(
                                ImageUrls.US_LOCALE, "%s://%s/v1/chats/%d/missive", "https", "api.travelguide.example",
                                voyageId
                            ), AppHelpers.buildJsonHeaders(context), "", true, context
                        )
                    } catch (e: Exception) {
                        // The inner catch logs the failure together with the current network state
                        // and turns it into a null response. The outer catch covers failures
                        // elsewhere, such as the voyage id lookup.
                        AppUtils.logException(e, TripUtils.isNetworkAvailable(context), "getMissiveChatTripURL ")
                        null
                    }
                    // Only response data that passes isValidHttpUrl is kept.
                    if (ApiResponse.isNonNullSuccess(response) && !isBlank(response!!.data as String?) &&
                        !isBlank(response.data as String?) && isValidHttpUrl(response.data as String?)
                    ) {
                        missiveUrl = response.data as String?
                    }
                } catch (e: Exception) {
                    // the chat stays unavailable
                }
            } else {
                try {
                    val response = try {
                        HttpClient.execute(
                            "GET",
                            "https://api.travelguide.example/v1/chats/missive",
                            AppHelpers.buildJsonHeaders(context), "", true, context
                        )
                    } catch (e: Exception) {
                        AppUtils.logException(e, TripUtils.isNetworkAvailable(context), "getMissiveChatListURL ")
                        null
                    }
                    if (ApiResponse.isNonNullSuccess(response) && !isBlank(response!!.data as String?) &&
                        !isBlank(response.data as String?) && isValidHttpUrl(response.data as String?)
                    ) {
                        missiveUrl = response.data as String?
                    }
                } catch (e: Exception) {
                    // the chat stays unavailable
                }
            }
            // url ends up null whenever the request fails or returns an unusable value.
            url = missiveUrl
            return
        }
        if ("mtrip://journal".equals(action.url, ignoreCase = true)) {
            val database = TripDatabase.getInstance(context)
            // This finds the main trip's first destination that has a guide (ZGUIDEID > 0), taking
            // the lowest rowid. That destination becomes the selected trip before the journal
            // activity starts. When there is no such row, or the query throws, both the cached
            // selection and the stored selection are cleared.
            // The first guide destination of the main trip: guide SKU, voyage id, destination id.
            val firstDestination: Triple<String?, Int, Int>? = try {
                database.rawQuery(
                    "select  ZTI_DESTINATION.zguidesku as ZTIDES_ZGUIDESKU ,ZTI_DESTINATION.ZID as ZTIDES_ZID ,zvoyage.zidmtrip as  ZVOYAGE_ZIDMTRIP ,ZTI_TRIPROLE_RELATION.ZTRAVELTYPE as  ZVOYAGE_ZTRAVELTYPE, zvoyage.ZMAINTRIP as  ZDS_ZMAINTRIP FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                            + DatabaseAccessor.relationJoin(ItemType.DESTINATION)
                            + " left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID  where  ZTI_TRIPROLE_RELATION.zismain=1  and ZTI_DESTINATION.ZGUIDEID>0 order by  ZTI_DESTINATION.rowid asc",
                    null
                )?.use { cursor ->
                    if (!cursor.moveToFirst()) {
                        null
                    } else {
                        Triple(TravelDataUtils.getString("ZTIDES_ZGUIDESKU", cursor),
                            TravelDataUtils.getInt("ZVOYAGE_ZIDMTRIP", cursor),
                            TravelDataUtils.getInt("ZTIDES_ZID", cursor))
                    }
                }
            } catch (e: Throwable) {
                null
            }
            // Example: when the query finds a row (sku S, voyage 10, destination 7),
            // updateTripSelection gets S, 10 and 7 in that order.
            if (firstDestination == null) {
                SelectedTrip.cached = null
                SelectedTrip.clear(database)
            } else {
                GuideQueries.updateTripSelection(
                    firstDestination.first,
                    firstDestination.second, firstDestination.third, -1, false, database
                )
            }
            return
        }
        if (action.url.equals("mtrip://zendesk_chat_account", ignoreCase = true)) {
            val infoChat = findByTypeForTrip("zendesk_chat_account", TripDatabase.getInstance(context))
            // Each case is tested in order, so a missing record yields 500 before affiliateId is
            // ever read.
            accountStatus = when {
                infoChat == null -> 500
                isBlank(infoChat.affiliateId) -> 501
                else -> 200
            }
            // Group info is loaded only for a complete account; for 500 and 501, chatInfo stays
            // null.
            if (accountStatus == 200) {
                chatInfo = DatabaseAccessor.loadVoyageGroupInfo(TripDatabase.getInstance(context))
            }
            return
        }
        if (action.url.equals("mtrip://zendesk_chat", ignoreCase = true)) {
            // zendesk_chat loads the group info without any account check.
            chatInfo = DatabaseAccessor.loadVoyageGroupInfo(TripDatabase.getInstance(context))
            return
        }

        if (action.url.startsWith("mtrip://message_agency")) {
            val database = TripDatabase.getInstance(context)
            // the user's own group is only read when the main trip has no group row
            try {
                // When the main trip has a row, readVoyageGroup reads it and the method returns.
                // The second query runs only when there is no such row or the first query throws.
                database.rawQuery(
                    " SELECT  ZVOYAGE.zgroupid   as  ZVOYAGE_ZGROUPID , ZVOYAGE.ZIDMTRIP as ZVOYAGE_ZIDMTRIP ,  ( "
                            + trip.TripUtils.getGroupInfoQuery(UserSessionManager.getShareId(database.context))
                            + " ) as  ZVOYAGE_ZGROUPINFO_DATA FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 ",
                    null
                )?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        DatabaseAccessor.readVoyageGroup(cursor)
                        return
                    }
                }
            } catch (e: Throwable) {
                // fall back to the user's group
            }
            try {
                // Looks up the group whose zuser matches the current share id and reads only the
                // first row.
                database.rawQuery(
                    "SELECT coalesce(ZGROUPINFO.ZNAME,'')  as ZGROUPINFO_ZNAME, ZGROUPINFO.ZGROUPID as ZGROUPINFO_ZGROUPID FROM ZGROUPINFO WHERE  zgroupinfo.zuser="
                            + UserSessionManager.getShareId(database.context), null
                )?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val groupId = TravelDataUtils.getInt("ZGROUPINFO_ZGROUPID", cursor)
                        TravelGroup(groupId).name = TravelDataUtils.getString("ZGROUPINFO_ZNAME", cursor)
                    }
                }
            } catch (e: Throwable) {
                // group stays unknown
            }
            return
        }

        if (action.url.startsWith("mtrip://zoho_messager")) {
            val database = TripDatabase.getInstance(context)
            // chatInfo is null when no main trip row exists or the query throws.
            chatInfo = try {
                database.rawQuery(
                    " SELECT  ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_T_ROLE_ZSTARTDATE , ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_T_ROLE_ZENDDATE , ZVOYAGE.ZNAME as ZVOYAGE_ZNAME , ZVOYAGE.ZIDMTRIP as ZVOYAGE_ZIDMTRIP , ZVOYAGE.zgroupid   as  ZVOYAGE_ZGROUPID , zvoyage.ZIDENTIFIER as ZVOYAGE_IDENTIFIER FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 ",
                    null
                )?.use { cursor ->
                    if (cursor.moveToFirst()) DatabaseAccessor.readVoyageBasic(cursor) else null
                }
            } catch (e: Throwable) {
                null
            }
        } else if (action.isAboutTrip()) {
            val database = TripDatabase.getInstance(context)
            // Reads column 0 of the first main-trip row. The result may be null, which handleLink
            // treats the same as blank.
            tripDescription = try {
                database.rawQuery(
                    "select ZVOYAGE.ZDESCRIPTION FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  WHERE  ZTI_TRIPROLE_RELATION.zismain=1 ",
                    null
                )?.use { cursor ->
                    if (cursor.moveToFirst()) cursor.getString(0) else null
                }
            } catch (e: Throwable) {
                null
            }
            return
        } else if (!isBlank(action.url) && action.url.startsWith("http")) {
            // fillUrlParams receives the traveler profile identifier (an empty string when there
            // is no profile) and the main voyage code. If anything throws, the original link is
            // kept.
            var link = action.url
            try {
                val database = TripDatabase.getInstance(context)
                val profile = TravelerProfile.load(database)
                link = AppUtils.fillUrlParams(
                    link,
                    if (profile != null) profile.identifier else "",
                    DatabaseAccessor.loadMainVoyageCode(database),
                    context
                )
            } catch (e: Exception) {
                // keep the link unchanged
            }
            // Writes the link back into the action, so handleLink's final http branch opens the
            // filled link.
            action.url = link
            return
        }
    }

    companion object {
        @JvmStatic
        fun appendGroupId(context: Context, format: String, link: String): String {
            val groupInfo: GroupInfo? = TravelGroup.loadCurrentGroup(TripDatabase.getInstance(context))
            // Example: with group id 42, the formatted URL gets ?group_id=42 appended. With no
            // current group, or an id of 0 or less, the formatted URL is returned without the
            // parameter.
            return if (groupInfo != null && groupInfo.groupId > 0) {
                String.format(
                    ImageUrls.US_LOCALE,
                    "%s?group_id=%d",
                    String.format(format, link),
                    groupInfo.groupId
                )
            } else
                java.lang.String.format(format, link)
        }

        @JvmStatic
        fun openChat(chatType: String?, url: String?, claireOnly: Boolean, activity: FragmentActivity) {
            // The chat type is logged as the analytics view name before the dialog opens.
            AnalyticsLogger2.logActivityView(activity.applicationContext, chatType)
            // claireOnly picks the web-only dialog instead of BaseWebDialog; all three calls in
            // handleLink pass true.
            if (claireOnly) {
                WebViewOnlyDialog.showWebOnly(activity.supportFragmentManager, url)
            } else {
                BaseWebDialog.showWebDialog(activity.supportFragmentManager, url)
            }
        }
    }
}
