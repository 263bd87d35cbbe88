/*
 * One Consumer class whose kind picks how each incoming value is added to the single captured
 * target. The cases widen map bounds, attach suppressed exceptions, extend And or Or file filters,
 * register monitor observers, write lines, apply a function, append to one of three text builders,
 * collect jsoup elements, or put JSON objects into an array.
 */
package app.map2;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.function.Consumer;
import java.util.function.Function;


import org.apache.commons.io.filefilter.AndFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.OrFileFilter;
import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;
import org.apache.commons.lang3.text.StrBuilder;
import org.apache.commons.text.TextStringBuilder;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;

public final class ConsumerDispatch implements Consumer {
    public final int kind;
    public final Object target;

    public ConsumerDispatch(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            // ConsumerAdapter uses this kind to grow a LatLngBounds builder from a stream of
            // points.
            case 0:
                ((LatLngBounds.Builder) this.target).include((LatLng) value);
                return;
            // Kinds 1 and 2 differ only in the declared target type; both record the value as
            // suppressed on the target.
            case 1:
                ((Exception) this.target).addSuppressed((Exception) value);
                return;
            case 2:
                ((IOException) this.target).addSuppressed((Exception) value);
                return;
            case 3:
                ((AndFileFilter) this.target).addFileFilter((IOFileFilter) value);
                return;
            case 4:
                ((OrFileFilter) this.target).addFileFilter((IOFileFilter) value);
                return;
            case 5:
                ((FileAlterationMonitor) this.target).addObserver((FileAlterationObserver) value);
                return;
            case 11:
                // only the stream reference is checked; nothing is printed
                PrintStream printStream = (PrintStream) this.target;
                String line = (String) value;
                printStream.getClass();
                return;
            case 12:
                ((PrintWriter) this.target).println((String) value);
                return;
            // The function's return value is dropped, so only its side effects count.
            case 13:
                Function function = (Function) this.target;
                function.apply(value);
                return;
            case 15:
                // Kinds 15, 16 and 17 differ only in which builder class the target is.
                StrBuilder strBuilder = (StrBuilder) this.target;
                strBuilder.append(value);
                return;
            case 16:
                org.apache.commons.text.StrBuilder strBuilder2 = (org.apache.commons.text.StrBuilder) this.target;
                strBuilder2.append(value);
                return;
            case 17:
                TextStringBuilder textStringBuilder = (TextStringBuilder) this.target;
                textStringBuilder.append(value);
                return;
            case 19:
                ((Elements) this.target).add((Element) value);
                return;
            // Every kind not listed, such as 6 or 14, lands here and expects a JSONArray target,
            // so a mismatched kind fails with ClassCastException.
            default:
                org.json.JSONArray jsonArray = (org.json.JSONArray) this.target;
                org.json.JSONObject jsonObject = (org.json.JSONObject) value;
                jsonArray.put(jsonObject);
        }
    }
}
