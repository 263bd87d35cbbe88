package exif;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * EXIF metadata of a picture (date taken, location), read from its stream.
 */
public class ExifReader extends ExifInterface {

    public ExifReader(InputStream in) throws IOException {
        super(in);
    }
}
