/*
 * Holds one visited place row: its name and translated name, picture file name, id and URI, day
 * number and whether it has a description, plus a mutable selected flag that this class never
 * sets.
 */
package app.guide.trip;

import android.database.Cursor;

import com.bumptech.glide.g_2;

import app.util3.AppUtils;

public final class VisitRecord
{
	public final String name;
	public final String translation;
	public final String imageFileName;
	public final String pictureUri;
	public final boolean isFirstInPeriod;
	public final boolean hasDescription;
	public final int dayNumber;
	public final int pictureId;
	public boolean selected;

	public VisitRecord(Cursor cur)
	{
		this.name = g_2.L("ZA_ZNAME", cur);
		this.translation = g_2.L("ZA_ZNAME_TRADUCTION", cur);
		this.imageFileName = g_2.L("ZPICTURE_ZIMAGEFILENAME", cur);
		this.pictureId = g_2.H("ZPICTURE_ZID", cur);
		this.pictureUri = g_2.L("ZPICTURE_ZURI", cur);
		this.dayNumber = g_2.H("ZVISIT_ZDAYNUMBER", cur);
		// True only for the row ordered 0 in its period when the period type is 7.
		this.isFirstInPeriod = g_2.H("ZVISIT_ZORDERINPERIOD", cur)==0 && g_2.H("ZVISIT_ZPERIODTYPE", cur)==7;
		this.hasDescription = !AppUtils.isBlank(g_2.L("ZDESCRIPTION_ZTEXTHTML", cur));
	}
}
