/*
 * File name filter for directory listings whose behaviour is chosen by mode. Modes 0, 1 and 2
 * accept a name only if it appears in the given list of strings. Any other mode accepts names that
 * start with the given string.
 */
package app.support;


import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;

public final class NameFilter implements FilenameFilter {

    public final int mode;
    public final Serializable value;


    public NameFilter( int mode, Serializable supported )
    {
        this.mode = mode;
        this.value = supported;
    }



    @Override
    public boolean accept( File file, String fileName )
    {
        switch (mode) {
            case 0:
				// contains compares whole names case-sensitively, and the directory argument is
				// never consulted.
				return ((ArrayList<String>) value).contains(fileName);
			case 1:
				return ((ArrayList<String>) value).contains(fileName);
			case 2:
                return ((ArrayList<String>) value).contains(fileName);
            default:
                // Other modes accept the names that start with the given prefix.
                return fileName.startsWith((String) value);
        }
    }
}
