/*
 * A plain holder for one language's code, name, short name and description.
 */
package app.poi2;

public final class LocalizedText
{
    public String code;
    public boolean isDefault;
    public String name;
    public String shortName;
    public String description;
}
