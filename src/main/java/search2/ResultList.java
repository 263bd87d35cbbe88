/*
 * Value type pairing a raw list of items with an enabled flag. equals and hashCode both use both
 * fields, and a null items list is allowed in each. toString writes the header from
 * SqlFormatter.appendHeader, then lists the fields under the labels a and b and closes with a
 * bracket.
 */
package search2;

import java.util.ArrayList;
import java.util.Objects;

import format.SqlFormatter;

public final class ResultList
	extends SqlFormatter{
	public final ArrayList items;
	public final boolean enabled;

	public ResultList(ArrayList items, boolean enabled){
		super(0);
		this.items = items;
		this.enabled = enabled;
	}

	@Override
	public final boolean equals(Object obj){
		if(obj instanceof ResultList list){
			return this.enabled == list.enabled && Objects.equals(this.items, list.items);
		}
		return false;
	}

	@Override
	public final int hashCode(){
		// Both fields that equals compares feed the hash, so equal lists always hash alike.
		return Boolean.hashCode(this.enabled) * 31 + Objects.hashCode(this.items);
	}

	@Override
	public final String toString(){
		Boolean enabledValue = this.enabled;
		Object[] values = new Object[]{this.items, enabledValue};
		// The label string is never empty, so this always yields a and b, which match values by
		// index.
		String[] fieldNames = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
		Class<ResultList> clazz = ResultList.class;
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
