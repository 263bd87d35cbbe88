/*
 * Holds one trip expense as read from a server JSON object and builds the JSON body sent back for
 * it. The JSON constructor reads every field it knows. It turns the currency, category and
 * payment-mode ids into objects that carry only that id. The no-argument constructor leaves all
 * fields at their defaults, for callers that set them directly. toJson maps the fields back under
 * the server's keys, and equals/hashCode identify an expense by its ids and sync state, not by its
 * amount or text.
 */
package app.expense4;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

import org.json.JSONObject;

import app.poi2.Currency2;
import app.trip.util.TripUtils;
import app.util3.AppUtils;

public final class Expense {

    public OffsetDateTime date;
    public OffsetDateTime updatedAt;
    public ExpenseOption category;
    public ExpenseOption paymentMode;
    public Currency2 currency;
    public String vendor;
    public String receiptName;
    public String note;
    public String localId;
    public String receiptUrl;
    public String syncKey;

    public double amount;
    public int voyageId;
    public int localVoyageId;
    public int flags;
    public boolean deleted = false;
    public boolean synced;

    public int serverId;

    public Expense(int voyageId, int localVoyageId, JSONObject i) {

        this.voyageId = voyageId;
        this.localVoyageId = localVoyageId;

        // -1 is passed as the fallback when the object has no "id".
        serverId = AppUtils.optIntOr(-1, "id", i);

        // org.json's optDouble yields NaN when "amount" is missing or not numeric, so amount can
        // be NaN.
        amount = i.optDouble("amount");

        int cur = AppUtils.optIntOr(-1, "currency_id", i);
        // Only rowId carries the server's currency id here; toJson sends that same rowId back as
        // currency_id.
        Currency2 currency = new Currency2(0);
        currency.flag = false;
        currency.rowId = cur;
        this.currency = currency;
        note = AppUtils.nonNullOr(i.optString("note"), "");

        this.receiptUrl = AppUtils.nonNullOr(i.optString("presigned_url"), "");
        receiptName = AppUtils.nonNullOr(i.optString("receipt_name"), "");
        vendor = AppUtils.nonNullOr(i.optString("vendor"), "");

        // optInt falls back to 0 for a missing category, whereas the payment mode below gets -1 as
        // its fallback.
        int categoryId = i.optInt("voyage_expense_category_id");
        category = new ExpenseOption(categoryId);

        int modeId = AppUtils.optIntOr(-1, "voyage_expense_payment_mode_id", i);
        paymentMode = new ExpenseOption(modeId);

        // LocalDate.parse expects ISO yyyy-MM-dd; a missing "date" gives an empty string, which
        // throws DateTimeParseException and aborts construction. The day is stored as midnight at
        // UTC offset zero.
        LocalDate date = LocalDate.parse(i.optString("date"));
        this.date = date.atStartOfDay().atOffset(ZoneOffset.UTC);

        String isoUpdatedAt = i.optString("updated_at");
        updatedAt = TripUtils.parseOffsetDateTime(isoUpdatedAt);

        localId = AppUtils.nonNullOr(i.optString("id_local"), "");
    }

    public Expense() {

    }

    /**
     * amount and id_local are always written; blank strings and null option objects are left out.
     * The URL read from "presigned_url" goes out under "receipt". Any exception from put or format
     * is swallowed, so the keys written before it are still returned.
     */
    public JSONObject toJson(DateTimeFormatter mDateFormatter) {
        JSONObject root = new JSONObject();

        try {

            root.put("amount", amount);

            if (currency != null) {
                root.put("currency_id", currency.rowId);
            }

            if (!AppUtils.isBlank(note)) {
                root.put("note", note);
            }

            if (!AppUtils.isBlank(receiptUrl)) {
                root.put("receipt", receiptUrl);
            }

            if (!AppUtils.isBlank(receiptName)) {
                root.put("receipt_name", receiptName);
            }

            if (!AppUtils.isBlank(vendor)) {
                root.put("vendor", vendor);
            }

            if (category != null) {
                root.put("voyage_expense_category_id", category.optionId);
            }

            if (paymentMode != null) {
                root.put("voyage_expense_payment_mode_id", paymentMode.optionId);
            }

            root.put("id_local", localId);

            if (date != null) {
                root.put("date", date.format(mDateFormatter));
            }
        } catch (final Exception ignored) {}

        return root;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        Expense expense = (Expense) o;
        // amount, date, note, vendor and options are not compared, so two copies with the same ids
        // and sync state are equal even if their amounts differ.
        return voyageId == expense.voyageId && localVoyageId == expense.localVoyageId && deleted == expense.deleted && flags == expense.flags &&
                serverId == expense.serverId && synced == expense.synced && Objects.equals(localId, expense.localId);
    }

    @Override
    public int hashCode()
    {
        // Hashes exactly the fields equals compares, so equal expenses get equal hashes.
        return Objects.hash(localId, voyageId, localVoyageId, deleted, flags, serverId, synced);
    }
}
