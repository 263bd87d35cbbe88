package app.guide;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.util.SparseIntArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.dispatch6.DialogItineraryNameBinding;
import app.support.TripHelper;
import app.util3.AnalyticsParams;
import app.util3.AppUtils;
import bytes.ByteQueue;
import checks.Preconditions;
import flow.FrameSink;
import flow.StreamSource;
import flow.StreamWindow;
import flow.WriteCounter;
import frames.FrameCache;
import frames.IntKeyMap;
import install.ReferrerConnection;
import metrics.MetricsListener;
import referrer.ReferrerServiceProxy;
import util.files.FileDeleter;

// The object fields serve several roles; what they hold depends on the constructor and methods in use.
public final class DiskBitmapCache implements FrameCache {
    public Object pending;
    public int connectionState;
    public Object connection;

    public DiskBitmapCache() {
    }

    public Object context;

    /**
     * Feature 6 starts at state 1 with a listener built on this. Any other value leaves connection
     * and pending null at state 0, which turns writeFrame and readFrame into no-ops. In that case
     * context is a bare Object, which disconnect locks on.
     */
    public DiskBitmapCache(int featureId) {
        switch (featureId) {
            case 6:
                this.context = new SparseIntArray[9];
                this.connection = new ArrayList();
                this.pending = new MetricsListener(this);
                this.connectionState = 1;
                return;
            default:
                this.context = new Object();
                this.connection = null;
                this.pending = null;
                this.connectionState = 0;
                return;
        }
    }

    /**
     * A null group means the connection window grew, so the new credit is spread across all
     * streams. Otherwise only that stream grows, and it sends up to the smaller of its own window
     * and the connection window. The sink is flushed only when something was written, and an
     * IOException is rethrown unchecked.
     */
    public final void flushSink(StreamWindow group, int delta) {
        if (group == null) {
            StreamWindow connectionWindow = (StreamWindow) this.pending;
            connectionWindow.growWindow(delta);
            distributeBytes();
        } else {
            group.growWindow(delta);
            WriteCounter writes = new WriteCounter();
            int min = Math.min(group.window, ((StreamWindow) group.controller.pending).window);
            group.writeAllocated(min, writes);

            if (writes.count > 0) {
                try {
                    ((FrameSink) this.connection).flush();
                } catch (
                        IOException iOException) {
                    throw new RuntimeException(iOException);
                }
            }
        }
    }

    /**
     * Arrays.asList is backed by streams, so the shuffle reorders the array itself and varies
     * which stream is served first.
     */
    public final void distributeBytes() {
        StreamSource group = (StreamSource) this.context;
        StreamWindow[] streams = group.activeStreams();
        List list = Arrays.asList(streams);
        Collections.shuffle(list);
        int remaining = ((StreamWindow) this.pending).window;
        int ceil = streams.length;
        while (ceil > 0 && remaining > 0) {
            int curEnd;
            int cur;
            StreamWindow stream = null;
            // Each round caps a stream's share at ceil(remaining / streams left): 10 bytes over 3
            // streams gives at most 4 each.
            cur = (int) Math.ceil((float) remaining / ceil);
            curEnd = 0;
            for (int j = 0; j < ceil && remaining > 0; j++) {
                stream = streams[j];
                int streamWindow = stream.window;

                ByteQueue queued = stream.queued;
                // Math.max applies before allocated is subtracted, so available can be negative;
                // the allocation > 0 test covers that.
                int available = Math.min(Math.max(0, Math.min(streamWindow, (int) queued.size)) - stream.allocated, cur);
                int allocation = Math.min(remaining, available);
                if (allocation > 0) {
                    stream.allocated += allocation;
                    remaining -= allocation;
                }


                // Streams that still want bytes are packed to the front of the array for the next
                // round. The loop ends when no stream wants more or remaining reaches 0.
                int max = Math.max(0, Math.min(stream.window, (int) queued.size));
                if ((max - stream.allocated) > 0) {
                    streams[curEnd] = (StreamWindow) stream;
                    curEnd++;
                }
            }
            ceil = curEnd;
        }
        WriteCounter writes = new WriteCounter();
        StreamWindow[] activeStreams = group.activeStreams();
        // Every active stream writes its allocation and resets it to 0, so an allocation never
        // carries into the next call.
        for (StreamWindow activeStream : activeStreams) {
            activeStream.writeAllocated(activeStream.allocated, writes);
            activeStream.allocated = 0;
        }
        if (writes.count > 0) {
            try {
                ((FrameSink) this.connection).flush();
            } catch (IOException iOException) {
                throw new RuntimeException(iOException);
            }

        }
    }


    public final void writeBuffer(boolean endOfStream, StreamWindow group, ByteQueue source, boolean flush) {
        com.bumptech.glide.g_2.m(source, "source");
        int min = Math.min(group.window, ((StreamWindow) group.controller.pending).window);
        ByteQueue queued = group.queued;
        boolean hasQueued = queued.size > 0;
        int size = (int) source.size;
        // While bytes are queued, nothing new is sent directly, which keeps the bytes in order.
        // With an empty queue, whatever the window allows goes out now and the rest is queued.
        // endOfStream is ORed, so once it is set it stays set.
        if (hasQueued || min < size) {
            if (!hasQueued && min > 0) {

                group.write(min, source, false);
            }
            queued.append((int) source.size, source);
            group.endOfStream = endOfStream | group.endOfStream;
        } else {
            group.write(size, source, endOfStream);
        }
        if (flush) {
            try {
                ((FrameSink) this.connection).flush();
            } catch (IOException iOException) {
                throw new RuntimeException(iOException);
            }
        }
    }

    @Override
    public final boolean hasFrame(int key) {
        return ((IntKeyMap) this.pending).containsKey(key);
    }

    @Override
    public final ByteBuffer getBuffer() {
        return null;
    }

    public static HandlerThread workerThread;
    public static Handler handler;

    /**
     * Here connection is the cache directory, and each frame is a file named by its key. The
     * buffer must be array-backed and sized to the bitmap, since the whole backing array is
     * written. The key is recorded only after a successful write.
     */
    @Override
    public final synchronized void writeFrame(int key, Bitmap bitmap, ByteBuffer byteBuffer) {
        if (this.connectionState == 0 || this.connection == null) {
            return;
        }
        try {
            File file = new File((File) this.connection, "" + key);
            new File(file.getParent()).mkdirs();
            file.delete();
            // Rewinding makes the pixels copy in from position 0.
            byteBuffer.rewind();
            bitmap.copyPixelsToBuffer(byteBuffer);
            byte[] byArray = byteBuffer.array();
            try (OutputStream fileOutputStream = Files.newOutputStream(file.toPath())) {
                fileOutputStream.write(byArray, 0, byArray.length);
            }
            ((IntKeyMap) this.pending).put(key, key);
        } catch (IOException exception) {
            ((IntKeyMap) this.pending).clear();
            // Any IOException wipes the index and the directory and sets state 0, which disables
            // later reads and writes.
            FileDeleter.deleteRecursively((File) this.connection);
            this.connectionState = 0;
        }
    }

    @Override
    public final synchronized Bitmap readFrame(int key, Bitmap bitmap, ByteBuffer buffer) {
        if (this.connectionState == 0 || bitmap == null) return null;
        try {
            // Reads "<trip files dir>/ch/0/<key>", a path built from context rather than from
            // connection; context must be a Context here.
            String string = TripHelper.getTripFilesDir((Context) this.context).getAbsolutePath() + "/ch/0";
            string = (string + "/" + ((long) key));
            try (InputStream fileInputStream = AppUtils.openInputStream2(string)) {
                byte[] byArray = buffer.array();
                // A single read must fill the whole buffer. InputStream.read may return fewer
                // bytes, and a short read yields null. The bitmap that was passed in is filled and
                // returned; no new bitmap is made.
                if (fileInputStream.read(byArray) != byArray.length) return null;
                buffer.rewind();
                bitmap.copyPixelsFromBuffer(buffer);
                return bitmap;
            }
        } catch (FileNotFoundException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when the folder cannot be created or is not a readable, writable directory.
     */
    public static File getCacheFolder(Context context) {
        File cacheDir = new File(com.google.android.gms.maps.model.a_2.i(TripHelper.getTripFilesDir(context).getAbsolutePath(), "/ch/0"));
        if (cacheDir.exists() || cacheDir.mkdirs()) {
            if (cacheDir.isDirectory() && cacheDir.canRead() && cacheDir.canWrite()) {
                return cacheDir;
            }
        }
        return null;
    }

    /**
     * State 2, with connection and pending set, is the connected state. A RemoteException drops
     * the state to 0 so that connect binds again.
     */
    public final AnalyticsParams getInstallReferrer() throws RemoteException {
        if (this.connectionState != 2 || this.connection == null || this.pending == null) {
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        Bundle arguments = new Bundle();
        arguments.putString("package_name", ((Context) this.context).getPackageName());
        try {
            Bundle arguments2 = ((ReferrerServiceProxy) this.connection).requestReferrer(arguments);
            return new AnalyticsParams(arguments2);
        } catch (RemoteException exception) {
            this.connectionState = 0;
            throw exception;
        }
    }

    /**
     * Each call lowers the state by one, and the check fails once it is 0. The thread is quit and
     * the fields cleared only when the count reaches 0. A null pending leaves connection
     * untouched.
     */
    public final void disconnect() {
        synchronized (this.context) {
            Preconditions.checkState(this.connectionState > 0);
            this.connectionState = connectionState - 1;
            if (this.connectionState == 0) {
                HandlerThread thread = (HandlerThread) this.pending;
                if (thread == null) {
                    return;
                }
                thread.quit();
                this.pending = null;
                this.connection = null;
            }
        }
    }

    /**
     * Result codes are 0 when already connected, 3 while the state is 1 or 3, 2 when no matching
     * Play Store service exists or its version is too old, 1 when bindService returns false, and 4
     * on SecurityException. Every failure sets state 0 so connect can be retried.
     */
    public final void connect(DialogItineraryNameBinding binding) {
        Context context2 = (Context) this.context;
        if (this.connectionState == 2 && this.connection != null && this.pending != null) {
            binding.onSetupFinished(0);
            return;
        } else if (this.connectionState == 1) {
            binding.onSetupFinished(3);
            return;
        } else if (this.connectionState == 3) {
            binding.onSetupFinished(3);
            return;
        }
        Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
        intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService"));
        List<ResolveInfo> queryIntentServices = context2.getPackageManager().queryIntentServices(intent, 0);
        if (queryIntentServices == null || queryIntentServices.isEmpty()) {
            this.connectionState = 0;
            binding.onSetupFinished(2);
            return;
        }
        ResolveInfo resolveInfo = queryIntentServices.get(0);
        ServiceInfo serviceInfo = resolveInfo.serviceInfo;
        if (serviceInfo != null) {
            String packageName = serviceInfo.packageName;
            String serviceName = serviceInfo.name;
            if ("com.android.vending".equals(packageName) && serviceName != null) {
                PackageManager packageManager = context2.getPackageManager();
                try {
                    int versionCode = packageManager.getPackageInfo("com.android.vending", 128).versionCode;
                    // Play Store builds below this version code are reported the same way as a
                    // missing service.
                    if (versionCode < 80837300) {

                        this.connectionState = 0;
                        binding.onSetupFinished(2);
                        return;
                    }

                    intent = new Intent(intent);
                    ReferrerConnection referrerConnection = new ReferrerConnection(this, binding);
                    this.pending = referrerConnection;
                    try {
                        boolean bindService = context2.bindService(intent, referrerConnection, 1);
                        // On success, pending holds the connection and no result is reported here.
                        if (bindService) {
                            return;
                        }
                        this.connectionState = 0;
                        binding.onSetupFinished(1);
                        return;
                    } catch (SecurityException e) {
                        this.connectionState = 0;
                        binding.onSetupFinished(4);
                        return;
                    }


                } catch (PackageManager.NameNotFoundException e) {
                    this.connectionState = 0;
                    binding.onSetupFinished(2);
                    return;
                }

            }
            this.connectionState = 0;
            binding.onSetupFinished(2);
            return;
        }
        this.connectionState = 0;
        binding.onSetupFinished(2);
    }
}
