/*
 * Describes one user-tip filter entry and writes it as a ZUSERTIPFILTER row. Equality and hashing
 * use only the section, the tag and the header flag.
 */
package app.trip.model2;

import java.util.Objects;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;

public class UserTipFilter extends SqlStatement {

	public int sectionId;
	public boolean selected;
	public boolean collapsed;
	public int distanceId;
	public boolean header;
	/**
	 * A filter built with new and never given a tag keeps -1; create() always sets the tag it
	 * receives.
	 */
	public int tag = -1;

	public static	UserTipFilter create(int sectionId, boolean selected, boolean collapsed,
			int distanceId, boolean header,int tag) {
		UserTipFilter f = new UserTipFilter();
		f.sectionId = sectionId;
		f.selected = selected;
		f.collapsed = collapsed;
		f.distanceId = distanceId;
		f.header = header;
		f.tag = tag;		
		return f;
	}

	@Override
	public final String sql() {
		return " insert or replace into ZUSERTIPFILTER ( ZSECTIONID , ZISSELECTED , ZISCOLLAPSED , ZDISTANCEID , ZISHEADER , ZTAG ) VALUES ( ?,?,?,?,?,?)";
	}

	@Override
	public final void bind(DbStatement s, int i,GuideRepository repository) {
		s.bindInt(1, this.sectionId);
		// Each boolean binds 1 for true and 0 for false.
		s.bindInt(2, selected ? 1 : 0);
		s.bindInt(3, this.collapsed ? 1 : 0);
		s.bindInt(4, distanceId);
		s.bindInt(5, header ? 1 : 0);
		s.bindInt(6, tag);
	}

	@Override
	public final boolean equals(Object o) {
		if (o!=null && (this.getClass() == o.getClass())){
			UserTipFilter f = (UserTipFilter) o;
			// selected, collapsed and distanceId are ignored, so two entries that differ only in
			// those compare equal. The getClass check rejects objects of any other class.
			return this.sectionId == f.sectionId && this.tag == f.tag && this.header == f.header;			
		}
		return false;
	}
	
	@Override
	public final int hashCode() {
		// Hashes the same three fields that equals compares, so entries that are equal also hash
		// alike.
		return Objects.hash(sectionId,tag,header);
	}
	

}
