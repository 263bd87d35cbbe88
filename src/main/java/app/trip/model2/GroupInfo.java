/*
 * Holds a group's profile and contact fields and writes them to ZGROUPINFO using one of two SQL
 * texts, chosen by userId. The choice made in sql() and the value bound at placeholder 2 in bind()
 * test the same condition and must stay in step. describe() returns a different key for each text.
 */
package app.trip.model2;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;

public class GroupInfo extends SqlStatement {

	public int userId;
	
	public int groupId;
	public int shareId;
	public String name;
	public String country;
	public String city;
	public String address1;
	public String address2;
	public String zip;
	public String phone;
	public String email;
	public String website;
	public String language;
	public String description;
	public String contacts;
	public String pictureUrl;
	public String officeId;
	public String corporateId;
	public boolean hasReviewActivities;
	public String forwardEmail;
	
	
	@Override
	public final  String sql() {
		// A userId above zero selects the plain statement; zero or a negative value selects the
		// variant whose second value is a subquery.
		if (userId>0) {
			return " insert or replace into ZGROUPINFO ( ZGROUPCONTACTS , ZUSER , zaddress1 , zaddress2 , ZGROUPID  , zidshare , zcity  , zcountry  , zdescription  , zemail , zname , zphone , ZOFFICEID , ZCORPORATEID , ZHAS_REVIEW_ACTIVITIES , zlanguage , zpictureurl , zwebsite , zforward_email , zzip ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";			
		}
		// without a known user, keep the user already stored for this group
		return " insert or replace into ZGROUPINFO ( ZGROUPCONTACTS , ZUSER , zaddress1 , zaddress2 , ZGROUPID  , zidshare , zcity  , zcountry  , zdescription  , zemail , zname , zphone , ZOFFICEID , ZCORPORATEID , ZHAS_REVIEW_ACTIVITIES , zlanguage , zpictureurl , zwebsite , zforward_email , zzip ) VALUES (?,(select zuser from zgroupinfo where ZGROUPID = ? limit 1),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	// one key per SQL variant
	@Override
	public final 	String describe(){
		String n = getClass().getName();
		if (userId>0) {
			// For example, userId 5 gives the class name followed by "2", and userId 0 gives it
			// followed by "1".
			return n + 2;
		}
		return n + 1;
	}

	@Override
	public final  void bind(DbStatement s, int i, GuideRepository repository) {
		
		s.bindString(1, contacts);

		// In the subquery variant, placeholder 2 sits in its WHERE clause, so groupId is bound
		// there to find the user already stored for the same group.
		if (userId>0) {
			s.bindInt(2,userId);
		}else {
			s.bindInt(2, groupId);
		}

		s.bindString(3, address1);
		s.bindString(4, address2);
		s.bindInt(5, groupId);
		s.bindInt(6,shareId);
		s.bindString(7, city);
		s.bindString(8, country);
		s.bindString(9, description);
		s.bindString(10, email);
		s.bindString(11, name);
		s.bindString(12, phone);
		s.bindString(13, officeId);
		s.bindString(14, corporateId);
		s.bindInt(15,hasReviewActivities?1:0);
		s.bindString(16, language);
		s.bindString(17, pictureUrl);
		s.bindString(18, website);
		s.bindString(19, forwardEmail);
		s.bindString(20, zip);
	}

	
	
	
	
}
