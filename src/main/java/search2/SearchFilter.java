/*
 * Value type for one search filter, holding a type code, a name, enabled and selected flags, a
 * VoyageGroup range and a raw item list. equals compares all six fields. hashCode folds them with
 * multiplier 31 plus one constant term. toString lists them under the labels a through f, in
 * declaration order.
 */
package search2;

import java.util.ArrayList;
import java.util.Objects;

import app.chat4.VoyageGroup;
import format.SqlFormatter;

public final class SearchFilter
	extends SqlFormatter{
	public final int type;
	public final String name;
	public final boolean enabled;
	public final boolean selected;
	public final VoyageGroup range;
	public final ArrayList items;

	public SearchFilter(
		int type,
		String name,
		boolean enabled,
		boolean selected,
		VoyageGroup range,
		ArrayList items){
		super(0);
		this.type = type;
		this.name = name;
		this.enabled = enabled;
		this.selected = selected;
		this.range = range;
		this.items = items;
	}

	@Override
	public final boolean equals(Object obj){
		if(obj instanceof SearchFilter filter){
			// name and range may be null on either side. items is dereferenced directly, so it
			// must be non-null on this object.
			return this.enabled == filter.enabled
				   && this.selected == filter.selected
				   && this.type == filter.type
				   && Objects.equals(this.name, filter.name)
				   && Objects.equals(this.range, filter.range)
				   && this.items.equals(filter.items);
		}
		return false;
	}

	@Override
	public final int hashCode(){
		// Each term is either a constant or a field that equals compares, so equal filters always
		// get equal hashes.
		return ((((((Boolean.hashCode(this.enabled) * 31 + Boolean.hashCode(this.selected)) * 31
					+ Boolean.hashCode(false)) * 31 + this.type) * 31 + Objects.hashCode(this.name))
				 * 31 + Objects.hashCode(this.range))) * 31 + this.items.hashCode();
	}

	@Override
	public final String toString(){
		Integer typeValue = this.type;
		Boolean enabledValue = this.enabled;
		Boolean selectedValue = this.selected;
		Object[] values = new Object[]{typeValue,
									   this.name,
									   enabledValue,
									   selectedValue,
									   this.range,
									   this.items};
		// The six labels line up index by index with the six values above. For example, a is the
		// type and f is the items.
		String[] fieldNames = "a;b;c;d;e;f".length() == 0 ? new String[0] : "a;b;c;d;e;f".split(";");
		Class<SearchFilter> clazz = SearchFilter.class;
		StringBuilder builder = new StringBuilder();
		SqlFormatter.appendHeader(clazz, builder, "[");

		for(int i = 0; i < fieldNames.length; ++i){
			builder.append(fieldNames[i]).append("=").append(values[i]);
			if(i != fieldNames.length - 1){
				builder.append(", ");
			}
		}

		return builder.append("]").toString();
	}
}
