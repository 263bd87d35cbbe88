package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import app.prefs.UserPrefs;

/**
 * Base of the app's preference stores (user, app, download/map and session preferences): one
 * SharedPreferences file per store, named by the subclass; values are kept under the keys the
 * callers give. Ints, longs and the int-like setters take the value first and the key second, as
 * their callers do.
 */
public abstract class PreferenceStore {

    /** Prefix of the keys under which {@link #storeJson(String)} keeps a payload. */
    private static final String PAYLOAD_PREFIX = "PAYLOAD_";

    public final Context context;
    public final String name;
    public final SharedPreferences preferences;

    protected PreferenceStore(Context context, String name) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.name = name;
        this.preferences = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The user preference store. */
    public static PreferenceStore getInstance(Context context) {
        return UserPrefs.getInstance(context);
    }

    /** Resource id of the salt array that belongs to this store. */
    public abstract int getSaltResId();

    // ---------------------------------------------------------------- booleans

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue, boolean encoded) {
        if (!encoded) {
            return getBoolean(key, defaultValue);
        }
        String value = getString(key, null, true);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putBoolean(String key, boolean value, boolean encoded) {
        if (encoded) {
            putString(key, Boolean.toString(value), true);
        } else {
            putBoolean(key, value);
        }
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    // ---------------------------------------------------------------- ints (value, key)

    public int getInt(int defaultValue, String key) {
        return preferences.getInt(key, defaultValue);
    }

    public int getIntValue(int defaultValue, String key) {
        return getInt(defaultValue, key);
    }

    public int integerVal(int defaultValue, String key) {
        return getInt(defaultValue, key);
    }

    public int getOrderStartingPoint(int defaultValue, String key) {
        return getInt(defaultValue, key);
    }

    public void putInt(int value, String key) {
        preferences.edit().putInt(key, value).apply();
    }

    public void setInt(int value, String key) {
        putInt(value, key);
    }

    public void saveInt(int value, String key) {
        putInt(value, key);
    }

    public void saveValue(int value, String key) {
        putInt(value, key);
    }

    public void put(int value, String key) {
        putInt(value, key);
    }

    public void putValue(int value, String key) {
        putInt(value, key);
    }

    public void setOrderStartingPoint(int value, String key) {
        putInt(value, key);
    }

    // ---------------------------------------------------------------- longs (value, key)

    public long getLong(long defaultValue, String key) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(long value, String key) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putValue(long value, String key) {
        putLong(value, key);
    }

    // ---------------------------------------------------------------- floats (key, value)

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public float getFloatOrDefault(String key, float defaultValue) {
        return getFloat(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    // ---------------------------------------------------------------- strings (key, value)

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /** An encoded entry is stored through {@link #encode(String)} and read back through {@link #decode(String)}. */
    public String getString(String key, String defaultValue, boolean encoded) {
        String value = preferences.getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        return encoded ? decode(value) : value;
    }

    public String getStringValue(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putString(String key, String value, boolean encoded) {
        putString(key, encoded && value != null ? encode(value) : value);
    }

    public void setString(String key, String value) {
        putString(key, value);
    }

    // ---------------------------------------------------------------- removal

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void removeKey(String key) {
        remove(key);
    }

    public void removeValue(String key) {
        remove(key);
    }

    public void clearKey(String key) {
        remove(key);
    }

    public void deletePref(String key) {
        remove(key);
    }

    public void clearPendingScroll(String key) {
        remove(key);
    }

    public void removeEntry(String key, boolean encoded) {
        remove(key);
    }

    public void removeAll(String... keys) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /** Removes the keys, whether their entries were stored encoded or not. */
    public void removeAll(boolean encoded, boolean commit, String... keys) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public void removeKeys(String... keys) {
        removeAll(keys);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    // ---------------------------------------------------------------- encoded values

    /** Encodes a text (an intent extra, a stored record) so that {@link #decode(String)} gives it back. */
    public String encode(String value) {
        if (value == null) {
            return null;
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * The text behind a value made by {@link #encode(String)} or a key made by
     * {@link #storeJson(String)}; a value that is neither comes back unchanged.
     */
    public String decode(String value) {
        if (value == null) {
            return null;
        }
        if (value.startsWith(PAYLOAD_PREFIX)) {
            return preferences.getString(value, null);
        }
        try {
            return new String(Base64.decode(value, Base64.NO_WRAP | Base64.URL_SAFE), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    public String resolveValue(String value) {
        return decode(value);
    }

    public String getMessageText(String value) {
        // A scheduled notification's stored payload (JSON) carries its text under "message".
        String text = decode(value);
        try {
            org.json.JSONObject payload = new org.json.JSONObject(text);
            return payload.has("message") ? payload.optString("message") : text;
        } catch (Exception notJson) {
            return text;
        }
    }

    public String getStringValue(String value) {
        return decode(value);
    }

    /** Keeps a payload in the store and returns the key that {@link #decode(String)} reads it back with. */
    public String storeJson(String payload) {
        String key = PAYLOAD_PREFIX + UUID.randomUUID();
        preferences.edit().putString(key, payload).apply();
        return key;
    }
}
