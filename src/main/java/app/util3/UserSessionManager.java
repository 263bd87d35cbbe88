/*
 * Keeps the signed-in user's record as a process-wide singleton over a PreferenceStore, holding
 * one PoiDisplayName refilled from fixed preference keys. loadUserFromPrefs returns the held
 * record once it counts as complete and otherwise rereads every key, and the static getters and
 * isLoggedIn all go through it. saveUser writes the same keys back and then reloads.
 */
package app.util3;

import android.content.Context;

import com.globus.avalon.guides.R;

import app.poi2.PoiDisplayName;

import app.storage.PreferenceStore;

public final class UserSessionManager extends PreferenceStore {
	public static UserSessionManager	instance;
	public PoiDisplayName	userData;

	public static UserSessionManager getInstance(Context c) {
		if (instance == null) {
			// The preference file name comes from a string resource, and the new record gives
			// loadUserFromPrefs an object to fill.
			UserSessionManager s = new UserSessionManager(c, c.getString(R.string.user_private_pref));
			s.userData = new PoiDisplayName();
			instance = s;
		}
		return instance;
	}

	@Override
	public final int getSaltResId() {
		return R.array.salt;
	}

	public UserSessionManager(Context c, String name) {
		super(c, name);
	}

	public static String getSecretKey(Context context) {
		return UserSessionManager.getInstance(context).loadUserFromPrefs(context).zone;
	}

	public static int getShareId(Context context) {
		return UserSessionManager.getInstance(context).loadUserFromPrefs(context).id;
	}

	/**
	 * The signed-in user's id; the same value as the share id.
	 */
	public static int getUserId(Context context) {
		return getShareId(context);
	}

	public static boolean isSignedIn(Context context) {
		return isLoggedIn(context);
	}

	public static boolean isLoggedIn(Context context) {
		PoiDisplayName userData = UserSessionManager.getInstance(context).loadUserFromPrefs(context);
		// For level 2 the reset flag is already checked; for level 1 this extra check is what
		// rejects a record whose isResolved is set.
		return isUserDataComplete(userData, context) && !userData.isResolved;
	}

	public static boolean isUserDataComplete(PoiDisplayName userData, Context context) {
		// Levels 1 and 2 need a zone and a region longer than two characters, such as zone "abc"
		// and region "Rome". Level 2 also needs isResolved to be false, and any other level,
		// including the −1 read for a missing value, is incomplete.
		switch (userData.level) {
			case 2:
				return (AppUtils.nonNullOr(userData.zone, "").length() > 2 && AppUtils.nonNullOr(userData.region, "").length() > 2) && !userData.isResolved;
			case 1:
				return (AppUtils.nonNullOr(userData.zone, "").length() > 2 && AppUtils.nonNullOr(userData.region, "").length() > 2);
			default:
				return false;
		}
	}

	public final PoiDisplayName loadUserFromPrefs(Context context) {
		PreferenceStore store = this;
		// A complete record is returned as held; only an incomplete one is refilled from storage.
		if (isUserDataComplete(userData, context)) return userData;
		userData.prefix = store.getString("ZEMAIL", "", true);
		userData.postalCode = store.getString("ZMETADATA", "", true);
		userData.hasTitle = store.getBoolean("ZIS_VALID_GROUPINFO", false, false);
		userData.displayName = store.getString("ZNAME", "", true);
		userData.zone = store.getString("ZSECRETKEY", "", true);
		userData.street = store.getString("ZPHONE", "", true);
		userData.firstPart = store.getString("fmane", "", true);
		userData.secondPart = store.getString("lmane", "", true);
		// The name stored under royalty, which saveUser writes from fallbackName, is passed to the
		// record to settle its display name.
		userData.resolveDisplayName(context, store.getString("royalty", "", true));
		// Missing values default to "-1", which the id and level are parsed into as −1.
		userData.id = AppUtils.toIntOrMinusOne(store.getString("ZIDSHARE", "-1", true));
		userData.city = AppUtils.nonNullOr(store.getString("ZIDENTIFIER", "-1", true), "");
		userData.level = AppUtils.toIntOrMinusOne(store.getString("ZSESSIONSCHEMA", "-1", true));
		userData.region = store.getString("toppoiname", "", true);
		userData.country = store.getString("toptenpoi", "", true);
		userData.isResolved = store.getBoolean("ZNEEDRESETPASSWORD_2", false, false);
		// Marks the record anonymous when the refilled data still fails the completeness rule.
		userData.anonymous = !isUserDataComplete(userData, context);
		return userData;
	}

	/** The stored user's first and last names (null while none is stored). */
	public final profile.UserProfile getUser(Context context) {
		PoiDisplayName userData = loadUserFromPrefs(context);
		profile.UserProfile profile = new profile.UserProfile();
		profile.firstName = userData.firstPart;
		profile.lastName = userData.secondPart;
		return profile;
	}

	public final void saveUser(PoiDisplayName userData, Context context) {
		this.userData = userData;
		PreferenceStore store = this;
		store.putString("ZEMAIL", userData.prefix,true);
		store.putString("ZMETADATA", userData.postalCode,true);
		store.putBoolean("ZIS_VALID_GROUPINFO", userData.hasTitle,false);
		store.putBoolean("ZNEEDRESETPASSWORD_2", userData.isResolved,false);
		store.putString("ZNAME", userData.displayName,true);
		store.putString("ZSECRETKEY", userData.zone,true);
		store.putString("ZPHONE", userData.street,true);
		store.putString("ZIDSHARE", Integer.toString(userData.id),true);
		store.putString("ZIDENTIFIER", userData.city,true);
		store.putString("ZSESSIONSCHEMA", Integer.toString(userData.level),true);
		store.putString("fmane", userData.firstPart,true);
		store.putString("lmane", userData.secondPart,true);
		store.putString("royalty", userData.fallbackName,true);
		store.putString("toppoiname", userData.region,true);
		store.putString("toptenpoi", userData.country,true);
		// Reloading after the writes sets anonymous and refills the record from storage when the
		// saved data is incomplete.
		loadUserFromPrefs(context);
	}
}
