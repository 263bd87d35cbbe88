/*
 * Immutable value holding a rank and five strings, with equality, hashing and a string form all
 * built over the same six fields, so it can serve as a map or set key.
 */
package app.feedback;

import java.util.Objects;

import format.SqlFormatter;

public final class CompositeKey extends SqlFormatter
{
	public final int rank;
	public final String name;
	public final String category;
	public final String subtitle;
	public final String url;
	public final String imageUrl;

	public CompositeKey(String name, String category, String subtitle,
	             String url, String imageUrl, int rank)
	{
		super(0);
		this.rank = rank;
		this.name = name;
		this.category = category;
		this.subtitle = subtitle;
		this.url = url;
		this.imageUrl = imageUrl;
	}

	/**
	 * Null fields match only null in the same field; any object that is not a CompositeKey,
	 * including null, is unequal.
	 */
	@Override public boolean equals(Object obj)
	{
		if (obj instanceof CompositeKey)
		{
			var other = (CompositeKey) obj;
			return (rank == other.rank) &&
				Objects.equals(name, other.name) &&
				Objects.equals(category, other.category)
				&& Objects.equals(subtitle, other.subtitle) &&
				Objects.equals(url, other.url) &&
				Objects.equals(imageUrl, other.imageUrl);
		}

		return false;
	}

	/**
	 * Folds the fields in base 31 from rank to imageUrl and agrees with equals through
	 * Objects.hashCode. For example, rank 1 with all strings null gives 31, 961, 29791, 923521 and
	 * then 28629151. Larger values wrap silently.
	 */
	@Override public int hashCode()
	{
		return Objects.hashCode(imageUrl)
			+ (Objects.hashCode(url)
			+ (Objects.hashCode(subtitle)
			+ (Objects.hashCode(category)
			+ (Objects.hashCode(name) + (rank * 31)) * 31) * 31) * 31) * 31;
	}

	@Override public String toString()
	{
		var results = new Object[6];
		results[0] = rank;
		results[1] = name;
		results[2] = category;
		results[3] = subtitle;
		results[4] = url;
		results[5] = imageUrl;
		// Labels print as a to f in field order: rank, name, category, subtitle, url, imageUrl.
		var fieldNames = "a;b;c;d;e;f".split(";");
		var stringBuilder = new StringBuilder();
		appendClassName(CompositeKey.class, stringBuilder, "[");

		for (var i = 0; i < fieldNames.length; ++i)
		{
			stringBuilder.append(fieldNames[i]);
			stringBuilder.append("=");
			stringBuilder.append(results[i]);
			if (i != (fieldNames.length - 1))
			{
				stringBuilder.append(", ");
			}
		}

		return stringBuilder.append("]").toString();
	}
}
