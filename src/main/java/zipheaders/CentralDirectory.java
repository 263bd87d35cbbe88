package zipheaders;

import java.util.ArrayList;
import java.util.List;

import zipmodel.FileHeader;

/**
 * The archive's list of entries, in archive order.
 */
public class CentralDirectory {
    public final List<FileHeader> fileHeaders = new ArrayList<>();
}
