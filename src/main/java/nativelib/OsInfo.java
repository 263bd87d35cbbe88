package nativelib;

import java.util.HashMap;
import java.util.Locale;

/** The OS and CPU names under which native libraries are looked up. */
public final class OsInfo {
    /** os.arch aliases mapped to the architecture folder names. */
    public static final HashMap<String, String> table = new HashMap<>();

    static {
        table.put("amd64", "x86_64");
        table.put("x86_64", "x86_64");
        table.put("aarch64", "aarch64");
        table.put("arm64", "aarch64");
        table.put("i386", "x86");
        table.put("i686", "x86");
        table.put("x86", "x86");
    }

    private OsInfo() {
    }

    public static String osName() {
        return System.getProperty("os.name", "").replaceAll("\\W", "");
    }

    public static String archName() {
        String arch = System.getProperty("os.arch", "").toLowerCase(Locale.US);
        String mapped = table.get(arch);
        return mapped != null ? mapped : arch;
    }
}
