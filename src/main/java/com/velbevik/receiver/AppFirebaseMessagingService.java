/*
 * Turns Firebase data messages into notifications. Routes are checked in a fixed order: an empty
 * notification_type, group_chat, account_thread, a risk_level or risk_alert value, a
 * flight_online_checking action, a positive voyage_id, and last a generic message with an optional
 * URL. Four routes send an ordered broadcast inside the app and let a result receiver build the
 * notification. The other three post the notification directly, with a pending intent that opens
 * GuideContainerSplashScreenActivity. Every route returns when it finishes, so a payload that
 * matches several conditions is handled only by the first. Every failure inside a route is
 * swallowed.
 */
package com.velbevik.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.globus.avalon.guides.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velbevik.view.GuideContainerSplashScreenActivity;

import java.util.Map;
import java.util.Random;

import notify.AgentNotificationReceiver;
import notify.ChannelNotificationReceiver;
import notify.LauncherNotificationReceiver;

import org.json.JSONObject;
import org.jsoup.Jsoup;

import app.prefs.UserPrefs;
import app.util3.AppSettings;
import app.util3.AppUtils;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * A voyage_id must parse to more than this value to select the voyage route.
     */
    public static final int defaultCode = 0;

    /**
     * The new token is stored only if it differs, ignoring case, from the stored one. The sent
     * flag is then cleared so the token counts as not yet sent. Exceptions are swallowed, so a
     * failure leaves the old token in place.
     */
    @Override
    public final void onNewToken(String notif) {
        super.onNewToken(notif);
        try {
            final Context context = getApplicationContext();
            final String actualToken = UserPrefs.getStoredToken(context);
            final String notificationStoredToken = AppUtils.nonNullOr(actualToken, "");
            if (!notificationStoredToken.equalsIgnoreCase(notif)) {
                UserPrefs.getInstance(context).putString("UFT_WEROIGER", notif);
                UserPrefs.setNotifSent(context, false);
            }
        } catch (Exception ignored) {

        }

    }


    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        final Map<String, String> map = remoteMessage.getData();

        // A message without a data map produces no notification here.
        if (AppUtils.isMapEmpty(map)) {
            return;
        }
        final String emptyTypeWrapper = "";
        final boolean emptyTypeNotification = !AppUtils.isBlank(emptyTypeWrapper)
                && "".equalsIgnoreCase(map.get("notification_type"));
        if (emptyTypeNotification) {
            JSONObject json = mapToJson(map);
            Context context = getApplicationContext();
            if (null != json) {
                try {
                    String msg = json.optString("twi_body");
                    String title = AppUtils.nonNullOr(json.optString("twi_title"), getString(R.string.app_icon_name));
                    final String ba = "ba4.com.globus.avalon.guides";
                    Intent intent = new Intent(ba);
                    intent.putExtra("BCD_N_2", UserPrefs.getInstance(context).encode(json.toString()));
                    intent.putExtra("KEY_MODE", 123128359);
                    // Ids come from 0 to 19. The same number goes into the BCD_N_1 extra and to
                    // the result receiver, so the notification and its intent share an id.
                    final int randomNumber = AppSettings.uptimeRandom.nextInt(20);
                    intent.putExtra("BCD_N_1", randomNumber);
                    // Setting the package limits delivery to receivers in this app.
                    intent.setPackage(context.getPackageName());
                    ChannelNotificationReceiver resultReceiver = new ChannelNotificationReceiver(randomNumber, title, msg, json, 0);
                    // sendOrderedBroadcast runs the matching receivers first and the result
                    // receiver last. The null scheduler makes that last step run on the main
                    // thread.
                    context.sendOrderedBroadcast(intent, null, resultReceiver           //destination on UI-thread
                            , null, 0, null, null);
                } catch (Exception ignored) {
                }
            }
            return;
        }
        if ("group_chat".equalsIgnoreCase(map.get("notification_type"))) {
            final String VOYAGE_ID = "voyageID";
            final String THREAD_ID = "threadID";
            String voyageId = AppUtils.nonNullOr(map.get(VOYAGE_ID), "");
            String threadId = AppUtils.nonNullOr(map.get(THREAD_ID), "");
            final String EXAMPLE_BODY = "twi_body",
                    EXAMPLE_TITLE = "twi_title";

            // A chat notification is built only when both the voyage id and the thread id are
            // non-blank.
            final boolean canCreateNotif = !AppUtils.isBlank(voyageId) && !AppUtils.isBlank(threadId);
            if (canCreateNotif) {

                Context context = getApplicationContext();
                // The map was checked as non-empty above, so mapToJson returns an object here.
                JSONObject json = mapToJson(map);
                try {
                    String testString = json.optString(EXAMPLE_BODY);
                    final String appIconString = getString(R.string.app_icon_name);
                    final String testTitle = AppUtils.nonNullOr(json.optString(EXAMPLE_TITLE), appIconString);
                    final int action = 123124356;

                    final String ba = "ba1.com.globus.avalon.guides";
                    final Intent broadcastIntent = new Intent(ba);
                    broadcastIntent.putExtra("KEY_MODE", action);
                    broadcastIntent.putExtra("BCD_5", threadId);
                    broadcastIntent.putExtra("BCD_4", voyageId);

                    final Random random = AppSettings.uptimeRandom;
                    final int maximumNotificationId = 20;
                    final int randomNumber = random.nextInt(maximumNotificationId);

                    broadcastIntent.putExtra("BCD_N_1", randomNumber);
                    broadcastIntent.setPackage(context.getPackageName());
                    LauncherNotificationReceiver launcherNotificationReceiver = new LauncherNotificationReceiver(testTitle, testString, threadId, randomNumber, voyageId);
                    context.sendOrderedBroadcast(broadcastIntent, null, launcherNotificationReceiver
                            //destination on UI-thread
                            , null, 0, null, null);
                } catch (Exception ignored) {
                }
            }
            return;
        }
        if ("account_thread".equalsIgnoreCase(map.get("notification_type"))) {
            String threadID = AppUtils.nonNullOr(map.get("threadID"), "");
            if (!AppUtils.isBlank(threadID)) {
                JSONObject json = mapToJson(map);
                Context context = getApplicationContext();
                if (null != json) {
                    try {
                        String msg = json.optString("twi_body");
                        String accountTitle = AppUtils.nonNullOr(json.optString("twi_title"), getString(R.string.app_icon_name));
                        // The thread id is read again from the JSON, which holds the same entries
                        // as the map. optInt returns 0 when voyage_id is missing or not numeric,
                        // so BCD_4 is an int here, where the group_chat route sends a String.
                        threadID = json.optString("threadID");
                        final int voyageId = json.optInt("voyage_id");
                        final String ba = "ba2.com.globus.avalon.guides";
                        Intent intent = new Intent(ba);
                        intent.putExtra("BCD_5", threadID);
                        intent.putExtra("BCD_4", voyageId);
                        intent.putExtra("agentNotification", true);
                        intent.putExtra("BCD_N_2", UserPrefs.getInstance(context).encode(json.toString()));
                        intent.putExtra("KEY_MODE", 123128358);
                        final int randomNumber = AppSettings.uptimeRandom.nextInt(20);
                        intent.putExtra("BCD_N_1", randomNumber);
                        intent.setPackage(context.getPackageName());
                        AgentNotificationReceiver resultReceiver = new AgentNotificationReceiver(randomNumber, accountTitle, msg, threadID, voyageId, json);
                        context.sendOrderedBroadcast(intent, null, resultReceiver           //destination on UI-thread
                                , null, 0, null, null);
                    } catch (Exception ignored) {
                    }
                }
            }
            return;
        }

        Context context = getApplicationContext();
        // One non-blank field is enough to pick the risk alert route, even if the other is
        // missing.
        String riskLevel = AppUtils.nonNullOr(map.get("risk_level"), "");
        String riskAlert = AppUtils.nonNullOr(map.get("risk_alert"), "");
        final boolean riskAlertNotificationReceived = !AppUtils.isBlank(riskLevel) || !AppUtils.isBlank(riskAlert);
        if (riskAlertNotificationReceived) {
            JSONObject json = mapToJson(map);
            if (null != json) {
                try {
                    // The title comes from "title" first, then from "advice", then an empty
                    // string. The null default makes a missing "title" fall through to the next
                    // choice.
                    String title = AppUtils.nonNullOr(json.optString("title", null), AppUtils.nonNullOr(json.optString("advice"), ""));
                    String body = AppUtils.nonNullOr(json.optString("content"), "");
                    final int randomNumber = AppSettings.uptimeRandom.nextInt(20);
                    Intent intent = createLaunchIntent(129874346, randomNumber, json, context);

                    // Pending intents with the same request code share one entry. With
                    // FLAG_UPDATE_CURRENT, the newest extras replace the older ones.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context
                            , randomNumber, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    try {
                        // Jsoup's text() strips the HTML tags and joins the text. If parsing
                        // throws, the fallback only turns <br/> into newlines.
                        String bodyEnhanced = Jsoup.parse(body).text();
                        body = bodyEnhanced;
                    } catch (Exception ignored) {
                        body = AppUtils.nonNullOr(body, "").replaceAll("<br/>", "\n");
                    }
                    String bodyPart2 = "";
                    if (!AppUtils.isBlank(body)) {
                        // The short text is capped at 350 characters plus "...". A 500-character
                        // body becomes its first 350 characters followed by "...", 353 in total.
                        if (body.length() > 350) {
                            bodyPart2 = body.substring(0, 350) + "...";
                        } else {
                            bodyPart2 = body;
                        }
                    }
                    // The notification is posted under randomNumber, so a later alert that draws
                    // the same id replaces it.
                    AppUtils.createNotificationChannel(context.getString(R.string.Chat), "ALERT_CHANNEL_1", false, context)
                            .notify(randomNumber, AppUtils.buildNotification(title, body, bodyPart2, "ALERT_CHANNEL_1", pendingIntent, context).build());
                } catch (Exception ignored) {
                }
            }
            return;
        }

        // This route is chosen by twi_action rather than notification_type.
        if("flight_online_checking".equalsIgnoreCase(map.get("twi_action"))){
            JSONObject json = mapToJson(map);
            if(null != json) {
                try {
                    String msg = json.optString("twi_body");
                    String flightTitle = AppUtils.nonNullOr(json.optString("twi_title"), getString(R.string.app_icon_name));
                    final String ba = "ba1.com.globus.avalon.guides";
                    Intent intent = new Intent(ba);
                    intent.putExtra("BCD_N_2", UserPrefs.getInstance(context).encode(json.toString()));
                    // It shares its broadcast action with the group_chat route. It differs by
                    // KEY_MODE and by carrying the encoded payload instead of thread and voyage
                    // ids.
                    intent.putExtra("KEY_MODE", 1231243569);
                    final int randomNumber = AppSettings.uptimeRandom.nextInt(20);
                    intent.putExtra("BCD_N_1", randomNumber);
                    intent.setPackage(context.getPackageName());
                    ChannelNotificationReceiver resultReceiver = new ChannelNotificationReceiver(randomNumber, flightTitle, msg, json, 1);
                    context.sendOrderedBroadcast(intent, null, resultReceiver           //destination on UI-thread
                            , null, 0, null, null);
                } catch (Exception ignored) {
                }
            }
            return;
        }

        String idLocation = map.get("voyage_id");
        // An id such as "12" selects this route. Ids that parse to 0 or less fall through to the
        // generic route.
        if (AppUtils.toIntOrMinusOne(idLocation) > defaultCode) {
            JSONObject json = mapToJson(map);
            if (null != json) {

                try {
                    final String twiTitle = AppUtils.nonNullOr(json.optString("twi_title"), context.getString(R.string.app_icon_name));
                    final String twiBody = AppUtils.nonNullOr(json.optString("twi_body"), "");
                    final int randomNumber = AppSettings.uptimeRandom.nextInt(20);
                    final Intent transitionIntent =
                            new Intent(context, GuideContainerSplashScreenActivity.class);
                    final int locationIntentMode = 1231435694;
                    transitionIntent.putExtra("BCD_N_2", UserPrefs.getInstance(context).encode(json.toString()));
                    transitionIntent.putExtra("KEY_MODE", locationIntentMode);
                    transitionIntent.putExtra("BCD_2", twiBody);
                    transitionIntent.putExtra("BCD_N_1", randomNumber);
                    transitionIntent.setAction(Intent.ACTION_MAIN);
                    transitionIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK is required to start an activity from a service context. CLEAR_TOP
                    // reuses an existing task stack.
                    transitionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    final PendingIntent pendingIntent = PendingIntent.getActivity(context,
                            randomNumber, transitionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    final Notification notification = AppUtils.buildNotification(twiTitle, twiBody,
                            twiBody, "ALERT_CHANNEL_1",
                            pendingIntent, context).build();
                    // The channel is created under the Alert label. The risk route uses the Chat
                    // label for the same channel id.
                    AppUtils.createNotificationChannel(context.getString(R.string.Alert),
                            "ALERT_CHANNEL_1", false,
                                    context)
                            .notify(randomNumber, notification);

                }catch (Exception ignored){

                }
            }
            return;
        }
        // The generic route prefers poi_url and falls back to url.
        String express = "poi_url";
        String redirectUrl = "url";
        JSONObject json = mapToJson(map);
        if (null != json) {
            try {
                String msg = AppUtils.nonNullOr(json.optString("twi_body"), "");
                String notificationTitle = AppUtils.nonNullOr(json.optString("twi_title"), getString(R.string.app_icon_name));
                String url = AppUtils.nonNullOr(json.optString(express), AppUtils.nonNullOr(json.optString(redirectUrl), ""));
                // The notification is skipped only when the title, the body and the URL are all
                // blank.
                if (!(AppUtils.isBlank(notificationTitle) && AppUtils.isBlank(msg) && AppUtils.isBlank(url))) {
                    boolean isEligible = AppUtils.isActivated(url);
                    final int remoteModeGk = 57800;
                    final int remoteModeNoGk = 57700;
                    // The mode is 57800 when isActivated accepts the URL, and 57700 otherwise.
                    final int mode = isEligible ? remoteModeGk : remoteModeNoGk;
                    int randomNumber = AppSettings.uptimeRandom.nextInt(20);

                    Intent intent = new Intent(context, GuideContainerSplashScreenActivity.class);
                    intent.putExtra("KEY_MODE", mode);
                    intent.putExtra("BCD_2", msg);
                    // The id and the URL are packed into one string. Id 7 and URL U give "7###U".
                    intent.putExtra("BCD_51", randomNumber + "###" + url);
                    intent.putExtra("BCD_N_1", randomNumber);
                    intent.putExtra("BCD_N_2", UserPrefs.getInstance(context).encode(json.toString()));
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent contentIntent = PendingIntent.getActivity(context, randomNumber, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    AppUtils.createNotificationChannel(context.getString(R.string.Alert), "ALERT_CHANNEL_1", false, context).notify(randomNumber, AppUtils.buildNotification(notificationTitle, msg, msg, "ALERT_CHANNEL_1", contentIntent, context).build());


                }
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Builds the launch intent for the risk route. json must not be null, because its text is
     * encoded into BCD_N_2.
     */
    public static Intent createLaunchIntent(int AR_ID, int randomNumber, JSONObject json, Context context) {
        final Intent intent = new Intent(context, GuideContainerSplashScreenActivity.class);
        intent.putExtra("KEY_MODE", AR_ID);
        intent.putExtra("BCD_N_1", randomNumber);
        intent.putExtra("BCD_N_2", UserPrefs.getInstance(context).encode(json.toString()));
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Callers check for null, because an empty map gives null instead of an empty object.
     */
    public static JSONObject mapToJson(Map<String, String> map) {
        return map.isEmpty() ? null : new JSONObject(map);
    }
}
