package app.locale2;

import com.bumptech.glide.g_2;
import com.velbevik.map.MapLibreIMap;

import app.language.picker.LocaleItem;
import app.parcel.AirportGuideClickListener;

import collect.ArrayBackedList;
import collect.CollectionBuilder;
import collect.CollectionUtils;
import collect.ContainerBuilder;
import collect.ImmutableRanges;
import collect.MediaSources;
import collect.PeekIterator;
import collect.RangeBound;
import collect.RangeComparator;
import collect.RangeSetBuilder;
import collect.ValueRange;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.maplibre.geojson.Feature;
import org.maplibre.geojson.Point;

/**
 * The behaviour is chosen by mode. Each case casts its argument to one type and throws
 * ClassCastException for any other.
 */
public final class ValueMapper implements Function {
    public final int mode;

    public ValueMapper(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.mode) {
            case 0:
                return ((LocaleItem) obj).locale.getDisplayCountry();
            case 1: {
                // Sorts the ranges and merges connected ones into an immutable range set
                ArrayList ranges = ((RangeSetBuilder) obj).ranges;
                int size = ranges.size();
                CollectionUtils.checkNonNegative(size, "initialCapacity");
                Object[] elements = new Object[size];
                ValueRange all = ValueRange.ALL;
                // Sorts the builder's own list in place. Because the ranges are sorted, a single
                // pass can merge each range with the ones right after it.
                Collections.sort(ranges, RangeComparator.INSTANCE);
                Iterator iterator = ranges.iterator();
                PeekIterator peeking;
                if (iterator instanceof PeekIterator) {
                    peeking = (PeekIterator) iterator;
                } else {
                    peeking = new PeekIterator(iterator);
                }
                int count = 0;
                while (peeking.hasNext()) {
                    ValueRange range = (ValueRange) peeking.next();
                    while (peeking.hasNext()) {
                        // Look at the next range without consuming it
                        if (!peeking.hasPeeked) {
                            peeking.peeked = peeking.iterator.next();
                            peeking.hasPeeked = true;
                        }
                        ValueRange next = (ValueRange) peeking.peeked;
                        RangeBound lower = range.lower;
                        RangeBound upper = range.upper;
                        RangeBound nextUpper = next.upper;
                        RangeBound nextLower = next.lower;
                        // A next range that is neither touching nor overlapping ends the merge for
                        // the current range.
                        if (lower.compareTo(nextUpper) > 0 || nextLower.compareTo(upper) > 0) {
                            break;
                        }
                        int lowerCompare = lower.compareTo(nextLower);
                        RangeBound intersectionUpper = next.upper;
                        int upperCompare = upper.compareTo(intersectionUpper);
                        ValueRange intersection;
                        // The intersection is computed only for the overlap check below. Only an
                        // empty intersection, with equal bounds, passes, so ranges may touch but
                        // never overlap.
                        if (lowerCompare >= 0 && upperCompare <= 0) {
                            intersection = range;
                        } else if (lowerCompare <= 0 && upperCompare >= 0) {
                            intersection = next;
                        } else {
                            if (lowerCompare >= 0) {
                                nextLower = lower;
                            }
                            if (upperCompare <= 0) {
                                intersectionUpper = upper;
                            }
                            g_2.j(nextLower.compareTo(intersectionUpper) <= 0, "intersection is undefined for disconnected ranges %s and %s", range,
                                    next);
                            intersection = new ValueRange(nextLower, intersectionUpper);
                        }
                        g_2.j(intersection.lower.equals(intersection.upper), "Overlapping ranges not permitted but found %s overlapping %s",
                                range, next);
                        // Consumes the touching range and spans both. If one encloses the other,
                        // the larger one is kept unchanged.
                        ValueRange following = (ValueRange) peeking.next();
                        int spanLowerCompare = lower.compareTo(following.lower);
                        RangeBound followingUpper = following.upper;
                        int spanUpperCompare = upper.compareTo(followingUpper);
                        if (spanLowerCompare <= 0 && spanUpperCompare >= 0) {
                            continue;
                        }
                        if (spanLowerCompare >= 0 && spanUpperCompare <= 0) {
                            range = following;
                            continue;
                        }
                        if (spanLowerCompare > 0) {
                            lower = following.lower;
                        }
                        if (spanUpperCompare < 0) {
                            upper = followingUpper;
                        }
                        range = new ValueRange(lower, upper);
                    }
                    // elements receives one merged range per pass of the outer loop.
                    int length = elements.length;
                    int nextCount = count + 1;
                    int capacity = AirportGuideClickListener.expandedCapacity(length, nextCount);
                    if (capacity > elements.length) {
                        elements = Arrays.copyOf(elements, capacity);
                    }
                    elements[count] = range;
                    count = nextCount;
                }
                ArrayBackedList list = MediaSources.fromArray(count, elements);
                // No ranges gives EMPTY, and a single unbounded range gives ALL. Otherwise a new
                // set wraps the list.
                return list.isEmpty() ? ImmutableRanges.EMPTY
                        : list.size == 1 && ((ValueRange) CollectionUtils.onlyElement(list)).equals(ValueRange.ALL) ? ImmutableRanges.ALL : new ImmutableRanges(list);
            }
            case 2:
                return ((CollectionBuilder) obj).build();
            case 3:
                return ((ContainerBuilder) obj).build();
            case 4: {
                Feature feature = (Feature) obj;
                // Reading a static field makes sure MapLibreIMap is initialized
                int stable = MapLibreIMap.$stable;
                // Throws ClassCastException when the feature's geometry is not a Point.
                return (Point) feature.geometry();
            }
            case 5:
                // Uppercases the text, doubles inner quotes and wraps it in single quotes as a SQL
                // literal. For example, it's becomes 'IT''S'.
                return "'" + ((String) obj).toUpperCase().replace("'", "''") + "'";
            case 6:
                String str = "";
                try {
                    // A path that cannot be resolved yields an empty string instead of an
                    // exception.
                    str = ((Path) obj).toRealPath().toString();
                } catch (IOException unused) {
                }
                return str;
            case 7: {
                StringBuilder builder = new StringBuilder("(");
                // Each item is formatted by mode 8, and the results are joined with commas.
                return android.support.v4.media.a_2.s((String) ((List) obj).stream().map(new ValueMapper(8))
                        .collect(Collectors.joining(",")), ")", builder);
            }
            default:
                // The default mode renders a SQL literal. Strings are quoted with inner quotes
                // doubled, so it's becomes 'it''s'. null becomes the bare word null, and anything
                // else uses toString.
                if (obj instanceof String) {
                    return "'" + ((String) obj).replace("'", "''") + "'";
                }
                if (obj == null) {
                    return "null";
                }
                return obj.toString();
        }
    }
}
