/*
 * Dialog listing ways to reach customer service, parsed from a contacts JSON object and shown as
 * pinned header rows and ordinary rows. getDataList reads the JSON through getContactsJson, which
 * subclasses may override, and turns each channel array into ContactItems. getItemViewTypeForData
 * and createViewHolder then choose each row's layout from its pinned flag. When a row is tapped,
 * onItemSelected acts on the item's type to send an SMS, open WhatsApp, start a chat task, load a
 * page in the parent dialog or open a generic link, and then logs an analytics view-item event.
 */
package contactmenu;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialog.BaseTripDelegate;
import app.contact3.ContactViewHolder;
import app.database.TripDatabase;
import app.guides.RowViewHolder;
import app.journal.sync.JournalTaskCallback;
import app.poi2.Currency2;
import app.poi2.TravelGroup;
import app.schedule2.WebUtils;
import app.support.ActionTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.trip.model2.GroupInfo;
import app.util3.AnalyticsLogger;
import app.util3.AnalyticsParams;
import util.AppUtils;
import app.voyage.VoyageDao;
import poi.PoiUtils;

import com.globus.avalon.guides.R;

import format.SqlFormatter;

import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;

import ui.viewholder.BaseViewHolder;

import webdialog.LandingWebDialog;
import webdialog.WebViewDialog;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class ContactMenuDialog extends BaseTripDelegate<Void, ContactItem> {
    @Override
    public final int getItemViewTypeForData(DiffItem item) {
        // Pinned rows, which are the section headers and the chat entries, get type 0 and the
        // header layout; all others get type 1.
        return !((ContactItem) item).pinned ? 1 : 0;
    }

    @Override
    public final boolean hasDataViewTypes() {
        return true;
    }

    @Override
    public final boolean isListMode() {
        return true;
    }

    @Override
    public final BaseViewHolder createViewHolder(ViewGroup viewGroup, int viewType, Consumer2 consumer) {
        // Type 0 comes only from pinned items, as set in getItemViewTypeForData; any other value
        // gets the ordinary row holder.
        if (viewType == 0) {
            return new ContactViewHolder(TripHelper.inflateViewInGroup(viewGroup, R.layout.item_group_contact_menu_header), consumer);
        }
        return new RowViewHolder(6, TripHelper.inflateViewInGroup(viewGroup, R.layout.item_group_contact_menu), consumer);
    }

    public static void showDialog(FragmentManager manager) {
        ContactMenuDialog contactMenuDialog = new ContactMenuDialog();
        contactMenuDialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
        // An empty Bundle is enough here because this class reads its contacts from the current
        // group, not from the arguments.
        contactMenuDialog.setArguments(new Bundle());
        contactMenuDialog.show(manager, ContactMenuDialog.class.toString());
    }

    @Override
    public final void onItemSelected(DiffItem item) {
        WebViewDialog webViewDialog;
        ContactItem contactItem = (ContactItem) item;
        String method = contactItem.method;
        String type = contactItem.type;
        boolean equalsIgnoreCase = "sms".equalsIgnoreCase(type);
        boolean loadedInParent = false;
        String itemId;
        if (equalsIgnoreCase) {
            // The number, with formatting removed by PoiUtils, follows the "sms: " prefix, and the
            // entry's contact_text is passed along as the message.
            StringBuilder sb = new StringBuilder("sms: ");
            sb.append(PoiUtils.stripPhoneFormatting(method));
            AppUtils.sendSms(getContext(), sb.toString(), contactItem.text);
            itemId = method;
        } else if ("whatsapp".equalsIgnoreCase(type)) {
            // The built WhatsApp link also becomes the analytics item id, while most other
            // branches report the raw method.
            itemId = SqlFormatter.concat("https://wa.me/", PoiUtils.stripPhoneFormatting(method));
            AppUtils.openSocialLink(type, itemId, getActivity());
        } else if ("zendesk_chat".equalsIgnoreCase(type)) {
            FragmentActivity activity = getActivity();
            // Chat tasks run on the IO thread only while the hosting activity is available; the
            // dialog is dismissed either way.
            if (!TripHelper.isFragmentActivityUnavailable(activity)) {
                TaskExecutor.runOnIoThread(new JournalTaskCallback(0, activity, false));
            }
            dismiss();
            itemId = method;
        } else if ("zendesk_chat_account".equalsIgnoreCase(type)) {
            FragmentActivity activity2 = getActivity();
            if (!TripHelper.isFragmentActivityUnavailable(activity2)) {
                TaskExecutor.runOnIoThread(new ActionTask(2, activity2));
            }
            dismiss();
            itemId = method;
        } else if ("messenger".equalsIgnoreCase(type)) {
            getActivity();
            dismiss();
            itemId = method;
        } else if ("zoho_chat".equalsIgnoreCase(type)) {
            getActivity();
            dismiss();
            itemId = method;
        } else if ("website".equalsIgnoreCase(type) && (getParentFragment() instanceof LandingWebDialog)) {
            webViewDialog = (LandingWebDialog) getParentFragment();
            if (!TripHelper.isFragmentUnavailable(webViewDialog)) {
                // The parent's stored url is updated together with the page load so the two match.
                webViewDialog.url = method;
                webViewDialog.webView.loadUrl(method);
                webViewDialog.removeLastWebView();
            }
            itemId = method;
            loadedInParent = true;
        } else {
            // Any other type, including phone, email and website without a landing parent, is
            // handed to openSocialLink with the raw method.
            AppUtils.openSocialLink(type, method, getActivity());
            itemId = method;
        }
        // The comparison ignores case, so website rows report the host name from WebUtils.hostName
        // instead of the full URL; every other type reports itemId.
        String analyticsId = "webSite".equalsIgnoreCase(type) ? WebUtils.hostName(method, true) : itemId;
        AnalyticsParams analyticsParams = new AnalyticsParams();
        analyticsParams.putParam("item_id", analyticsId);
        analyticsParams.putParam("item_name", analyticsId);
        analyticsParams.putParam("item_category", "customer_service__" + type);
        AnalyticsLogger.logViewItemEvent(getContext(), analyticsParams.bundle);
        // Only the parent-loading website branch waits until after the event is logged to dismiss;
        // the chat branches dismiss earlier and the remaining branches do not dismiss here.
        if(loadedInParent) dismiss();
    }

    @Override
    public final List getDataList() {
        String contactsJson = getContactsJson();
        ArrayList arrayList = new ArrayList();
        // A blank contacts string gives an empty list without any parsing.
        if (AppUtils.isBlank(contactsJson)) {
            return arrayList;
        }
        try {
            org.json.JSONObject contacts = new org.json.JSONObject(contactsJson);
            // Ids keep increasing across all sections so each row gets its own id: a header takes
            // one id and its entries take the following ones.
            int id = 1;
            org.json.JSONArray phones = contacts.optJSONArray("phone");
            if (!AppUtils.isJsonArrayEmpty(phones)) {
                // Each channel starts with a header row from the short constructor, which is
                // pinned and so uses the header layout.
                arrayList.add(new ContactItem(id, getString(R.string.Phone), "/"));
                id++;
                int index = 0;
                while (index < phones.length()) {
                    org.json.JSONObject entry = phones.optJSONObject(index);
                    // Example: with two phones the header takes id 1 and the entries take ids 2
                    // and 3, leaving id at 4 for the next section.
                    int nextId = id + 1;
                    // Phone and WhatsApp entries use their contact_label as title, and only the
                    // first entry of a section has first set.
                    arrayList.add(new ContactItem(id, entry.optString("contact_label"), "", entry.optString("contact_method"), entry.optString("contact_label"), entry.optString("contact_text"), "phone", "/", index == 0, false, false));
                    index++;
                    id = nextId;
                }
            }
            org.json.JSONArray whatsappNumbers = contacts.optJSONArray("whatsapp");
            if (!AppUtils.isJsonArrayEmpty(whatsappNumbers)) {
                arrayList.add(new ContactItem(id, getString(R.string.WhatsApp), "\u00c6"));
                id++;
                int index = 0;
                while (index < whatsappNumbers.length()) {
                    org.json.JSONObject entry = whatsappNumbers.optJSONObject(index);
                    int nextId = id + 1;
                    arrayList.add(new ContactItem(id, entry.optString("contact_label"), "", entry.optString("contact_method"), entry.optString("contact_label"), entry.optString("contact_text"), "whatsapp", "\u00c6", index == 0, false, false));
                    index++;
                    id = nextId;
                }
            }
            org.json.JSONArray smsNumbers = contacts.optJSONArray("sms");
            if (!AppUtils.isJsonArrayEmpty(smsNumbers)) {
                // SMS and email hold the next id in itemId: with id 4 the header takes 4, two
                // entries take 5 and 6, and id resumes at 7.
                int itemId = id + 1;
                arrayList.add(new ContactItem(id, getString(R.string.SMS), "C"));
                int index = 0;
                while (index < smsNumbers.length()) {
                    org.json.JSONObject entry = smsNumbers.optJSONObject(index);
                    int nextId = itemId + 1;
                    // Only the first SMS entry shows the section name as its title; later entries
                    // have an empty title.
                    arrayList.add(new ContactItem(itemId, index == 0 ? getString(R.string.SMS) : "", "", entry.optString("contact_method"), entry.optString("contact_label"), entry.optString("contact_text"), "sms", "C", index == 0, false, false));
                    index++;
                    itemId = nextId;
                }
                id = itemId;
            }
            org.json.JSONArray emails = contacts.optJSONArray("email");
            if (!AppUtils.isJsonArrayEmpty(emails)) {
                int itemId = id + 1;
                arrayList.add(new ContactItem(id, getString(R.string.Email), getString(R.string.emailIcon)));
                int index = 0;
                while (index < emails.length()) {
                    org.json.JSONObject entry = emails.optJSONObject(index);
                    int nextId = itemId + 1;
                    // Later email entries take their contact_label as title, passed through
                    // nonNullOr with an empty default.
                    arrayList.add(new ContactItem(itemId, index == 0 ? getString(R.string.Email) : AppUtils.nonNullOr(entry.optString("contact_label"), ""), "", entry.optString("contact_method"), entry.optString("contact_label"), entry.optString("contact_text"), "email", getString(R.string.emailIcon), index == 0, false, false));
                    index++;
                    itemId = nextId;
                }
                id = itemId;
            }
            TripDatabase database = getPreferences();
            org.json.JSONArray websites = contacts.optJSONArray("website");
            // Unlike the other sections, this only checks for null, so a present but empty website
            // array still adds the header row.
            if (websites != null) {
                Currency2 currency = Currency2.loadDefault(database);
                // The default currency name, or an empty string when there is none, and the main
                // voyage identifier fill the placeholders in each website URL.
                String voyageId = VoyageDao.loadMainVoyageIdentifier(database);
                String currencyName = currency != null ? currency.name : "";
                int nextId = id + 1;
                arrayList.add(new ContactItem(id, getString(R.string.Website), getString(R.string.webSiteIcon)));
                id = nextId;
                for (int index = 0; index < websites.length(); index++) {
                    org.json.JSONObject entry = websites.optJSONObject(index);
                    String url = AppUtils.replacePlaceholders(entry.optString("contact_method"), currencyName, voyageId, getContext());
                    String title = index == 0 ? getString(R.string.Website) : AppUtils.nonNullOr(entry.optString("contact_label"), "");
                    String authority;
                    // The detail line shows the URL's authority; if the URI cannot be parsed,
                    // WebUtils.hostName supplies the value instead.
                    try {
                        authority = new URI(url).getAuthority();
                    } catch (Exception e) {
                        authority = WebUtils.hostName(url, false);
                    }
                    arrayList.add(new ContactItem(id, title, authority, url, entry.optString("contact_label"), entry.optString("contact_text"), "website", getString(R.string.webSiteIcon), index == 0, false, false));
                    id++;
                }
            }
            // Chat entries get no header row; they are pinned and enabled, so they render with the
            // header layout.
            org.json.JSONArray zendeskChats = contacts.optJSONArray("zendesk_chat");
            if (!AppUtils.isJsonArrayEmpty(zendeskChats)) {
                int index = 0;
                while (index < zendeskChats.length()) {
                    org.json.JSONObject entry = zendeskChats.optJSONObject(index);
                    arrayList.add(new ContactItem(id, entry.optString("contact_label"), "", entry.optString("contact_method"), entry.optString("contact_label"), entry.optString("contact_text"), "zendesk_chat", "\ue049", index == 0, true, true));
                    index++;
                    id++;
                }
            }
            if (contacts.optJSONObject("messenger") != null) {
                // Failures while reading the main trip's group are ignored
                try {
                    Cursor cursor = database.rawQuery("select ZVOYAGE.zgroupid FROM ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 ", null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                cursor.getInt(0);
                            }
                            cursor.close();
                        } catch (Throwable th) {
                            try {
                                cursor.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                            throw th;
                        }
                    }
                } catch (Throwable ignored) {
                }
                getContext();
            }
            org.json.JSONArray zohoChats = contacts.optJSONArray("zoho_chat");
            if (!AppUtils.isJsonArrayEmpty(zohoChats)) {
                int index = 0;
                while (index < zohoChats.length()) {
                    org.json.JSONObject entry = zohoChats.optJSONObject(index);
                    // Zoho chat entries follow the same pinned, enabled, header-less pattern as
                    // the Zendesk ones, continuing the shared id sequence.
                    arrayList.add(new ContactItem(id, entry.optString("contact_label"), "", entry.optString("contact_method"), entry.optString("contact_label"), entry.optString("contact_text"), "zoho_chat", "\ue049", index == 0, true, true));
                    index++;
                    id++;
                }
            }
            return arrayList;
        } catch (Exception ignored) {
        }
        // Any exception during parsing, such as from malformed JSON, lands here, and the rows
        // added before it are returned.
        return arrayList;
    }

    public String getContactsJson() {
        // Reads the contacts JSON of the current travel group from the database, or returns null
        // when no group is loaded.
        GroupInfo currentGroup = TravelGroup.loadCurrentGroup(TripDatabase.getInstance(getContext()));
        return currentGroup == null ? null : currentGroup.contacts;
    }
}
