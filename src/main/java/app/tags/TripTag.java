/*
 * A tag item built in one of three ways: from a database Cursor row, as a radius tag, or as a
 * category tag through withCategory. equals and hashCode extend RoomItem's identity with section.
 * areContentsTheSame also compares the display fields, so a list diff can tell a moved tag from a
 * changed one. radiusForLevel turns a level into the km value that createRadiusTag shows.
 */
package app.tags;

import android.content.Context;
import android.database.Cursor;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;

import java.util.Objects;

import app.trip.model2.UserTipFilter;

import app.sync2.ItemGroup;

import app.util3.AppUtils;

import app.document.model.RoomItem;

import app.schedule2.WebUtils;

import v1.ColorUtils;

public final class TripTag extends RoomItem {
	public int radiusKm;
	public boolean nearby;
	public String sku;
	public boolean isDefault;
	public boolean custom;
	public boolean highlighted;
	public int section;
	public boolean locked;
	public int position2;

	public TripTag(int id, String name, String external, boolean selected) {
		super(id, name, external, selected);
		this.selected = selected;
		// A position2 of -1 marks a tag that was not read from a cursor.
		position2 = -1;
	}

	public TripTag(Cursor cursor) {
		super(g_2.H("ZTAG_ZIDMTRIP", cursor), g_2.L("ZTAG_ZSYMBOL", cursor), g_2.L("ZTAG_ZNAME", cursor), g_2.H("ZUTF_ZISSELECTED", cursor) == 1);
		selected = hasBenefits;
		position2 = -1;
		section = g_2.H("ZTAG_ZSECTION", cursor);
		// This overwrites the -1 set just above, so every tag built from a cursor ends up with its
		// position2 equal to its id.
		position2 = id;
		// The ZTAG_ZCOLOR text is parsed into score, with 0 passed as the fallback.
		score = AppUtils.parseColorOr(0, g_2.L("ZTAG_ZCOLOR", cursor));
		sku = g_2.L("ZTAG_ZSKU", cursor);
	}

	public static TripTag createRadiusTag(int radius, Context context, boolean selected) {
		String distancePrefix = WebUtils.colorText(context.getString(R.string.Distance_tow_points_), AppUtils.toHexColor(ColorUtils.getColor(context, R.color.light_gray)));
		// 151 stands for "no limit"
		String distanceSuffix = WebUtils.colorText(151 == radius ? context.getString(R.string.no_limit) : context.getString(R.string._POURCENT_ldkm_radius, radius), AppUtils.toHexColor(ColorUtils.getColor(context, R.color.darkGreyColor)));
		// Id 200 and section 200 mark the radius tag; isDeletable treats id 200 as deletable.
		TripTag radiusTag = new TripTag(200, "", com.google.android.gms.maps.model.a_2.j(distancePrefix, " ", distanceSuffix), true);
		radiusTag.radiusKm = radius;
		radiusTag.nearby = selected;
		radiusTag.section = 200;
		return radiusTag;
	}

	/**
	 * Maps a level to a radius in km; 151 means no limit.
	 */
	public static int radiusForLevel(int zoomLevel) {
		// For example, level 3 gives 50 km, levels 5 and above give 151 (no limit), and 0 or any
		// negative level gives 1.
		if (zoomLevel >= 5) return 151;
		if (0 >= zoomLevel) return 1;
		if (1 == zoomLevel) return 5;
		if (2 == zoomLevel) return 15;
		if (3 == zoomLevel) return 50;
		if (4 == zoomLevel) return 150;

		return 15;
	}

	public final boolean isDeletable() {
		// Tags in a tour section, custom tags, locked tags and the ids 200 and 201 are deletable.
		return isSectionTour() || custom || 200 == id || 201 == id || locked;
	}

	public final boolean isSectionTour() {
		return 21 == section || 22 == section || 23 == section || 24 == section;
	}

	@Override
	public final boolean areContentsTheSame(Object other) {
		// other must not be null, because getClass is called on it; a subclass instance never
		// matches.
		if (TripTag.class == other.getClass() && super.equals(other)) {
			final TripTag otherRadius = (TripTag) other;
			return section == otherRadius.section && position2 == otherRadius.position2 && custom == otherRadius.custom && highlighted == otherRadius.highlighted && radiusKm == otherRadius.radiusKm && isDefault == otherRadius.isDefault && locked == otherRadius.locked && nearby == otherRadius.nearby && Objects.equals(sku, otherRadius.sku) && Objects.equals(reservationCode, otherRadius.reservationCode);
		}

		return false;
	}

	@Override
	public final int hashCode() {
		// Only section is added to the superclass hash, which matches the section-only extension
		// in equals.
		return Objects.hash(super.hashCode(), section);
	}

	@Override
	public final boolean equals(Object o) {
		return null != o && TripTag.class == o.getClass() && super.equals(o) && section == ((TripTag) o).section;
	}

	public final TripTag withCategory(UserTipFilter category, Context context) {
		// The categoryInfo entry for this section must hold at least three strings: [0] a category
		// key, [1] the name, [2] a colour.
		final String[] array = ItemGroup.categoryInfo.get(section);
		// The key is matched ignoring case, so "food" picks R.string.Food, and any unmatched key
		// falls back to R.string.Other.
		TripTag tag = new TripTag(section, array[1], "Visits".equalsIgnoreCase(array[0]) ? context.getString(R.string.Visits) : "Food".equalsIgnoreCase(array[0]) ? context.getString(R.string.Food) : "Inspiration".equalsIgnoreCase(array[0]) ? context.getString(R.string.Inspiration) : "Familly".equalsIgnoreCase(array[0]) ? context.getString(R.string.Familly) : context.getString(R.string.Other), category.selected);
		tag.custom = true;
		tag.isDefault = category.collapsed;
		tag.section = section;
		tag.score = AppUtils.parseColorOr(0, array[2]);

		return tag;
	}
}
