package app.trip.model2;

import app.database.GuideRepository;
import app.sqlite.DatabaseStatement;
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
		// A positive userId writes it directly. Otherwise ZUSER is taken from a subquery on this
		// group's stored row.
		if (userId>0) {
			return " insert or replace into ZGROUPINFO ( ZGROUPCONTACTS , ZUSER , zaddress1 , zaddress2 , ZGROUPID  , zidshare , zcity  , zcountry  , zdescription  , zemail , zname , zphone , ZOFFICEID , ZCORPORATEID , ZHAS_REVIEW_ACTIVITIES , zlanguage , zpictureurl , zwebsite , zforward_email , zzip ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";			
		}
		// without a known user, keep the user already stored for this group
		return " insert or replace into ZGROUPINFO ( ZGROUPCONTACTS , ZUSER , zaddress1 , zaddress2 , ZGROUPID  , zidshare , zcity  , zcountry  , zdescription  , zemail , zname , zphone , ZOFFICEID , ZCORPORATEID , ZHAS_REVIEW_ACTIVITIES , zlanguage , zpictureurl , zwebsite , zforward_email , zzip ) VALUES (?,(select zuser from zgroupinfo where ZGROUPID = ? limit 1),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	// one key per SQL variant
	@Override
	public final 	String describe(){
		// The name gets suffix 2 with a user and 1 without, for example
		// "app.trip.model2.GroupInfo2".
		String n = getClass().getName();
		if (userId>0) {
			return n + 2;
		}
		return n + 1;
	}

	@Override
	public final  void bind(DatabaseStatement s, int i, GuideRepository repository) {
		
		s.setString(1, contacts);

		// Without a user, parameter 2 feeds the subquery's "ZGROUPID = ?", so it must be the group
		// id. If no stored row exists, ZUSER becomes null.
		if (userId>0) {
			s.setInt(2,userId);
		}else {
			s.setInt(2, groupId);
		}

		// Parameter numbers follow the column list in sql(), not the field order. The group id is
		// bound again as parameter 5 for ZGROUPID.
		s.setString(3, address1);
		s.setString(4, address2);
		s.setInt(5, groupId);
		s.setInt(6,shareId);
		s.setString(7, city);
		s.setString(8, country);
		s.setString(9, description);
		s.setString(10, email);
		s.setString(11, name);
		s.setString(12, phone);
		s.setString(13, officeId);
		s.setString(14, corporateId);
		s.setInt(15,hasReviewActivities?1:0);
		s.setString(16, language);
		s.setString(17, pictureUrl);
		s.setString(18, website);
		s.setString(19, forwardEmail);
		s.setString(20, zip);
	}

	
	
	
	
}
