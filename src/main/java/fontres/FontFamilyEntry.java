package fontres;

/** A font family declared in resources: its fonts. */
public final class FontFamilyEntry {
    public fontinfo.FontDescriptor[] entries;
}
