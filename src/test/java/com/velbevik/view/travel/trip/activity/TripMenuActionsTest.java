/*
 * Drives each kind of server menu row. A test signs in with rows given as name, url, symbol
 * triples and seeds any database rows or backend links the action needs. It then opens the trip
 * list, taps a row, and checks the result: a started intent, a dialog fragment found by tag or
 * class, or a page fragment in the document viewer. tripListWithMenu, tap and nextStarted form the
 * common path. openDocument builds on them for the documents row and returns the screen the first
 * document opened in. Each test assigns backend, and the after method stops it.
 */
package com.velbevik.view.travel.trip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.velbevik.StartProgramTest;
import com.velbevik.TripMenuHost;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.database.TripDatabase;
import app.document.DocumentDialog;
import app.document.DocumentListFragment;
import app.pdf.view.PdfViewPagerFragment;
import app.support.GuidePaths;
import app.web.EpubDialog;
import talbevo.TalbeVoEpubFragment;
import talbevo.TalbeVoImageFragment;
import talbevo.TalbeVoNoRendererFragment;
import app.poi2.TravelGroup;
import app.voyage.VoyageDao;
import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import app.ui.share.ShareTravelDialogFragment;
import app.guides.GuideListFragment;
import app.web.BaseWebDialog;
import app.web.WebViewOnlyDialog;
import backend.BackendStandIn;
import backend.StandInTraveller;

/** Trip menu: the agency's server menu rows that hand the traveller on to another app, page or the trip list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class TripMenuActionsTest {

    /**
     * Set by the sign-in in each test; tests also register menu links and served files on it
     * before tapping.
     */
    private BackendStandIn backend;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    /** The trip list with the group's menu rows (name, url, symbol triples), the one trip made the main one. */
    private TripActivity tripListWithMenu(JSONObject trip, String... menu) throws Exception {
        // Sign-in comes first because opening the list loads trips and menu from this backend.
        backend = TripScreenFixture.signedIn(app, trip, menu);
        TripActivity screen = TripScreenFixture.openTripList(app);
        // The trip's id is read back from the JSON object, so signedIn must have put one there;
        // getInt throws JSONException otherwise.
        TripMenuHost.mainTrip(TripDatabase.getInstance(app), trip.getInt("id"));
        return screen;
    }

    private static void tap(TripActivity screen, int row) {
        ViewGroup menu = (ViewGroup) StartProgramTest.findView(screen.getWindow().getDecorView(), "menuItemLayout");
        // The wait needs more than row children, so index row exists; for row 0 that is one child.
        StartProgramTest.settleUntil(() -> menu.getChildCount() > row);
        StartProgramTest.findView(menu.getChildAt(row), "mainLL").performClick();
    }

    private static Intent nextStarted(android.app.Activity screen) {
        // Peeking leaves the intent in place while waiting, and get then takes it, so each started
        // intent is returned once.
        StartProgramTest.settleUntil(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aWhatsAppRowOpensTheChatInWhatsApp() throws Exception {
        TripActivity screen = tripListWithMenu(new JSONObject().put("name", "Rome spring"),
                "WhatsApp us", "https://wa.me/15550001111", "w");
        tap(screen, 0);

        Intent chat = nextStarted(screen);
        assertNotNull("WhatsApp opens", chat);
        // The row must become a view intent bound to the chat app's package, carrying the row's
        // url unchanged.
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals("https://wa.me/15550001111", chat.getDataString());
    }

    @Test
    public void theConcurRowLaunchesThePartnerApp() throws Exception {
        ComponentName concur = new ComponentName("com.concur.breeze", "com.concur.breeze.Start");
        // Registering an activity with a launcher filter makes the partner package resolvable as
        // an installed, launchable app.
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(concur);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(concur, launcher);
        TripActivity screen = tripListWithMenu(new JSONObject().put("name", "Rome spring"),
                "Expenses", "concurmobile://", "c");
        tap(screen, 0);

        Intent started = nextStarted(screen);
        assertNotNull("the partner app starts", started);
        assertEquals(concur, started.getComponent());
    }

    @Test
    public void sharingWithoutSocialNetworksSendsTheItineraryPageByMail() throws Exception {
        // public_url is the link the mail text must carry at the end of the test.
        TripActivity screen = tripListWithMenu(new JSONObject().put("name", "Rome spring")
                        .put("public_url", "https://trips.example/rome-spring"),
                "Share", "mtrip://share_no_social_network", "s");
        tap(screen, 0);
        StartProgramTest.settle();

        DialogFragment share = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(ShareTravelDialogFragment.class.toString());
        assertNotNull("the share options open", share);
        ViewGroup options = (ViewGroup) StartProgramTest.findView(share.getDialog().getWindow().getDecorView(), "recyclerViewList");
        String itineraryPage = app.getString(com.globus.avalon.guides.R.string.Share_your_itinerary_page);
        // Each option row whose label equals the itinerary-page string is clicked.
        for (int i = 0; i < options.getChildCount(); i++) {
            android.widget.TextView label = (android.widget.TextView) StartProgramTest.findView(options.getChildAt(i), "itemBtn1");
            if (label.getText().toString().equals(itineraryPage)) {
                options.getChildAt(i).performClick();
            }
        }

        Intent chooser = nextStarted(screen);
        assertNotNull("the mail apps are offered", chooser);
        // A chooser wraps the real intent in EXTRA_INTENT; when the started intent has none, it is
        // checked itself.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        send = send != null ? send : chooser;
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals("mailto", send.getData().getScheme());
        assertTrue(String.valueOf(send.getCharSequenceExtra(Intent.EXTRA_TEXT)).contains("https://trips.example/rome-spring"));
    }

    @Test
    public void bookANewTripOpensTheGroupsBookingPage() throws Exception {
        TripActivity screen = tripListWithMenu(new JSONObject().put("name", "Rome spring"),
                "Book a trip", "mtrip://book_new_trip", "b");
        // The booking url comes from a group ancillary of type booking_page, seeded before the tap
        // reads it.
        seedGroupAncillary(81, "booking_page", "https://book.example/new-trip");
        tap(screen, 0);
        // The dialog is added after the tap's work runs, so the test waits for it.
        StartProgramTest.settleUntil(() -> webDialog(screen, BaseWebDialog.class) != null);

        BaseWebDialog page = webDialog(screen, BaseWebDialog.class);
        assertNotNull("the booking page opens in the app", page);
        assertEquals("https://book.example/new-trip", page.requireArguments().getString("url_web_view_key"));
    }

    @Test
    public void loadGuidesReopensTheTripListInANewTask() throws Exception {
        TripActivity screen = tripListWithMenu(new JSONObject().put("name", "Rome spring"),
                "Load guides", "mtrip://load_guides", "l");
        tap(screen, 0);

        Intent list = nextStarted(screen);
        assertNotNull("the trip list opens again", list);
        assertEquals(TripActivity.class.getName(), list.getComponent().getClassName());
        // hasExtra is checked first because getBooleanExtra with default true could only return
        // false if FORCE_DL was set to false.
        assertTrue(list.hasExtra("FORCE_DL"));
        assertFalse(list.getBooleanExtra("FORCE_DL", true));
    }

    @Test
    public void tourLeaderOtherTravellersAndObtOpenTheLinkTheServerHandsOut() throws Exception {
        // The tour leader's and the other travellers' pages are offered to the trip's tour leader, on its dashboard.
        JSONObject trip = new JSONObject().put("name", "Rome spring").put("user_role", "tour_leader");
        // Signs in without tripListWithMenu because the trip needs a tour leader role and the
        // three rows open from the dashboard.
        backend = TripScreenFixture.signedIn(app, trip,
                "Tour leader", "mtrip://tour_leader", "t",
                "Travellers", "mtrip://other_travellers_overview", "o",
                "Book travel", "mtrip://obt", "b");
        int voyage = trip.getInt("id");
        // Each expected page is tied to the trip id; with id 5 the first is the tracking page
        // ending in voyage-5. The third is keyed by user, not trip.
        String[] pages = {"https://track.example/voyage-" + voyage, "https://people.example/voyage-" + voyage,
                "https://obt.example/sso?t=ann"};
        // Each row's link endpoint answers with its page; the first two are keyed by trip id, the
        // third by the signed-in user's id.
        backend.addMenuLink("/v1/guides/" + voyage + "/tracking", pages[0]);
        backend.addMenuLink("/v1/guides/" + voyage + "/other_travellers_overview", pages[1]);
        backend.addMenuLink("/v1/travelers/" + TripScreenFixture.userId(app) + "/obt_sso_link", pages[2]);
        TripScreenFixture.openTripList(app);
        // The trip chosen as the main one, its dashboard opened.
        VoyageDao.activateVoyage(voyage, TripRole.ROLE_TOUR_LEADER, TripDatabase.getInstance(app));
        FensaRiaActivity dashboard = Robolectric.buildActivity(FensaRiaActivity.class, new Intent(app, FensaRiaActivity.class)).setup().get();
        StartProgramTest.settle();
        ViewGroup menu = (ViewGroup) StartProgramTest.findView(dashboard.getWindow().getDecorView(), "menuItemContainerLL");
        // One dashboard row per menu entry given at sign-in.
        assertEquals(3, menu.getChildCount());

        for (int row = 0; row < pages.length; row++) {
            StartProgramTest.findView(menu.getChildAt(row), "mainLL").performClick();
            String page = pages[row];
            // The wait compares this row's url, so a dialog left from the previous row can't end
            // it.
            StartProgramTest.settleUntil(() -> {
                WebViewOnlyDialog shown = webDialog(dashboard, WebViewOnlyDialog.class);
                return shown != null && page.equals(shown.requireArguments().getString("url_web_view_key"));
            });
            WebViewOnlyDialog shown = webDialog(dashboard, WebViewOnlyDialog.class);
            assertNotNull("row " + row + " opens its page", shown);
            assertEquals(page, shown.requireArguments().getString("url_web_view_key"));
            webdialog.WebViewDialog content = null;
            // The last WebViewDialog child wins; content stays null if there is none.
            for (Fragment f : shown.getChildFragmentManager().getFragments()) {
                content = f instanceof webdialog.WebViewDialog ? (webdialog.WebViewDialog) f : content;
            }
            // The shadow's last loaded url shows the web view loaded the page, beyond the argument
            // it was handed.
            assertEquals("the page is loaded", page, Shadows.shadowOf(content.webView).getLastLoadedUrl());
            // Dismissing and settling before the next row leaves no earlier dialog to match.
            shown.dismissAllowingStateLoss();
            StartProgramTest.settle();
        }
    }

    @Test
    public void aDeepLinkRowOpensTheNamedAppsStorePageWhenItIsNotInstalled() throws Exception {
        TripActivity screen = tripListWithMenu(new JSONObject().put("name", "Rome spring"),
                "Transfers", "mtrip://deeplink?ap=com.partner.transfers", "t");
        tap(screen, 0);

        Intent store = nextStarted(screen);
        assertNotNull("the store page opens", store);
        // The store intent targets the store package and builds the details url from the row's ap
        // parameter.
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.partner.transfers", store.getDataString());
    }

    @Test
    public void theMissiveChatOpensTheTravellersChatListInACustomTab() throws Exception {
        TripActivity screen = tripListWithMenu(new JSONObject().put("name", "Rome spring"),
                "Chat", "mtrip://missive_chat", "m");
        // The chat list link is keyed by the signed-in user's id.
        backend.addMenuLink("/v1/chats/missive/" + TripScreenFixture.userId(app), "https://chat.example/ann/conversations");
        tap(screen, 0);

        Intent tab = nextStarted(screen);
        assertNotNull("the chat list opens", tab);
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://chat.example/ann/conversations", tab.getDataString());
        // A custom tab intent carries the session extra, which plain view intents lack.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void theClaireChatOpensTheGroupsChatPageWithAFreshToken() throws Exception {
        TripActivity screen = tripListWithMenu(new JSONObject().put("name", "Rome spring"),
                "Ask Claire", "mtrip://claire_chat", "c");
        // The stored url holds a placeholder in t; the check below expects the opened url to carry
        // a 36-character token of hex digits and dashes, the length of a UUID's text form.
        seedGroupAncillary(91, "claire_chat", "https://chat.example/claire?t=---claire_token---");
        tap(screen, 0);
        StartProgramTest.settleUntil(() -> webDialog(screen, BaseWebDialog.class) != null);

        BaseWebDialog page = webDialog(screen, BaseWebDialog.class);
        assertNotNull("the chat page opens in the app", page);
        String url = page.requireArguments().getString("url_web_view_key");
        assertTrue(url, url.matches("https://chat\\.example/claire\\?t=[0-9a-f-]{36}"));
    }

    @Test
    public void contactListsTheAgencysChannelsAndATapMailsIt() throws Exception {
        JSONObject trip = new JSONObject().put("name", "Rome spring");
        // Group contacts must be saved before the list opens, so this test signs in and opens the
        // list itself.
        backend = TripScreenFixture.signedIn(app, trip, "Contact us", "mtrip://contact", "c");
        // The group's contact channels (group_contacts of the sign-in's group_infos_array) and its contact ancillary.
        TravelGroup.saveGroupFromJson(new org.json.JSONArray().put(new JSONObject().put("group_id", TripScreenFixture.GROUP)
                        .put("name", "Agency").put("group_contacts", new JSONObject().put("email", new org.json.JSONArray()
                                .put(new JSONObject().put("contact_method", "help@agency.example").put("contact_label", "Help desk"))).toString())),
                TripScreenFixture.userId(app), TripDatabase.getInstance(app));
        seedGroupAncillary(92, "contact", "mtrip://contact");
        TripActivity screen = TripScreenFixture.openTripList(app);
        TripMenuHost.mainTrip(TripDatabase.getInstance(app), trip.getInt("id"));
        tap(screen, 0);
        StartProgramTest.settle();

        DialogFragment contacts = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(contactmenu.ContactMenuDialog.class.toString());
        assertNotNull("the agency's channels are listed", contacts);
        ViewGroup rows = (ViewGroup) StartProgramTest.findView(contacts.getDialog().getWindow().getDecorView(), "recyclerViewList");
        // The dialog must show two rows, and the second must start a mail to the seeded address.
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).performClick();

        Intent mail = nextStarted(screen);
        assertNotNull("a mail is started", mail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString(), mail.getDataString().contains("help@agency.example"));
    }

    /** The booking options row shows when the group offers booking links (hotels and insurance here, no chat), and lists them. */
    @Test
    public void bookingOptionsListTheGroupsBookingLinks() throws Exception {
        JSONObject trip = new JSONObject().put("name", "Rome spring");
        backend = TripScreenFixture.signedIn(app, trip, "Booking options", "mtrip://booking_options", "b");
        // Two booking ancillaries of different types, so exactly two listed options are expected.
        seedGroupAncillary(93, "accommodation", "https://hotels.example/book");
        seedGroupAncillary(94, "insurance", "https://cover.example/quote");
        TripActivity screen = TripScreenFixture.openTripList(app);
        tap(screen, 0);
        StartProgramTest.settle();

        DialogFragment options = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(GuideListFragment.class.toString());
        assertNotNull("the booking options are listed", options);
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView)
                StartProgramTest.findView(options.getDialog().getWindow().getDecorView(), "recyclerViewList");
        // The adapter is filled after the dialog opens, so the count is awaited before being
        // asserted.
        StartProgramTest.settleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void anArticleRowShowsTheArticleInTheAppsWebDialog() throws Exception {
        TripActivity screen = tripListWithMenu(new JSONObject().put("name", "Rome spring"),
                "Before you go", "mtrip://article/301", "a");
        // The app guide's article, in its default language, as the guide download stores it.
        TripDatabase db = TripDatabase.getInstance(app);
        // Seeds a guide, an English language, a config item making it the default, and article
        // 301's description in it; 301 matches the row's article url.
        for (String sql : new String[] {
                "insert into ZGUIDE (ZIDMTRIP, ZSKU, ZLANGUAGECONF) values (9, 'avalon_guides', 7)",
                "insert into ZLANGUAGE (ZIDMTRIP, ZCODE, ZNAME) values (71, 'en', 'English')",
                "insert into ZLANGUAGECONFITEM (ZIDMTRIP, ZLANGUAGECONF, ZLANGUAGE, ZDEFAULTLANGUAGE) values (72, 7, 71, 1)",
                "insert into ZDESCRIPTION (ZIDMTRIP, ZARTICLE, ZLANGUAGE, ZSUBJECT, ZTEXTHTML) values (73, 301, 'en', 'Packing', '<p>Bring a jacket.</p>')"}) {
            db.executeSqlArgs(sql, null);
        }
        tap(screen, 0);
        StartProgramTest.settleUntil(() -> webDialog(screen, BaseWebDialog.class) != null);

        BaseWebDialog page = webDialog(screen, BaseWebDialog.class);
        assertNotNull("the article opens", page);
        // The article reaches the dialog as HTML data, not as a url.
        String html = page.requireArguments().getString("data_web_view_key");
        assertTrue(html, html.contains("<p>Bring a jacket.</p>"));
    }

    @Test
    public void documentsListsTheTripsDocumentsFromItsSyncAndOneOpensInTheViewer() throws Exception {
        JSONObject trip = new JSONObject().put("name", "Rome spring");
        backend = TripScreenFixture.signedIn(app, trip, "Documents", "mtrip://guide_documents", "d");
        // The trip's server data holds two documents, the ferry ticket a text file.
        String documents = "/v1/guides/" + trip.getInt("id") + "/documents";
        backend.addGuideFile("/trip_files/ferry.txt", "ferry.txt", "Boarding at gate 4".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        backend.addItem(documents, new JSONObject().put("name", "Ferry ticket").put("order", 0).put("presigned_url", backend.url() + "/trip_files/ferry.txt"));
        // Only the ferry file is served; the hotel voucher is listed with no file behind it.
        backend.addItem(documents, new JSONObject().put("name", "Hotel voucher").put("order", 1).put("presigned_url", backend.url() + "/trip_files/hotel.pdf"));
        TripActivity screen = TripScreenFixture.openTripList(app);
        tap(screen, 0);
        StartProgramTest.settle();

        DialogFragment list = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(app.document.DocumentListFragment.class.getName());
        assertNotNull("the document list opens", list);
        View window = list.getDialog().getWindow().getDecorView();
        ViewGroup rows = (ViewGroup) StartProgramTest.findView(window, "recyclerViewList");
        StartProgramTest.settleUntil(() -> rows.getChildCount() == 2);
        // Drawing the window into a full-size bitmap runs the rows' drawing code before their
        // texts are read.
        window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals(2, rows.getChildCount());
        // Rows follow the order field: 0 before 1.
        assertEquals("Ferry ticket", ((android.widget.TextView) StartProgramTest.findView(rows.getChildAt(0), "nameTV")).getText().toString());
        assertEquals("Hotel voucher", ((android.widget.TextView) StartProgramTest.findView(rows.getChildAt(1), "nameTV")).getText().toString());

        StartProgramTest.findView(rows.getChildAt(0), "mainLL").performClick();
        Intent viewer = nextStarted(screen);
        assertNotNull("the ticket opens", viewer);
        assertEquals(com.velbevik.view.travel.destination.document.TalbeVoActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer intent is only recorded, so the test builds the activity from it.
        android.app.Activity shown = Robolectric.buildActivity(com.velbevik.view.travel.destination.document.TalbeVoActivity.class, viewer).setup().get();
        StartProgramTest.settle();
        List<String> texts = new java.util.ArrayList<>();
        // The ticket's text content must appear among the viewer's texts.
        StartProgramTest.collectTexts(shown.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Boarding at gate 4"));
    }

    /**
     * The trip's documents (file names; each served at /trip_files/&lt;file&gt; with its data, none when null), opened
     * from the menu's document list by a tap on the first: the screen the tap opens (the viewer or, for a book, the
     * trip list with the document dialog), settled and drawn. Their ids start at 901, apart from other tests' files.
     */
    private androidx.fragment.app.FragmentActivity openDocument(String[] files, byte[]... data) throws Exception {
        JSONObject trip = new JSONObject().put("name", "Rome spring");
        backend = TripScreenFixture.signedIn(app, trip, "Documents", "mtrip://guide_documents", "d");
        for (int i = 0; i < files.length; i++) {
            // A null entry lists a document whose file the server lacks.
            if (data[i] != null) {
                backend.addGuideFile("/trip_files/" + files[i], files[i], data[i]);
            }
            // Ids count up from 901 by index, so a second file gets 902.
            backend.addItem("/v1/guides/" + trip.getInt("id") + "/documents", new JSONObject().put("id", 901 + i).put("name", files[i])
                    .put("order", i).put("presigned_url", backend.url() + "/trip_files/" + files[i]));
        }
        TripActivity screen = TripScreenFixture.openTripList(app);
        tap(screen, 0);
        StartProgramTest.settle();
        DialogFragment list = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(DocumentListFragment.class.getName());
        ViewGroup rows = (ViewGroup) StartProgramTest.findView(list.getDialog().getWindow().getDecorView(), "recyclerViewList");
        StartProgramTest.settleUntil(() -> rows.getChildCount() == files.length);
        StartProgramTest.findView(rows.getChildAt(0), "mainLL").performClick();
        // A book opens as a DocumentDialog on the trip list rather than starting the viewer, so
        // the wait accepts either outcome.
        StartProgramTest.settleUntil(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null
                || StartProgramTest.fragment(screen.getSupportFragmentManager(), DocumentDialog.class) != null);
        Intent viewer = Shadows.shadowOf(screen).getNextStartedActivity();
        // No started intent means the book case, and the trip list itself is returned.
        androidx.fragment.app.FragmentActivity shown = viewer == null ? screen
                : Robolectric.buildActivity(com.velbevik.view.travel.destination.document.TalbeVoActivity.class, viewer).setup().get();
        StartProgramTest.settle();
        // Drawing after settling lays out and paints the pages, so tests can read their views.
        draw(shown.getWindow().getDecorView());
        return shown;
    }

    private static byte[] bytes(String text) {
        return text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The page fragment of that kind the viewer shows. */
    private static <T extends Fragment> T page(androidx.fragment.app.FragmentActivity viewer, Class<T> kind) {
        // Fails the test when no fragment of that class is found.
        T found = StartProgramTest.fragment(viewer.getSupportFragmentManager(), kind);
        assertNotNull(kind.getSimpleName() + " is shown", found);
        return found;
    }

    private static void draw(View root) {
        // Measuring exactly at 1080 by 1920 gives the tree a fixed phone-sized layout before it is
        // drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** An app that views files of that type. */
    private void installViewerFor(String mimeType) throws Exception {
        // One viewer component is registered once and gains a view filter for each type passed.
        ComponentName viewer = new ComponentName("com.files.viewer", "com.files.viewer.View");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType(mimeType);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void aPhotoTheServerLacksShowsItsErrorAndRetryLoadsIt() throws Exception {
        // The ticket opens the viewer; the passport, its second page, isn't on the server yet.
        androidx.fragment.app.FragmentActivity viewer = openDocument(new String[] {"ferry.txt", "passport.png"}, bytes("Boarding at gate 4"), null);
        ((com.google.android.material.tabs.TabLayout) StartProgramTest.findView(viewer.getWindow().getDecorView(), "sliding_tabs")).getTabAt(1).view.performClick();
        StartProgramTest.settle();
        draw(viewer.getWindow().getDecorView());
        TalbeVoImageFragment photo = page(viewer, TalbeVoImageFragment.class);
        StartProgramTest.settleUntil(() -> photo.errorView.getVisibility() == View.VISIBLE);
        assertEquals("the missing photo shows its error", View.VISIBLE, photo.errorView.getVisibility());
        // A 40 by 30 PNG is served only after the error shows, so the retry can load it.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        backend.addGuideFile("/trip_files/passport.png", "passport.png", png.toByteArray());

        StartProgramTest.findView(photo.requireView(), "reDownloadBtn").performClick();
        // The error view must be gone and the image set once the retried download succeeds.
        StartProgramTest.settleUntil(() -> photo.errorView.getVisibility() == View.GONE);
        assertEquals("the photo is shown", View.GONE, photo.errorView.getVisibility());
        assertNotNull(photo.imageView.getDrawable());
        draw(viewer.getWindow().getDecorView());
    }

    @Test
    public void aBookOpensInTheReader() throws Exception {
        // A book opens on the trip list, in the document dialog, so openDocument returns that
        // screen.
        androidx.fragment.app.FragmentActivity screen = openDocument(new String[] {"rome.epub"}, bytes("PK book"));
        DocumentDialog dialog = StartProgramTest.fragment(screen.getSupportFragmentManager(), DocumentDialog.class);
        TalbeVoEpubFragment book = page(screen, TalbeVoEpubFragment.class);
        draw(dialog.getDialog().getWindow().getDecorView());

        StartProgramTest.findView(book.requireView(), "openWithSystemAppBtn").performClick();
        StartProgramTest.settleUntil(() -> StartProgramTest.fragment(screen.getSupportFragmentManager(), EpubDialog.class) != null);
        EpubDialog reader = StartProgramTest.fragment(screen.getSupportFragmentManager(), EpubDialog.class);
        assertNotNull("the reader opens", reader);
        // The reader names its file in the epub directory, and that file must hold exactly the
        // served bytes.
        java.io.File stored = new java.io.File(GuidePaths.getInstance(app).getEpubDir(), reader.requireArguments().getString("epubFileName"));
        assertEquals("the book was fetched for the reader", "PK book", new String(java.nio.file.Files.readAllBytes(stored.toPath()), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Test
    public void aFileTheAppCannotShowOpensInAnotherApp() throws Exception {
        // Registering the viewer first gives the open button an app that handles this type.
        installViewerFor("application/msword");
        androidx.fragment.app.FragmentActivity viewer = openDocument(new String[] {"visa.doc"}, bytes("Visa letter"));
        TalbeVoNoRendererFragment page = page(viewer, TalbeVoNoRendererFragment.class);
        assertEquals("visa.doc", ((android.widget.TextView) StartProgramTest.findView(page.requireView(), "titleTv")).getText().toString());

        StartProgramTest.findView(page.requireView(), "openWithSystemAppBtn").performClick();
        Intent opened = nextStarted(viewer);
        assertNotNull("the file opens in another app", opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("application/msword", opened.getType());
    }

    @Test
    public void aPdfThatCannotBeShownOpensInAnotherApp() throws Exception {
        installViewerFor("application/pdf");
        // The bytes start like a PDF but are not readable, so the renderer must fail.
        androidx.fragment.app.FragmentActivity viewer = openDocument(new String[] {"hotel.pdf"}, bytes("%PDF-1.4 broken"));
        PdfViewPagerFragment pdf = page(viewer, PdfViewPagerFragment.class);
        StartProgramTest.settleUntil(() -> pdf.binding.errorBinding.getRoot().getVisibility() == View.VISIBLE);
        assertEquals("a file the renderer can't read shows the error", View.VISIBLE, pdf.binding.errorBinding.getRoot().getVisibility());

        StartProgramTest.findView(pdf.requireView(), "openDocumentBtn").performClick();
        Intent opened = nextStarted(viewer);
        assertNotNull("the PDF opens in another app", opened);
        assertEquals("application/pdf", opened.getType());
        StartProgramTest.findView(pdf.requireView(), "reDownload").performClick();
        // Checked without settling: the retry click itself hides the error.
        assertEquals("retry hides the error while the file loads again", View.GONE, pdf.binding.errorBinding.getRoot().getVisibility());
        // The second load fails the same way, and the error view returns.
        StartProgramTest.settleUntil(() -> pdf.binding.errorBinding.getRoot().getVisibility() == View.VISIBLE);
        assertEquals("tried again, still unreadable", View.VISIBLE, pdf.binding.errorBinding.getRoot().getVisibility());
    }

    /** A link of the traveller's group (group 77), as the group's ancillaries are stored. */
    private void seedGroupAncillary(int id, String type, String url) {
        // Name and type both get the type string; the row is not custom and has symbol a.
        TripDatabase db = TripDatabase.getInstance(app);
        db.executeSqlArgs("insert into ZANCILLARY (ZIDMTRIP, ZNAME, ZURL, ZTYPE, ZISCUSTOM, ZSYMBOL) values (?, ?, ?, ?, 0, ?)",
                new String[] {String.valueOf(id), type, url, type, "a"});
        // Links the ancillary to the fixture's group. Ids must differ within a test, as 93 and 94
        // do.
        db.executeSqlArgs("insert into ZGROUPANCILLARY (ZGROUPID, ZANCILLARY, ZANCILLARYISCUSTOM) values (?, ?, 0)",
                new String[] {String.valueOf(TripScreenFixture.GROUP), String.valueOf(id)});
    }

    /** The last shown dialog of that kind, or null. */
    private static <T extends Fragment> T webDialog(androidx.fragment.app.FragmentActivity screen, Class<T> kind) {
        // Scans every fragment and keeps the last match, so the most recently added dialog of that
        // kind is returned.
        T found = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                found = kind.cast(f);
            }
        }
        return found;
    }
}
