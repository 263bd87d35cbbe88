/*
 * One Consumer class whose kind selects among eight cases, each reading its captured target and
 * extra objects with fixed casts. The cases resolve a trip SKU from map points, collect files from
 * a directory tree, dispatch file-change events, filter enum constants by a bit vector, copy Diff
 * entries into builders, group methods by parameter distance, and gather points into a list and
 * bounds. A kind that does not match the captured types fails with ClassCastException at its first
 * cast.
 */
package app.map2;

import android.content.Context;

import com.velbevik.map.MapLibreIMap;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Consumer;

import app.database.TripDatabase;
import app.poi2.GuideQueries;
import app.util2.TripUtils;
import app.util3.AppUtils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.monitor.FileAlterationListener;
import org.apache.commons.io.monitor.FileAlterationObserver;
import org.apache.commons.io.monitor.FileEntry;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.builder.Diff;
import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.reflect.MethodUtils;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.geojson.Point;

public final class ConsumerAdapter implements Consumer {
    public final int kind;
    public final Object target;
    public final Object extra;

    public ConsumerAdapter(Object target, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0: {
                ArrayList results = (ArrayList) this.target;
                Context ctx = (Context) this.extra;
                List points = (List) value;
                // A single point looks up the SKU at that point. If none is found, the current
                // destination SKU is used, and if that is null too, an empty string. An empty
                // point list adds nothing.
                if (points.size() == 1) {
                    String sku = TripUtils.findSkuAtPoint((Point) points.get(0), TripDatabase.getInstance(ctx));
                    results.add(AppUtils.nonNullOr(sku, AppUtils.nonNullOr(GuideQueries.getCurrentDestinationSku(ctx), "")));
                } else if (points.size() > 1) {
                    // Several points are folded into one bounding box through ConsumerDispatch
                    // kind 0, and the SKU found inside that box is added.
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    points.stream().map(p -> new LatLng(((Point) p).latitude(), ((Point) p).longitude()))
                            .forEach(new ConsumerDispatch(builder, 0));
                    results.add(TripUtils.findSkuInBounds(builder.build(), TripDatabase.getInstance(ctx)));
                }
                return;
            }
            case 1: {
                List<File> fileList = (List<File>) this.target;
                FilenameFilter filter = (FilenameFilter) this.extra;
                listFilesInto((File) value, fileList, filter);
                return;
            }
            case 2: {
                FileEntry parent = (FileEntry) this.target;
                File file = (File) this.extra;
                FileAlterationListener listener = (FileAlterationListener) value;
                // The callback is chosen by whether the captured entry is a directory, not by the
                // type of the file passed on.
                if (parent.isDirectory()) listener.onDirectoryChange(file); else listener.onFileChange(file);
                return;
            }
            case 3: {
                long[] bits = (long[]) this.target;
                EnumSet result = (EnumSet) this.extra;
                Enum e = (Enum) value;
                // Each long holds 64 flags indexed by ordinal. For ordinal 70 it reads word 70/64
                // = 1 and bit 70%64 = 6, so the constant is added when bit 6 of bits[1] is set.
                if ((bits[e.ordinal() / 64] & (1L << (e.ordinal() % 64))) != 0) result.add(e);
                return;
            }
            case 4: {
                DiffBuilder builder = (DiffBuilder) this.target;
                String label = (String) this.extra;
                Diff diff = (Diff) value;
                // The field name is prefixed with the label, so a diff on field x under label a is
                // appended as a.x.
                builder.append(label + "." + diff.getFieldName(), diff.getLeft(), diff.getRight());
                return;
            }
            case 5: {
                ToStringBuilder builder = (ToStringBuilder) this.target;
                ToStringBuilder style = (ToStringBuilder) this.extra;
                Diff diff = (Diff) value;
                // Left values go into builder and right values into style, so the two builders end
                // up describing the two sides of the diff.
                builder.append(diff.getFieldName(), diff.getLeft()); style.append(diff.getFieldName(), diff.getRight());
                return;
            }
            case 6: {
                Class[] parameterTypes = (Class[]) this.target;
                TreeMap map = (TreeMap) this.extra;
                Method method = (Method) value;
                ((List) map.computeIfAbsent(distance(parameterTypes, method.getParameterTypes()), k -> new ArrayList<>())).add(method);
                return;
            }
            default: {
                ArrayList<Point> points = (ArrayList<Point>) this.target;
                LatLngBounds.Builder builder = (LatLngBounds.Builder) this.extra;
                Point point = (Point) value;
                int zoom = MapLibreIMap.DEFAULT_INT;
                points.add(point);
                // With a null builder, only the point list grows.
                if (builder != null) {
                    LatLng latLng = new LatLng(point.latitude(), point.longitude());
                    builder.include(latLng);
                }
            }
        }
    }

    /** Adds every file under dir, at any depth, whose name filter accepts (as commons-io lists files recursively). */
    private static void listFilesInto(File dir, List<File> files, FilenameFilter filter) {
        File[] children = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read, which ends this
        // branch without adding anything.
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) listFilesInto(child, files, filter);
            else if (filter == null || filter.accept(dir, child.getName())) files.add(child);
        }
    }

    /**
     * How far the argument types are from a method's parameter types, as commons-lang ranks
     * candidate methods: -1 when not assignable, else 1 per widening or boxing step, 2 per other
     * supertype, 0 for exact matches.
     */
    private static int distance(Class[] from, Class[] to) {
        if (!org.apache.commons.lang3.ClassUtils.isAssignable(from, to, true)) return -1;
        int answer = 0;
        for (int i = 0; i < from.length; i++) {
            // A null argument type costs 0, as does an exact match.
            if (from[i] == null || from[i].equals(to[i])) continue;
            // A type that is assignable only with autoboxing costs 1, for example int to Integer.
            // Any other assignable type costs 2, for example String to Object.
            if (org.apache.commons.lang3.ClassUtils.isAssignable(from[i], to[i], true)
                    && !org.apache.commons.lang3.ClassUtils.isAssignable(from[i], to[i], false)) answer++;
            else answer += 2;
        }
        return answer;
    }
}
