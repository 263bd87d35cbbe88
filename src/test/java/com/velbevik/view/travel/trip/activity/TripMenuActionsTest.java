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

/** Trip menu (B3): the agency's server menu rows that hand the traveller on to another app, page or the trip list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class TripMenuActionsTest {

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
        backend = TripScreenFixture.signedIn(app, trip, menu);
        TripActivity screen = TripScreenFixture.openTripList(app);
        TripMenuHost.mainTrip(TripDatabase.getInstance(app), trip.getInt("id"));
        return screen;
    }

    private static void tap(TripActivity screen, int row) {
        ViewGroup menu = (ViewGroup) StartProgramTest.findView(screen.getWindow().getDecorView(), "menuItemLayout");
        StartProgramTest.findView(menu.getChildAt(row), "mainLL").performClick();
    }

    private static Intent nextStarted(TripActivity screen) {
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
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals("https://wa.me/15550001111", chat.getDataString());
    }

    @Test
    public void theConcurRowLaunchesThePartnerApp() throws Exception {
        ComponentName concur = new ComponentName("com.concur.breeze", "com.concur.breeze.Start");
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
        for (int i = 0; i < options.getChildCount(); i++) {
            android.widget.TextView label = (android.widget.TextView) StartProgramTest.findView(options.getChildAt(i), "itemBtn1");
            if (label.getText().toString().equals(itineraryPage)) {
                options.getChildAt(i).performClick();
            }
        }

        Intent chooser = nextStarted(screen);
        assertNotNull("the mail apps are offered", chooser);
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
        seedGroupAncillary(81, "booking_page", "https://book.example/new-trip");
        tap(screen, 0);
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
        assertTrue(list.hasExtra("FORCE_DL"));
        assertFalse(list.getBooleanExtra("FORCE_DL", true));
    }

    @Test
    public void tourLeaderOtherTravellersAndObtOpenTheLinkTheServerHandsOut() throws Exception {
        // The tour leader's and the other travellers' pages are offered to the trip's tour leader, on its dashboard.
        JSONObject trip = new JSONObject().put("name", "Rome spring").put("user_role", "tour_leader");
        backend = TripScreenFixture.signedIn(app, trip,
                "Tour leader", "mtrip://tour_leader", "t",
                "Travellers", "mtrip://other_travellers_overview", "o",
                "Book travel", "mtrip://obt", "b");
        int voyage = trip.getInt("id");
        String[] pages = {"https://track.example/voyage-" + voyage, "https://people.example/voyage-" + voyage,
                "https://obt.example/sso?t=ann"};
        backend.addMenuLink("/v1/guides/" + voyage + "/tracking", pages[0]);
        backend.addMenuLink("/v1/guides/" + voyage + "/other_travellers_overview", pages[1]);
        backend.addMenuLink("/v1/travelers/" + TripScreenFixture.userId(app) + "/obt_sso_link", pages[2]);
        TripScreenFixture.openTripList(app);
        // The trip chosen as the main one, its dashboard opened.
        VoyageDao.activateVoyage(voyage, TripRole.ROLE_TOUR_LEADER, TripDatabase.getInstance(app));
        FensaRiaActivity dashboard = Robolectric.buildActivity(FensaRiaActivity.class, new Intent(app, FensaRiaActivity.class)).setup().get();
        StartProgramTest.settle();
        ViewGroup menu = (ViewGroup) StartProgramTest.findView(dashboard.getWindow().getDecorView(), "menuItemContainerLL");
        assertEquals(3, menu.getChildCount());

        for (int row = 0; row < pages.length; row++) {
            StartProgramTest.findView(menu.getChildAt(row), "mainLL").performClick();
            String page = pages[row];
            StartProgramTest.settleUntil(() -> {
                WebViewOnlyDialog shown = webDialog(dashboard, WebViewOnlyDialog.class);
                return shown != null && page.equals(shown.requireArguments().getString("url_web_view_key"));
            });
            WebViewOnlyDialog shown = webDialog(dashboard, WebViewOnlyDialog.class);
            assertNotNull("row " + row + " opens its page", shown);
            assertEquals(page, shown.requireArguments().getString("url_web_view_key"));
            webdialog.WebViewDialog content = null;
            for (Fragment f : shown.getChildFragmentManager().getFragments()) {
                content = f instanceof webdialog.WebViewDialog ? (webdialog.WebViewDialog) f : content;
            }
            assertEquals("the page is loaded", page, Shadows.shadowOf(content.webView).getLastLoadedUrl());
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
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.partner.transfers", store.getDataString());
    }

    @Test
    public void theMissiveChatOpensTheTravellersChatListInACustomTab() throws Exception {
        TripActivity screen = tripListWithMenu(new JSONObject().put("name", "Rome spring"),
                "Chat", "mtrip://missive_chat", "m");
        backend.addMenuLink("/v1/chats/missive/" + TripScreenFixture.userId(app), "https://chat.example/ann/conversations");
        tap(screen, 0);

        Intent tab = nextStarted(screen);
        assertNotNull("the chat list opens", tab);
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://chat.example/ann/conversations", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void theClaireChatOpensTheGroupsChatPageWithAFreshToken() throws Exception {
        TripActivity screen = tripListWithMenu(new JSONObject().put("name", "Rome spring"),
                "Ask Claire", "mtrip://claire_chat", "c");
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
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).performClick();

        Intent mail = nextStarted(screen);
        assertNotNull("a mail is started", mail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString(), mail.getDataString().contains("help@agency.example"));
    }

    /** M1: the booking options row shows when the group offers booking links (hotels and insurance here, no chat), and lists them. */
    @Test
    public void bookingOptionsListTheGroupsBookingLinks() throws Exception {
        JSONObject trip = new JSONObject().put("name", "Rome spring");
        backend = TripScreenFixture.signedIn(app, trip, "Booking options", "mtrip://booking_options", "b");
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
        StartProgramTest.settleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void anArticleRowShowsTheArticleInTheAppsWebDialog() throws Exception {
        TripActivity screen = tripListWithMenu(new JSONObject().put("name", "Rome spring"),
                "Before you go", "mtrip://article/301", "a");
        // The app guide's article, in its default language, as the guide download stores it.
        TripDatabase db = TripDatabase.getInstance(app);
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
        String html = page.requireArguments().getString("data_web_view_key");
        assertTrue(html, html.contains("<p>Bring a jacket.</p>"));
    }

    /** A link of the traveller's group (group 77), as the group's ancillaries are stored. */
    private void seedGroupAncillary(int id, String type, String url) {
        TripDatabase db = TripDatabase.getInstance(app);
        db.executeSqlArgs("insert into ZANCILLARY (ZIDMTRIP, ZNAME, ZURL, ZTYPE, ZISCUSTOM, ZSYMBOL) values (?, ?, ?, ?, 0, ?)",
                new String[] {String.valueOf(id), type, url, type, "a"});
        db.executeSqlArgs("insert into ZGROUPANCILLARY (ZGROUPID, ZANCILLARY, ZANCILLARYISCUSTOM) values (?, ?, 0)",
                new String[] {String.valueOf(TripScreenFixture.GROUP), String.valueOf(id)});
    }

    /** The last shown dialog of that kind, or null. */
    private static <T extends Fragment> T webDialog(androidx.fragment.app.FragmentActivity screen, Class<T> kind) {
        T found = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                found = kind.cast(f);
            }
        }
        return found;
    }
}
