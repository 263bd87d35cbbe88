/*
 * Describes one ancillary linked to a group and writes it as a five-column insert-or-replace row
 * in ZGROUPANCILLARY.
 */
package app.trip.model2;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import app.util3.AppUtils;

public final class GroupAncillary extends SqlStatement {

	public int groupId;
	public int ancillary;
	public boolean ancillaryIsCustom;

	public String affiliateId;
	public String affiliateSubId;

	
	@Override
	public final String sql() {
		return "insert or replace into ZGROUPANCILLARY ( ZGROUPID,ZANCILLARY,ZANCILLARYISCUSTOM,ZAFFILIATEID, ZAFFILIATESUBID) VALUES (?,?,?,?,?)";
	}
	
	@Override
	public final void bind(DbStatement statement, int i,GuideRepository repository) {
		statement.bindInt(1,groupId);
		statement.bindInt(2,ancillary);
		// The flag is stored as an integer: true binds 1 and false binds 0.
		statement.bindInt(3,ancillaryIsCustom?1:0);
		// Both affiliate ids pass through AppUtils.nonNullOr with a fallback before binding, so
		// the column gets the fallback instead of the raw field when it is absent.
		statement.bindString(4,AppUtils.nonNullOr(affiliateId, ""));
		statement.bindString(5,AppUtils.nonNullOr(affiliateSubId, ""));
	}
	
	
}
