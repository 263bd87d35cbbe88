/*
 * Defines score filter options and a fixed list of eight built-in filters, each written as a
 * ZSCOREFILTER row.
 */
package app.trip.model2;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;

public class ScoreFilter extends SqlStatement {
	
	
	public int id;	
	public String name; 
	public boolean selected; 
	public int position;
	
	/**
	 * The arguments come in the order name, id, position, selected, which differs from the field
	 * order.
	 */
	public static ScoreFilter create(String name, int id,int position,boolean selected) {
		ScoreFilter filter = new ScoreFilter();
		filter.id = id;
		filter.name =name;
		filter.selected =selected;
		filter.position = position;
		return filter;
	}
	
	/**
	 * Ids and positions are not the same: Theft has id 5 at position 4, and Women's Safety has id
	 * 4 at position 7. Only Composite starts selected.
	 */
	public static final ScoreFilter[] filters = new ScoreFilter[] {		
		create("Composite",1,1,true),
		create("Nightime",2,2,false),
		create("Physical Harm",3,3,false),
		create("Theft",5,4,false),
		create("Political Freedoms",6,5,false),
		create("Health & Medical",7,6,false),
		create("Women's Safety",4,7,false),
		create("LGBTQ",8,8,false),

	};


	@Override
	public final	String sql() {
		return " insert or replace into ZSCOREFILTER ( ZIDMTRIP , ZNAME , ZISSELECTED , ZPOSITION ) VALUES ( ?,?,?,?)";
	}


	@Override
	public final void bind(DbStatement s, int i,GuideRepository repository) {
		s.bindInt(1,id);
		s.bindString(2,name);
		s.bindInt(3,selected?1:0);
		s.bindInt(4,position);
	}
	
	
}
