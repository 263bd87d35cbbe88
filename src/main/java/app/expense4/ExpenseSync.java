/*
 * Keeps trip expenses in the local SQLite tables in step with the server and reads them back for
 * display. Queries built from buildExpenseProjection join each expense to its category, currency
 * and payment mode, and readExpense turns one row of such a cursor into an Expense. syncExpenses
 * drives a full sync inside one database transaction: it saves the server's expenses, deletes
 * local rows the server no longer has, stores categories and payment modes, then pushes new or
 * newer local expenses back. New expenses are posted by pushExpense and changed ones are sent by
 * putExpense; missing receipt images are downloaded on the way.
 */
package app.expense4;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import app.config.ApiEndpoints;
import app.config.ImageUrls;
import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import app.dispatch6.TaskHolder;
import app.network.ApiResponse;
import app.poi2.Currency2;
import app.prefs.UserPrefs;
import app.remote.HttpExecutor;
import app.state4.RunStatus;
import app.support.GuidePaths;
import time.DateTimeUtils;
import app.util.AppHelpers;
import app.util2.TripUtils;
import app.util3.AppUtils;

import com.bumptech.glide.g_2;
import com.velbevik.view.expense.edit.ExpenseEditFragment;

import java.io.File;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.helpers.k_2;

/**
 * This class contains the core logic for expense management, including data access via cursors,
 * database persistence, backend synchronization, and image downloading.
 */
public abstract class ExpenseSync extends g_2 {

    /**
     * Column list shared by every expense query, aliased so readExpense can look values up by
     * these names. ZEXPENSE.ZUPDATEAT appears twice, and readExpense reads the aliased copy. The
     * two translation columns are not here; buildExpenseProjection appends them.
     */
    public static final String[] projectionColumns = {
            "ZEXPENSE.Z_PK",
            "ZDATE",
            "ZEXPENSE.ZUPDATEAT",
            "ZAMOUNT",
            "ZCURRENCYID",
            "ZEXPENSECATEGORYID",
            "ZEXPENSEPAYMENTMODEID",
            "ZLOCALID",
            "ZVENDOR",
            "ZIMAGEFILENAME",
            "ZNOTE",
            "ZEXPENSE.ZVOYAGEID",
            "ZUSERID",
            "ZIMAGEURL",
            "ZEXPENSECATEGORIES.zname as ZEXPENSECATEGORIES_zname",
            "ZPAYMENTMODES.zsymbol as ZPAYMENTMODES_zsymbol ",
            "ZPAYMENTMODES.zname as ZPAYMENTMODES_zname",
            "ZCURRENCY.ZRATE as ZCURRENCY_ZRATE",
            "ZCURRENCY.ZSYMBOL as ZCURRENCY_ZSYMBOL",
            "ZCURRENCY.ZLONGNAME as ZCURRENCY_ZLONGNAME",
            "ZCURRENCY.ZNAME as ZCURRENCY_ZNAME",
            "ZCURRENCY.ZIDMTRIP as ZCURRENCY_ZIDMTRIP",
            "ZEXPENSE.ZIDMTRIP as ZEXPENSE_ZIDMTRIP",
            "ZEXPENSE.ZUPDATEAT as ZEXPENSE_ZUPDATEAT"
    };

    /**
     * Needs a cursor built with buildExpenseProjection, because the ZEXPENSECATEGORIES_TRANSLATION
     * and ZPAYMENTMODES_TRANSLATION aliases exist only in that projection. A blank translation
     * falls back to the untranslated name, so subtitle is filled whenever a base name exists.
     */
    public static Expense readExpense(Cursor cursor) {
        Expense expense = new Expense();

        expense.category = new ExpenseOption(g_2.H("ZEXPENSECATEGORYID", cursor));
        expense.category.title = g_2.L("ZEXPENSECATEGORIES_zname", cursor);
        expense.category.subtitle = g_2.L("ZEXPENSECATEGORIES_TRANSLATION", cursor);
        if (AppUtils.isBlank(expense.category.subtitle)) {
            expense.category.subtitle = expense.category.title;
        }
        expense.paymentMode = new ExpenseOption(g_2.H("ZEXPENSEPAYMENTMODEID", cursor));
        expense.paymentMode.title = g_2.L("ZPAYMENTMODES_zname", cursor);
        expense.paymentMode.subtitle = g_2.L("ZPAYMENTMODES_TRANSLATION", cursor);
        if (AppUtils.isBlank(expense.paymentMode.subtitle)) {
            expense.paymentMode.subtitle = expense.paymentMode.title;
        }
        expense.paymentMode.extra = g_2.L("ZPAYMENTMODES_zsymbol", cursor);
        expense.currency = new Currency2();
        expense.currency.rowId = g_2.H("ZCURRENCY_ZIDMTRIP", cursor);
        expense.currency.name = g_2.L("ZCURRENCY_ZNAME", cursor);
        expense.currency.symbol = g_2.L("ZCURRENCY_ZSYMBOL", cursor);
        expense.currency.rate = E("ZCURRENCY_ZRATE", cursor);
        expense.currency.longName = g_2.L("ZCURRENCY_ZLONGNAME", cursor);

        // ZDATE and ZUPDATEAT hold epoch seconds, the same unit saveExpense writes with
        // toEpochSecond.
        expense.date = datetime.DateTimeUtils.epochSecondsToOffsetUtc(I("ZDATE", cursor));
        expense.updatedAt = datetime.DateTimeUtils.epochSecondsToOffsetUtc(I("ZEXPENSE_ZUPDATEAT", cursor));

        expense.voyageId = g_2.H("ZVOYAGEID", cursor);
        // localVoyageId is loaded from ZUSERID, and saveExpense writes it back to the same column.
        expense.localVoyageId = g_2.H("ZUSERID", cursor);
        expense.amount = E("ZAMOUNT", cursor);
        expense.serverId = g_2.H("ZEXPENSE_ZIDMTRIP", cursor);
        expense.localId = g_2.L("ZLOCALID", cursor);
        expense.vendor = g_2.L("ZVENDOR", cursor);
        expense.receiptUrl = AppUtils.urlOrEmpty(g_2.L("ZIMAGEURL", cursor));
        // If the row has no stored file name, the receipt name is taken from the last part of the
        // receipt URL.
        expense.receiptName = AppUtils.nonNullOr(
                g_2.L("ZIMAGEFILENAME", cursor),
                AppUtils.getFileNameFromUrl(expense.receiptUrl));
        expense.note = g_2.L("ZNOTE", cursor);

        return expense;
    }

    /**
     * Deletes this user's expenses for the voyage that carry a server id (ZIDMTRIP > 0) but are
     * missing from the ids just received. For example, server ids 7 and 9 give "not IN (7,9)", so
     * a local row with id 8 is removed. Rows never uploaded keep ZIDMTRIP <= 0 and are never
     * touched.
     */
    public static void deleteStaleRemoteExpenses(int userId, int voyageId,
            SparseArray expenseById, TripDatabase db) {
        StringBuilder s = new StringBuilder("ZEXPENSE.ZIDMTRIP>0  and ZEXPENSE.ZUSERID=")
                .append(userId).append(" and ZEXPENSE.ZVOYAGEID=")
                .append(voyageId).append(" and ZEXPENSE.ZIDMTRIP not IN (");
        StringBuilder ids = new StringBuilder();
        // Builds a comma-separated id list with no trailing comma. An empty array gives an empty
        // list, and in SQLite "NOT IN ()" is true for every row, so all synced rows for the user
        // and voyage are deleted.
        for (int i = 0; i < expenseById.size(); i++) {
            ids.append(((Expense) expenseById.valueAt(i)).serverId);
            if (i < expenseById.size() - 1) {
                ids.append(",");
            }
        }
        s.append(ids.toString()).append(") ");
        db.deleteRows("ZEXPENSE", s.toString(), (String[]) null);
    }

    /**
     * Returns one row with three columns: the category name in the user's language, the payment
     * mode name in that language, and the payment mode symbol. coalesceExpression falls back to
     * the base name when no translation row matches the language and model type.
     */
    public static Cursor queryExpenseNames(int categoryId, int paymentModeId,
            TripDatabase db) {
        String lang = UserPrefs.getLanguageCode(db.context);
        String sql = "select "
                + "(select " + PoiSqlQueries.coalesceExpression("ztranslation.zname", "ZEXPENSECATEGORIES.zname")
                + " from ZEXPENSECATEGORIES  left join zguide ON zguide.zisselected=1  left join ztranslation on ztranslation.zmodelid=ZEXPENSECATEGORIES.zidmtrip  and ztranslation.zlanguage ='"
                + lang + "' and ztranslation.ZMODELTYPE= '" + SyncTable.EXPENSE_CATEGORIES.getName()
                + "'  where ZEXPENSECATEGORIES.zidmtrip=" + categoryId + "   ) as ZEXPENSECATEGORIES_TRANSLATION"
                + " , "
                + "(select " + PoiSqlQueries.coalesceExpression("ztranslation.zname", "ZPAYMENTMODES.zname")
                + " from ZPAYMENTMODES  left join zguide ON zguide.zisselected=1  left join ztranslation on ztranslation.zmodelid=ZPAYMENTMODES.zidmtrip  and ztranslation.zlanguage ='"
                + lang + "' and ztranslation.ZMODELTYPE= '" + SyncTable.PAYMENT_METHOD.getName()
                + "'  where ZPAYMENTMODES.zidmtrip=" + paymentModeId + "   ) as ZPAYMENTMODES_TRANSLATION"
                + ", (select ZPAYMENTMODES.zsymbol from ZPAYMENTMODES where ZPAYMENTMODES.zidmtrip=" + paymentModeId
                + " limit 1 ) as ZPAYMENTMODES_zsymbol";
        return db.rawQuery(sql, null);
    }

    /**
     * Sums the voyage's amounts converted into the given currency. An amount in another currency
     * is multiplied by the target rate and divided by its own rate. For example, 100 at rate 0.9
     * with a target rate of 1.1 gives 100*1.1/0.9 ≈ 122.22. Amounts already in the target currency
     * are added unchanged.
     */
    public static Cursor sumExpenseAmount(int voyageId, int userId, Currency2 currency, TripDatabase db) {
        return db.rawQuery("select  sum( case when zcurrency.zidmtrip!=" + currency.rowId + " then ((zexpense.ZAMOUNT*" + currency.rate + " )/zcurrency.zrate)  else zexpense.ZAMOUNT end) " +
                " from zexpense " +
                " left join zcurrency on zcurrency.zidmtrip=zexpense.ZCURRENCYID " +
                " where " +
                " zexpense.ZVOYAGEID=" + voyageId + " and zexpense.ZUSERID=" + userId, (String[]) null);
    }

    /**
     * Matches the local id as a substring through LIKE with wildcards on both sides, so "abc" also
     * matches "xabcy". Only the first matching row is read.
     */
    public static Expense findExpenseByLocalId(String localId, DatabaseAccessor accessor) {
        if (AppUtils.isBlank(localId)) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = accessor.rawQuery("select " + buildExpenseProjection(accessor.context) +
                    " from ZEXPENSE" +
                    " left join ZEXPENSECATEGORIES on ZEXPENSECATEGORIES.ZIDMTRIP= ZEXPENSECATEGORYID" +
                    " left join ZCURRENCY on ZCURRENCY.ZIDMTRIP= ZCURRENCYID" +
                    " left join ZPAYMENTMODES on ZPAYMENTMODES.ZIDMTRIP= ZEXPENSEPAYMENTMODEID" +
                    " where  ZLOCALID like ?", new String[]{"%" + localId + "%"});
            // Any failure, including a bad query, ends in a null return, and the finally block
            // still closes the cursor.
            if (cursor != null && cursor.moveToNext()) {
                return readExpense(cursor);
            }
        } catch (Throwable expense) {
            // Intentional: return null on any error
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Each sort order uses the translated name when one exists and the base name otherwise. Ties
     * are broken by server id and then primary key, both descending, so newer rows come first.
     * Rows are limited to the voyage of the ZTI_TRIPROLE_RELATION row marked zismain=1.
     */
    public static Cursor queryExpensesSorted(int userId, ExpenseField source, TripDatabase db) {
        String sortOrder = null;
        switch (source) {
            case DATE:
                sortOrder = "ZDATE desc , case when ZEXPENSECATEGORIES_TRANSLATION not null then ZEXPENSECATEGORIES_TRANSLATION else ZEXPENSECATEGORIES_zname end asc, ZEXPENSE.ZIDMTRIP desc, ZEXPENSE.Z_PK desc ";
                break;
            case TYPE:
                sortOrder = " case when ZEXPENSECATEGORIES_TRANSLATION not null then ZEXPENSECATEGORIES_TRANSLATION else ZEXPENSECATEGORIES_zname end asc, ZEXPENSE.ZIDMTRIP desc , ZEXPENSE.Z_PK desc ";
                break;
            case PAYMENT_METHOD:
                sortOrder = "  case when ZPAYMENTMODES_TRANSLATION not null then ZPAYMENTMODES_TRANSLATION else ZPAYMENTMODES_zname end asc , case when ZEXPENSECATEGORIES_TRANSLATION not null then ZEXPENSECATEGORIES_TRANSLATION else ZEXPENSECATEGORIES_zname end asc, ZEXPENSE.ZIDMTRIP desc, ZEXPENSE.Z_PK desc ";
                break;
            case CURRENCY:
                sortOrder = " ZCURRENCY_ZNAME asc , case when ZEXPENSECATEGORIES_TRANSLATION not null then ZEXPENSECATEGORIES_TRANSLATION else ZEXPENSECATEGORIES_zname end asc , ZEXPENSE.ZIDMTRIP desc, ZEXPENSE.Z_PK desc ";
                break;
            default:
                break;
        }

        return db.rawQuery("select " + buildExpenseProjection(db.context) +
                " from ZEXPENSE" +
                " left join ZEXPENSECATEGORIES on ZEXPENSECATEGORIES.ZIDMTRIP= ZEXPENSECATEGORYID" +
                " left join ZCURRENCY on ZCURRENCY.ZIDMTRIP= ZCURRENCYID" +
                " left join ZPAYMENTMODES on ZPAYMENTMODES.ZIDMTRIP= ZEXPENSEPAYMENTMODEID" +
                " left join  ZTI_TRIPROLE_RELATION on ZTI_TRIPROLE_RELATION.zismain=1 " +
                " where  ZEXPENSE.ZVOYAGEID=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                " and ZEXPENSE.ZUSERID =" + userId + "  order by " + sortOrder, null);
    }

    /**
     * Appends two correlated subqueries to projectionColumns. They look up the category and
     * payment mode names for the current language and expose them under the _TRANSLATION aliases
     * that readExpense and the sort orders use.
     */
    public static String buildExpenseProjection(Context context) {
        String lang = UserPrefs.getLanguageCode(context);
        String categoryTranslation = "(select ztranslation.zname from ztranslation " +
                " left join zguide ON zguide.zisselected=1 " +
                " where  ztranslation.zmodelid=ZEXPENSECATEGORIES.ZIDMTRIP " +
                " and ztranslation.zlanguage ='" + lang + "' " +
                " and ZMODELTYPE= '" + SyncTable.EXPENSE_CATEGORIES.getName() + "' ) as ZEXPENSECATEGORIES_TRANSLATION ";

        String paymentModeTranslation = "(select ztranslation.zname from ztranslation " +
                " left join zguide ON zguide.zisselected=1 " +
                " where  ztranslation.zmodelid=ZPAYMENTMODES.ZIDMTRIP " +
                " and ztranslation.zlanguage ='" + lang + "'" +
                " and ZMODELTYPE= '" + SyncTable.PAYMENT_METHOD.getName() + "' ) " +
                " as ZPAYMENTMODES_TRANSLATION";

        return PoiSqlQueries.joinColumns(PoiSqlQueries.concatColumns(projectionColumns,
                new String[]{categoryTranslation, paymentModeTranslation}));
    }

    /**
     * Always inserts; it never issues an update. Rows without a server id, or calls with
     * replaceIfAfter false, are inserted at once. Otherwise the row found by local id decides the
     * outcome. No match leads to an insert. A stored row with an older update time leads to a new
     * insert. A stored row that is the same age or newer, or that has no update time, is left as
     * it is, and the call reports true.
     */
    public static boolean saveExpense(Expense expense, boolean replaceIfAfter, TripDatabase db) {
        ContentValues values = new ContentValues();
        // Date, currency, category and payment mode are written only when present, so a null
        // leaves that column out of the inserted row.
        if (expense.date != null) {
            values.put("ZDATE", expense.date.toEpochSecond());
        }
        if (expense.updatedAt != null) {
            values.put("ZUPDATEAT", expense.updatedAt.toEpochSecond());
        }
        values.put("ZAMOUNT", expense.amount);
        if (expense.currency != null) {
            values.put("ZCURRENCYID", expense.currency.rowId);
        }
        if (expense.category != null) {
            values.put("ZEXPENSECATEGORYID", expense.category.optionId);
        }
        if (expense.paymentMode != null) {
            values.put("ZEXPENSEPAYMENTMODEID", expense.paymentMode.optionId);
        }
        values.put("ZLOCALID", expense.localId);
        values.put("ZVENDOR", expense.vendor);
        values.put("ZIMAGEFILENAME", expense.receiptName);
        values.put("ZIMAGEURL", expense.receiptUrl);
        values.put("ZNOTE", expense.note);
        values.put("ZVOYAGEID", expense.voyageId);
        values.put("ZUSERID", expense.localVoyageId);
        values.put("ZIDMTRIP", expense.serverId);

        if (expense.serverId <= 0 || !replaceIfAfter) {
            return db.insert("ZEXPENSE", values) > 0;
        }

        Expense existing = findExpenseByLocalId(expense.localId, db);
        if (existing == null) {
            return db.insert("ZEXPENSE", values) > 0;
        }

        if (existing.updatedAt != null && existing.updatedAt.isBefore(expense.updatedAt)) {
            return db.insert("ZEXPENSE", values) > 0;
        }
        return true;
    }

    /**
     * Writes three things for one category: a relation row linking it to the voyage with its
     * active flag, its translations, and the category row itself. The returned value reflects only
     * the last insert. The numeric "symbol" field is stored as the character for that code point.
     */
    public static boolean saveExpenseCategory(int voyageId, TripDatabase db, JSONObject category) {
        ContentValues values = new ContentValues();
        values.put("ZEXPENSECATEGORY", AppUtils.optIntOr(-1, "id", category));
        values.put("ZVOYAGEID", voyageId);
        values.put("ZACTIVE", category.optBoolean("active") ? 1 : 0);

        db.insert("ZPMCRELATION", values);
        saveTranslations(category.optJSONObject("translations"), AppUtils.optIntOr(-1, "id", category), SyncTable.EXPENSE_CATEGORIES, db);

        ContentValues catValues = new ContentValues();
        catValues.put("ZIDMTRIP", AppUtils.optIntOr(-1, "id", category));
        catValues.put("ZACTIVE", category.optBoolean("active") ? 1 : 0);
        catValues.put("ZNAME", category.optString("name"));
        catValues.put("ZSYMBOL", AppUtils.codePointToString(category.optInt("symbol")));

        return db.insert("ZEXPENSECATEGORIES", catValues) > 0;
    }

    public static void saveTranslations(JSONObject translations, int modelId, SyncTable modelType, TripDatabase db) {
        if (translations == null) {
            return;
        }
        // One ContentValues object is reused. Each pass overwrites all four columns before
        // inserting, so no value carries over from the previous language.
        ContentValues values = new ContentValues();
        Iterator<String> keys = translations.keys();
        while (keys.hasNext()) {
            String lang = keys.next();
            String name = translations.optString(lang);
            // Blank names are skipped. For example, {"en":"Food","fr":""} inserts only the English
            // row.
            if (AppUtils.isBlank(name)) {
                continue;
            }
            values.put("ZLANGUAGE", lang);
            values.put("ZMODELTYPE", modelType.getName());
            values.put("ZMODELID", modelId);
            values.put("ZNAME", name);
            db.insert("ZTRANSLATION", values);
        }
    }

    public static boolean pushExpense(int voyageId, Expense expense, DateTimeFormatter formatter, TripDatabase db, Context context) {
        ExpenseEditFragment.uploadPicture(expense.localVoyageId, voyageId, expense.receiptName, null, context);
        JSONObject json = expense.toJson(formatter);

        String url = String.format(ImageUrls.US_LOCALE, "%s://%s/%d/expenses",
                new Object[]{"https", ApiEndpoints.GUIDES_PATH, voyageId});

        ApiResponse response = k_2.i("POST", url, AppHelpers.buildJsonHeaders(context), json, true, context);
        if (response.isSuccessCode()) {
            try {
                JSONObject result = new JSONObject((String) response.data);
                ContentValues values = new ContentValues();
                JSONObject expenseObj = result.optJSONObject("expense");
                values.put("ZIDMTRIP", AppUtils.optIntOr(-1, "id", expenseObj));
                if (expenseObj != null) {
                    try {
                        // A missing or unparsable updated_at only leaves ZUPDATEAT unchanged; the
                        // server id is still saved.
                        OffsetDateTime updatedAt = app.trip.util.TripUtils.parseOffsetDateTime(expenseObj.optString("updated_at"));
                        if (updatedAt != null) {
                            values.put("ZUPDATEAT", DateTimeUtils.toEpochSeconds(updatedAt));
                        }
                    } catch (Exception e) {
                    }
                }
                // The pattern has no wildcards, so LIKE matches the local id as a whole, ignoring
                // case for ASCII letters.
                db.update("ZEXPENSE", "ZLOCALID like ?", values, new String[]{String.valueOf(expense.localId)});
                return true;
            } catch (JSONException e) {
                // An unreadable reply leaves the row unsynced, as a failed post does.
                return false;
            }
        }
        return false;
    }

    /**
     * The steps run in order inside one transaction: save the server's expenses, delete stale
     * remote rows, save categories, save payment modes, then push local changes. After each step a
     * stopped runStatus makes the method return false, and endTransaction then runs without the
     * transaction having been marked successful. The result is true only if the transaction body
     * finished and every save and push reported success.
     */
    public static boolean syncExpenses(int userId, int voyageId, JSONObject response,
            RunStatus runStatus, Context context) {
        TripDatabase db = TripDatabase.getInstance(context);
        boolean synced = false;
        try {
            db.beginTransaction();
            Expense expense;
            JSONArray jsonArray = response.optJSONArray("expense");
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd", ImageUrls.US_LOCALE);
            boolean allSuccess = true;
            // Maps server id to the expense as received. It supplies the id list for the stale-row
            // delete and the remote versions for the update-time comparison below.
            SparseArray sparseArray = new SparseArray();
            for (int i = 0; jsonArray != null && i < jsonArray.length() && runStatus.isRunning(); i++) {
                expense = new Expense(voyageId, userId, jsonArray.optJSONObject(i));
                sparseArray.put(expense.serverId, expense);
                // "&=" keeps looping after a failure but remembers it.
                allSuccess &= ExpenseSync.saveExpense(expense, true, db);
            }

            if (!runStatus.isRunning()) {
                return false;
            }

            // This runs after the save loop has completed without being stopped, so the id list
            // contains every expense in the response.
            ExpenseSync.deleteStaleRemoteExpenses(userId, voyageId, sparseArray, db);

            jsonArray = response.optJSONArray("expense_categories");
            for (int i = 0; jsonArray != null && i < jsonArray.length() && runStatus.isRunning(); i++) {
                allSuccess &= ExpenseSync.saveExpenseCategory(voyageId, db, jsonArray.optJSONObject(i));
            }

            if (!runStatus.isRunning()) {
                return false;
            }

            jsonArray = response.optJSONArray("payment_modes");
            // Unlike the loops before it, this loop does not check runStatus on each pass; the
            // status is checked once after it.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                allSuccess &= TripUtils.insertPaymentMode(voyageId, db, jsonArray.optJSONObject(i));
            }

            if (!runStatus.isRunning()) {
                return false;
            }

            // Push local-only or updated expenses to remote
            Cursor cursor = null;
            try {
                // Reads back every local expense for the main voyage, including rows just saved
                // from the server. The rows are then either downloaded, posted or put.
                cursor = ExpenseSync.queryExpensesSorted(userId, ExpenseField.TYPE, db);
                while (cursor != null && cursor.moveToNext() && runStatus.isRunning()) {
                    expense = ExpenseSync.readExpense(cursor);
                    // A receipt image is downloaded only when the row names a valid file and that
                    // file is not already at the receipt path for this user and voyage.
                    if (GuidePaths.isValidFileName(expense.receiptName)) {
                        GuidePaths paths = GuidePaths.getInstance(context);
                        String destPath = paths.getReceiptPicPath(expense.localVoyageId, expense.voyageId)
                                + "/" + expense.receiptName;
                        if (!new File(destPath).exists()) {
                            HttpExecutor.executeWithCallback(expense.receiptUrl, destPath,
                                    new TaskHolder(runStatus, expense, context, destPath, 28));
                        }
                    }

                    if (!runStatus.isRunning()) {
                        return false;
                    }
                    // A row without a server id was created locally and is posted as a new
                    // expense.
                    if (expense.serverId < 1) {
                        allSuccess &= ExpenseSync.pushExpense(voyageId, expense, formatter, db, context);
                        continue;
                    }
                    Expense remote = (Expense) sparseArray.get(expense.serverId);
                    // A row with a server id is sent back only when the server also returned it
                    // and the local copy was updated later.
                    if (remote != null && expense.updatedAt.isAfter(remote.updatedAt)) {
                        allSuccess &= ExpenseSync.putExpense(voyageId, expense, formatter, context);
                    }
                }
            } catch (Exception ex) {
                // A failure while pushing marks the sync as failed, but the saves already made can
                // still be committed below.
                allSuccess = false;
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception ex) {
                }
            }
            // The transaction is marked successful only if the run was not stopped. Otherwise
            // endTransaction discards everything saved in this call.
            if (runStatus.isRunning()) {
                db.setTransactionSuccessful();
            }
            synced = allSuccess;
        } catch (Throwable throwable) {
        } finally {
            db.endTransaction();
        }

        return synced;
    }

    public static boolean putExpense(int voyageId, Expense expense, DateTimeFormatter formatter, Context context) {
        ExpenseEditFragment.uploadPicture(expense.localVoyageId, voyageId, expense.receiptName, null, context);

        String url = String.format(ImageUrls.US_LOCALE, "%s://%s/%d/expenses/%d",
                "https", ApiEndpoints.GUIDES_PATH, voyageId, expense.serverId);

        return k_2.i("PUT", url, AppHelpers.buildJsonHeaders(context),
                expense.toJson(formatter), true, context).isSuccessCode();
    }

}
