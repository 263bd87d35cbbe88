/*
 * Produces one of several playback services on each get() call, chosen by kind. The stored object
 * is a Context for kinds 0 to 4 and a Class for any other kind. Kinds 1 to 3 build a fresh object
 * per call, kind 4 returns a process-wide SharedEstimator, and the default kind instantiates the
 * stored class reflectively.
 */
package app.playback;

import android.content.Context;

import audio.AudioServices;
import collect.FrozenList;
import extractor.ExtractorConfig;
import meter.SharedEstimator;
import offline.OfflineRegion;
import app.text2.ParcelableContainer;
import renderer.RendererSet;
import source.DefaultSourceFactory;
import source.SourceFactory;
import app.parcel.TaggedHolder;

import java.util.HashMap;

public final class ServiceProvider implements ParcelableContainer {
    public final int kind;
    public final Object context;

    public ServiceProvider(Object object, int n) {
        this.kind = n;
        this.context = object;
    }

    @Override
    public final Object get() {
        int kind = this.kind;
        Context fallback = null;
        switch (kind) {
            case 0:
                return AudioServices.getAudioManager((Context)this.context);

            case 1: {
                Context context = (Context)this.context;
                return new TaggedHolder(context, 2);
            }

            case 2: 
            {
                Context context = (Context)this.context;
                // The kind 2 source factory gets an extractor config whose factory is
                // OfflineRegion(0), with enabled set.
                ExtractorConfig config = new ExtractorConfig();
                config.factory = new OfflineRegion(0);
                config.enabled = true;
                return new DefaultSourceFactory(context, config);
            }

            case 3: 
            {
                Context context = (Context)this.context;
                return new RendererSet(context);
            }

            case 4: 
            {
                Context context = (Context)this.context;
                FrozenList defaults = SharedEstimator.defaults;
                SharedEstimator estimator;
                // The class lock means the estimator is created only once. Later calls return that
                // instance and ignore their own context.
                synchronized (SharedEstimator.class) {
                    if (SharedEstimator.instance == null) {
                        Long l2 = -9223372036854775807L;
                        // Only the application context is kept. A null context gives the estimator
                        // a null one.
                        Context appContext = context != null ? context.getApplicationContext() : fallback;
                        // Key 0 maps to 1000000L, and the seven other keys share the value
                        // -9223372036854775807L.
                        HashMap hashMap = new HashMap<>(8);
                        hashMap.put(0, 1000000L);
                        hashMap.put(2, l2);
                        hashMap.put(3, l2);
                        hashMap.put(4, l2);
                        hashMap.put(5, l2);
                        hashMap.put(10, l2);
                        hashMap.put(9, l2);
                        hashMap.put(7, l2);
                        SharedEstimator.instance = new SharedEstimator(appContext, hashMap);
                    }
                    estimator = SharedEstimator.instance;
                }
                return estimator;
            }

            default: {
                // getConstructor(null) and newInstance(null) pass no parameters, so the class
                // needs a public no-arg constructor. Any failure, including a failed cast to
                // SourceFactory, is rethrown as IllegalStateException.
                Class factoryClass = (Class)this.context;
                try {
                    return (SourceFactory)factoryClass.getConstructor(null).newInstance(null);
                } catch (Exception exception) {
                    throw new IllegalStateException(exception);
                }
            }
        }
    }
}
