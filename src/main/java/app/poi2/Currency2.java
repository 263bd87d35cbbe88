/*
 * Holds one currency (code name, long name, symbol, rate, database row id) and loads it from the
 * selected guide's city, from ZCURRENCY by code, or from a delimited string. loadSelected and
 * loadDefault keep their results in AppSettings fields so later calls skip the database.
 * loadDefault goes through loadForLocale, which falls back to loadUsd when the wanted code is
 * missing or the lookup fails. As a DiffItem, identity is the row id alone, while content
 * comparison covers every field.
 */
package app.poi2;

import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.prefs.UserPrefs;
import app.util3.AppSettings;
import app.util3.AppUtils;
import com.bumptech.glide.g_2;
import ui.listadapter.DiffItem;

import java.util.Locale;
import java.util.Objects;

public final class Currency2 implements DiffItem
{
    public String name;
    public String longName;
    public String symbol;
    /**
     * loadSelected accepts a row only when this is above 0; parse and fillFromCursor take it as
     * given.
     */
    public double rate;
    /**
     * Sole basis of id, equals and hashCode. It stays 0 in objects from loadSelected, whose query
     * does not select ZIDMTRIP.
     */
    public int rowId;
    /**
     * No loader or parse here sets this; only areContentsTheSame reads it, so callers set it
     * themselves.
     */
    public boolean flag = false;

    public Currency2()
    {
    }

    /**
     * Overwrites the five data fields of o from the cursor by the column names given, which the
     * cursors from PoiSqlQueries.currencyColumns must carry; flag is left as it was.
     */
    public static void fillFromCursor(Currency2 o, Cursor cursor)
    {
        String name = g_2.L("ZNAME", cursor);
        String longName = g_2.L("ZLONGNAME", cursor);
        String symbol = g_2.L("ZSYMBOL", cursor);
        o.name = name;
        o.longName = longName;
        o.symbol = symbol;
        o.rate = g_2.E("ZRATE", cursor);
        o.rowId = g_2.H("ZIDMTRIP", cursor);
    }
    
    /**
     * Returns the currency of the selected guide's city, meaning the zcity row whose region type
     * has sku 'city', and caches it in AppSettings.dbCurrency. A blank name or a rate of 0 or less
     * yields null. A cached null fails the != null test, so such lookups repeat on every call.
     */
    public static Currency2 loadSelected(DatabaseAccessor databaseAccessor)
    {
        if (AppSettings.getInstance(databaseAccessor.context).dbCurrency != null)
        {
            return AppSettings.getInstance(databaseAccessor.context).dbCurrency;
        } else
        {
            Currency2 currency = null;

            try
            {
                Cursor cursor = databaseAccessor.rawQuery2(" SELECT  zcurrency.zname,zcurrency.zlongname,zcurrency.zsymbol,zcurrency.zrate FROM zguide LEFT JOIN zregiontype ON zregiontype.zsku='city' LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip AND zregiontype.zidmtrip=zcity.zregiontype LEFT JOIN zcurrency ON zcurrency.zidmtrip=zcity.zcurrency WHERE  zguide.zisselected=1 LIMIT 1 ", null);

                try
                {
                    // LIMIT 1 means the loop sees at most one row; the break only ends it once a
                    // usable row is found.
                    while (cursor != null && cursor.moveToNext())
                    {
                        String name = cursor.getString(0);
                        if (!AppUtils.isBlank(name))
                        {
                            double rate = cursor.getDouble(3);
                            if (rate > 0.0D)
                            {
                                currency = new Currency2();
                                currency.name = name;
                                currency.longName = cursor.getString(1);
                                currency.symbol = cursor.getString(2);
                                currency.rate = rate;
                                break;
                            }
                        }
                    }
                } catch (Throwable throwable)
                {
                    if (cursor != null)
                    {
                        try
                        {
                            cursor.close();
                        } catch (Throwable throwable2)
                        {
                            throwable.addSuppressed(throwable2);
                        }
                    }
                    throw throwable;
                }

                if (cursor != null)
                {
                    cursor.close();
                }
            } catch (Throwable ignored)
            {
            }

            AppSettings.getInstance(databaseAccessor.context).dbCurrency = currency;
            return currency;
        }
    }
    
    /**
     * Always returns an object. If no ZCURRENCY row is named USD or the query fails, its fields
     * stay null and 0.
     */
    public static Currency2 loadUsd(DatabaseAccessor db)
    {
        Currency2 currency = new Currency2();

        try
        {
            Cursor cursor = db.query2("ZCURRENCY", PoiSqlQueries.currencyColumns, "ZNAME=?", new String[]{"USD"}, null);

            try
            {
                if (cursor != null && cursor.moveToFirst())
                {
                    Currency2.fillFromCursor(currency, cursor);
                }
            } catch (Throwable throwable)
            {
                if (cursor != null)
                {
                    try
                    {
                        cursor.close();
                    } catch (Throwable throwable2)
                    {
                        throwable.addSuppressed(throwable2);
                    }
                }
                throw throwable;
            }

            if (cursor != null)
            {
                cursor.close();
            }
        } catch (Throwable ignored)
        {
        }

        return currency;
    }

    /**
     * Caches the loadForLocale result in AppSettings.localCurrency. A null result is stored too
     * and is therefore recomputed next time; any Exception returns null without caching.
     */
    public static Currency2 loadDefault(DatabaseAccessor db)
    {
        try
        {
            Currency2 currency = AppSettings.getInstance(db.context).localCurrency;
            if (currency != null)
            {
                return currency;
            } else
            {
                currency = loadForLocale(db);
                AppSettings.getInstance(db.context).localCurrency = currency;
                return currency;
            }
        } catch (Exception e)
        {
            return null;
        }
    }

    /**
     * The code comes from the currencyKey preference. When that is blank, it is seeded from the
     * device Locale through AppUtils.getCurrencyOrDefault and saved, so later calls reuse it. A
     * ZCURRENCY row with that name fills the object; with no row, or when the query throws, the
     * USD row is used instead.
     */
    public static Currency2 loadForLocale(DatabaseAccessor db)
    {
        try
        {
            UserPrefs prefs = UserPrefs.getInstance(db.context);
            String currencyCode = prefs.getString("currencyKey", "");
            if (AppUtils.isBlank(currencyCode))
            {
                currencyCode = AppUtils.getCurrencyOrDefault(Locale.getDefault(), db.context).getCurrencyCode();
                prefs.putString("currencyKey", currencyCode);
            }

            Currency2 currency = new Currency2();

            try
            {
                Cursor cursor = db.query2("ZCURRENCY", PoiSqlQueries.currencyColumns, "ZNAME=?", new String[]{currencyCode}, null);

                try
                {
                    if (cursor != null && cursor.moveToFirst())
                    {
                        Currency2.fillFromCursor(currency, cursor);
                    } else
                    {
                        currency = loadUsd(db);
                    }
                } catch (Throwable throwable)
                {
                    if (cursor != null)
                    {
                        try
                        {
                            cursor.close();
                        } catch (Throwable throwable2)
                        {
                            throwable.addSuppressed(throwable2);
                        }
                    }
                    throw throwable;
                }

                if (cursor != null)
                {
                    cursor.close();
                }
            } catch (Throwable ignored)
            {
                return loadUsd(db);
            }

            if (currency.name == null)
            {
                // No guide has brought its currencies yet: the device's currency, by its code and symbol.
                currency.name = currencyCode;
                // getInstance throws IllegalArgumentException for a code Java does not know, and
                // the outer catch then returns loadUsd(db). For example, code "EUR" with an empty
                // ZCURRENCY table gives name "EUR" and the symbol Java reports for the default
                // locale.
                currency.symbol = java.util.Currency.getInstance(currencyCode).getSymbol();
            }
            return currency;
        } catch (Exception ignored)
        {
        }

        // Reached only after an Exception. A null db also lands here, through db.context, and then
        // null is returned.
        return db != null ? loadUsd(db) : null;
    }

    /**
     * Expects at least five parts joined by "---###---": name, longName, symbol, rate and rowId.
     * For example, "EUR---###---Euro---###---€---###---0.92---###---7" gives rate 0.92 and rowId
     * 7. Fewer parts throw ArrayIndexOutOfBoundsException and bad numbers throw
     * NumberFormatException. split drops trailing empty parts, so an empty rowId counts as
     * missing; flag is not encoded.
     */
    public static Currency2 parse(String input)
    {
        if (!AppUtils.isBlank(input))
        {
            String[] components = input.split("---###---");
            Currency2 currency = new Currency2();
            String name = components[0];
            String longName = components[1];
            String symbol = components[2];
            currency.name = name;
            currency.longName = longName;
            currency.symbol = symbol;
            currency.rate = Double.parseDouble(components[3]);
            currency.rowId = Integer.parseInt(components[4]);
            return currency;
        } else
        {
            return null;
        }
    }
    
    /**
     * Requires the exact class, not a subclass. Double.compare treats two NaN rates as equal and
     * 0.0 and -0.0 as different.
     */
    @Override
    public boolean areContentsTheSame(Object other)
    {
        Class cls = other.getClass();
        if (Currency2.class == cls)
        {
            Currency2 currency = (Currency2)other;
            return rowId == currency.rowId && Double.compare(rate, currency.rate) == 0 && flag == currency.flag && Objects.equals(symbol, currency.symbol) && Objects.equals(this.longName, currency.longName) && Objects.equals(name, currency.name);
        } else
        {
            return false;
        }

    }
    
    /**
     * Only rowId decides equality, so two currencies with row id 0, as loadSelected produces, are
     * equal whatever their names.
     */
    @Override
    public boolean equals(Object other)
    {
        if (other != null)
        {
            Class cls = other.getClass();
            if (Currency2.class == cls)
            {
                Currency2 currency = (Currency2)other;
                return rowId == currency.rowId;
            }
        }

        return false;
    }
    
    @Override
    public int id()
    {
        return this.rowId;
    }
    
    /**
     * Matches equals: Objects.hash over one value is 31 + rowId, for example 38 for row 7.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(new Object[]{rowId});
    }

    /**
     * Gives, for example, "EUR(€)"; a null field prints as "null".
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append(this.name).append("(");
        builder.append(symbol).append(")");
        return builder.toString();
    }

    public Currency2(int unused)
    {
    }

    /** The currency amounts of the trip are shown in: the user's chosen currency (see loadForLocale). */
    public static Currency2 getTripCurrency(DatabaseAccessor db) {
        // Calls loadForLocale directly, so unlike loadDefault it reads preferences and the
        // database on every call and leaves AppSettings.localCurrency untouched.
        return loadForLocale(db);
    }
}
