package guide.coupon;

import android.util.Log;
import android.view.View;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.credentials.playservices.HiddenActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.contacts.ContactsListDialog;
import app.core.PoiFilter;
import app.guide.view.ItemCallback;
import app.journal.listeners.JournalDataListener;
import app.journal.sync.JournalTaskCallback;
import app.journal3.JournalDataLoader;
import app.map7.StateListener;
import app.map8.AbstractGoogleMapFragment;
import app.proto.TripUtils;
import app.state4.RunStatus;
import app.support.TripHelper;
import androidx.work.ExistingWorkPolicy;
import app.ui.action2.MapFragmentBase;
import app.chat.ChatFragment;
import app.dispatch4.Backend;
import expense.list.ExpenseListDialog;
import journal.holder.InputDataBuilder;
import places.PlaceSearchDialog;
import travel.delete.DeleteTravelDialog;

import callbacks.ResultCallback;

import com.globus.avalon.guides.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.firestore.DocumentReference;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.expense.workers.ExpenseWorker;
import com.velbevik.view.journal.JournalViewFragment;
import com.velbevik.view.map.BaseMapViewActivity;

import dispatch.Dispatcher;

import androidx.core.graphics.Insets;

import insets.InsetsCompat;
import insets.InsetsListener;
import androidx.core.view.WindowInsetsCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import layout.InsetsEntry;
import layout.InsetsHolder;

import media.MediaSourceBuilder;
import com.google.common.collect.ImmutableList;
import media.MediaSources;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.MagicNumberFileFilter;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.input.SequenceReader;
import org.apache.commons.io.output.ThresholdingOutputStream;
import org.apache.commons.io.output.UnsynchronizedByteArrayOutputStream;

import progress.ProgressListener;

import results.ResultListener;

import scheduling.Scheduler;

import tasks.TaskRequest;

import timing.TimeoutCallback;

import tracks.Listener;
import tracks.Owner;
import tracks.TrackEntry;

import transport.BackendRequest;
import transport.BackendResponse;
import transport.JsonParser;
import transport.Payload;
import transport.TransportConfig;

/**
 * One class serves many callback interfaces. The target is cast to the type each method expects,
 * and kind selects the branch where one method serves several uses. A target that does not match
 * its kind fails with ClassCastException.
 */
public final class MultiCallback implements CallbackToFutureAdapter.Resolver, OnApplyWindowInsetsListener, ItemCallback, StateListener, ResultListener, ProgressListener, RunStatus, JournalDataListener, Dispatcher, OnCompleteListener, GoogleMap.OnMapClickListener, OnSuccessListener, Listener, IOSupplier, IOTriFunction, IOFunction {
    public final int kind;
    public final Object target;

    @Override
    public Object apply(Object o1) throws IOException {
        switch (kind) {
            case 26:
                // Kind 26 goes to IOUtils. Every other kind is treated as the
                // MagicNumberFileFilter case.
                return IOUtils.b((UnsynchronizedByteArrayOutputStream) target, (ThresholdingOutputStream) o1);
        }
        return MagicNumberFileFilter.a((MagicNumberFileFilter) target, (RandomAccessFile) o1);
    }

    @Override
    public Object apply(Object o1, Object o2, Object o3) throws IOException {
        int read;
        switch (kind) {
            case 25:
                // The count comes straight from read. Per the stream contracts, -1 means end of
                // input. Kind 25 reads an InputStream; any other kind reads a RandomAccessFile.
                read = ((InputStream) target).read((byte[]) o1, ((Integer) o2).intValue(), ((Integer) o3).intValue());
                break;
            default:
                read = ((RandomAccessFile) target).read((byte[]) o1, ((Integer) o2).intValue(), ((Integer) o3).intValue());
                break;
        }
        return read;
    }

    public MultiCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void consume(long j, TimeoutCallback timeoutCallback) {
        // The target must be a Backend; its outputs are passed to the scheduler with the delay and
        // callback.
        Scheduler.dispatch(j, timeoutCallback, ((Backend) this.target).outputs);
    }

    /**
     * Posts the payload as gzip-compressed JSON. The caller receives a status code, an optional
     * redirect URL and a wait time.
     */
    public BackendResponse send(BackendRequest backendRequest) throws IOException {
        String tag = "CctTransportBackend";
        TransportConfig transportConfig = (TransportConfig) this.target;
        URL url = (URL) backendRequest.url;
        if (Log.isLoggable(TripUtils.getLogTag(tag), 4)) {
            String.format("Making request to: %s", new Object[]{url});
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30000 ms, while the read timeout comes from the config.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(transportConfig.readTimeout);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed here. A 301, 302 or 307 is returned with its Location so the
        // caller decides where to resend.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", new Object[]{"3.3.0"}));
        // This header matches the GZIPOutputStream used for the body below.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) backendRequest.apiKey;
        // The API key header is sent only when the request carries a key.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }

        // Failures while sending the request body: unreachable host gives 500, encoding or other I/O errors give 400.
        try (OutputStream outputStream = httpURLConnection.getOutputStream();
             OutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
            // Resources close in reverse order. The gzip stream is finished before the
            // connection's stream is closed.
            transportConfig.encoder.encode((Payload) backendRequest.payload, new BufferedWriter(new OutputStreamWriter(gzipOutputStream)));
        } catch (ConnectException | UnknownHostException e) {
            TripUtils.getLogTag(tag);
            return new BackendResponse(500, null, 0);
        } catch (EncodingException | IOException e) {
            TripUtils.getLogTag(tag);
            return new BackendResponse(400, null, 0);
        }

        // A failure while waiting for the status is not caught here and propagates as IOException.
        int code = httpURLConnection.getResponseCode();
        Integer num = Integer.valueOf(code);
        if (Log.isLoggable(TripUtils.getLogTag(tag), 4)) {
            String.format("Status Code: %d", new Object[]{num});
        }
        TripUtils.logDebug(tag, "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        TripUtils.logDebug(tag, "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // Only these three codes count as redirects. Other 3xx codes fall through to the non-200
        // branch.
        if (code == 302 || code == 301 || code == 307) {
            return new BackendResponse(code, new URL(httpURLConnection.getHeaderField("Location")), 0);
        }
        // For any other non-200 code the body is not read, and the wait time is 0.
        if (code != 200) {
            return new BackendResponse(code, null, 0);
        }
        // The body is decompressed only when the response declares gzip; otherwise it is read
        // as-is.
        try (InputStream inputStream = httpURLConnection.getInputStream();
             InputStream gzipInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
            // Of the parsed response, only waitMillis is kept.
            return new BackendResponse(code, null, JsonParser.parse(new BufferedReader(new InputStreamReader(gzipInputStream))).waitMillis);
        }
    }

    @Override
    public void onSelected(WindowInsetsCompat windowInsetsCompat, Insets insets) {
        // Only the top padding takes the inset. Start, end and bottom padding keep their current
        // values.
        PlaceSearchDialog placeSearchDialog = (PlaceSearchDialog) this.target;
        ((EditTextFrameLayout) placeSearchDialog.binding.inputFrame).setPadding(((EditTextFrameLayout) placeSearchDialog.binding.inputFrame).getPaddingStart(), insets.top, ((EditTextFrameLayout) placeSearchDialog.binding.inputFrame).getPaddingEnd(), ((EditTextFrameLayout) placeSearchDialog.binding.inputFrame).getPaddingBottom());
    }

    @Override
    public ImmutableList<Object> createTasks(int i, TaskRequest taskRequest, int[] values) {
        Owner owner = (Owner) this.target;
        MediaSourceBuilder builder = MediaSources.builder();
        // One TrackEntry is added per index up to taskRequest.length. values must be at least that
        // long, or the loop throws ArrayIndexOutOfBoundsException.
        for (int index = 0; index < taskRequest.length; index++) {
            builder.add(new TrackEntry(i, taskRequest, index, owner, values[index]));
        }
        return builder.build();
    }

    @Override
    public Object get() throws IOException {
        switch (kind) {
            case 24:
                // Kind 24 opens a new stream from the URL, and the caller must close it. Other
                // kinds delegate to SequenceReader.
                return ((URL) target).openStream();
        }
        return SequenceReader.c((SequenceReader) this.target);
    }

    @Override
    public void setBusy(boolean z) {
        // Kind 7 forwards to the activity. Otherwise the map fragment is told only while it is
        // still available.
        switch (kind) {
            case 7:
                ((BaseMapViewActivity) target).updateLoading(z);
                return;
        }
        MapFragmentBase fragment = (MapFragmentBase) target;
        if (!TripHelper.isFragmentUnavailable(fragment)) {
            fragment.onMapVisibilityChanged(z);
        }
    }

    @Override
    public boolean isRunning() {
        boolean c;
        // "Running" here means the host dialog is still available. Kind 10 checks the expense
        // dialog; other kinds check the delete-travel dialog.
        switch (kind) {
            case 10:
                ExpenseListDialog expenseListDialog = (ExpenseListDialog) ((InputDataBuilder) this.target).host;
                expenseListDialog.getClass();
                c = TripHelper.isFragmentUnavailable(expenseListDialog);
                break;
            default:
                DeleteTravelDialog deleteTravelDialog = (DeleteTravelDialog) ((JournalTaskCallback) this.target).host;
                deleteTravelDialog.getClass();
                c = TripHelper.isFragmentUnavailable(deleteTravelDialog);
        }
        return !c;
    }

    @Override
    public void onRefreshRequested() {
        ExpenseListDialog expenseListDialog = (ExpenseListDialog) this.target;
        // When this check passes, the expense work is enqueued. Otherwise the spinner is turned
        // off at once, since no work was started to end it.
        if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, expenseListDialog)) {
            ExpenseWorker.enqueueExpenseWork(ExistingWorkPolicy.REPLACE, expenseListDialog.getViewLifecycleOwner(), expenseListDialog.workerObserver, expenseListDialog.getContext());
        } else {
            ((SwipeRefreshLayout) expenseListDialog.binding.swipeRefresh).setRefreshing(false);
        }
    }

    @Override
    public void onDataChanged() {
        Fragment fragment = ((JournalDataLoader) this.target).fragment;
        // Only a JournalViewFragment parent is refreshed.
        if (fragment.getParentFragment() instanceof JournalViewFragment) {
            ((JournalViewFragment) fragment.getParentFragment()).refresh();
        } else {
            fragment.getActivity();
        }
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        PoiFilter poiFilter = (PoiFilter) this.target;
        // The completer is stored under the filter's lock so other threads holding the lock see
        // it. The returned string labels the future for debugging.
        synchronized (poiFilter.lock) {
            poiFilter.completer = completer;
            return "CameraRepository-deinit";
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        InsetsHolder holder = (InsetsHolder) this.target;
        ArrayList arrayList = holder.entries;
        InsetsCompat insetsCompat = windowInsetsCompat.impl;
        // Each snapshot combines two inset type masks, for both current and stable insets.
        Insets insets = Insets.combine(insetsCompat.getInsets(519), insetsCompat.getInsets(64));
        Insets stableInsets = Insets.combine(insetsCompat.getStableInsets(519), insetsCompat.getStableInsets(64));
        // Entries are processed only when either value changed. The new values are stored before
        // the entries are walked.
        if (!insets.equals(holder.insets) || !stableInsets.equals(holder.stableInsets)) {
            holder.insets = insets;
            holder.stableInsets = stableInsets;
            // The entries are walked from last to first.
            int size = arrayList.size() - 1;
            while (size >= 0) {
                ArrayList arrayList2 = ((InsetsEntry) arrayList.get(size)).items;
                int last = arrayList2.size() - 1;
                if (last >= 0) {
                    throw com.google.android.gms.maps.model.a_2.f(last, arrayList2);
                }
                size--;
            }
        }
        return windowInsetsCompat;
    }

    @Override
    public void onComplete(Task task) {
        ContactsListDialog contactsListDialog = (ContactsListDialog) this.target;
        contactsListDialog.getClass();
        // A detached or finishing dialog opens nothing. Per the Task API, getResult throws if the
        // task did not succeed.
        if (TripHelper.isFragmentUnavailable(contactsListDialog)) {
            return;
        }
        ChatFragment.newInstance(((DocumentReference) task.getResult()).getId(), contactsListDialog.keyword, contactsListDialog.getChildFragmentManager());
    }

    @Override
    public void onMapClick(LatLng latLng) {
        ((AbstractGoogleMapFragment) this.target).hideBalloon();
    }

    @Override
    public void onSuccess(Object obj) {
        // Every kind forwards the result unchanged to the same callback.
        int i = this.kind;
        ResultCallback invokeResolveOrErrorCallback = (ResultCallback) this.target;
        switch (i) {
            case 19: {
                int ignored = HiddenActivity.c;
                invokeResolveOrErrorCallback.invoke(obj);
                return;
            }
            case 20: {
                int ignored = HiddenActivity.c;
                invokeResolveOrErrorCallback.invoke(obj);
                return;
            }
            case 21: {
                int ignored = HiddenActivity.c;
                invokeResolveOrErrorCallback.invoke(obj);
                return;
            }
            default: {
                int ignored = HiddenActivity.c;
                invokeResolveOrErrorCallback.invoke(obj);
            }
        }
    }
}
