/*
 * Tracks Android audio focus for a PlaybackWorker and turns each focus state into a volume level
 * and messages to the worker. requestFocus builds a FocusRequest once, asks the AudioManager for
 * focus and records the outcome through audioState. AudioFocusListener later calls back into
 * audioState, notifyFocusChange and abandonFocus as the platform reports changes. audioState sends
 * message 34 only when the derived volume changes, while notifyFocusChange passes a focus code to
 * the worker as message 33. The AudioManager is read through audioManagerProvider at each request
 * and each abandon.
 */
package app.playback;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import audio.FocusRequest;
import app.voyage.VoyageDao;
import media.AudioAttrs;
import app.text2.ParcelableContainer;
import util.MessageHandler;
import util.PendingMessage;

public final class AudioFocusController {
    public final ParcelableContainer audioManagerProvider;
    public PlaybackWorker callback;
    public AudioAttrs audioAttributes;
    public FocusRequest focusRequest;
    /**
     * Compared with 1 in requestFocus: any other value makes it abandon focus instead of
     * requesting it. It is also the gain given to a newly built request.
     */
    public int focusState;
    /**
     * State as the code sets it: 0 after abandon, 1 after a denied request or a permanent loss, 2
     * while focus is held, 3 after a transient loss, 4 while ducking.
     */
    public int state = 0;
    public float duckVolume = 1.0f;
    public final Handler handler;

    public AudioFocusController(Context context, Looper looper, PlaybackWorker worker) {
        this.audioManagerProvider = VoyageDao.wrapParcelable(new ServiceProvider(context, 0));
        this.callback = worker;
        this.handler = new Handler(looper);
    }

    /**
     * Stores a new state and derives the volume from it: 0.2 for state 4 and 1.0 for every other
     * state. Example: moving from 2 to 4 drops the volume from 1.0 to 0.2 and sends message 34. A
     * later move from 4 to 3 sends it again for 0.2 to 1.0. Moving from 3 to 2 sends nothing,
     * since the volume stays 1.0.
     */
    public final void audioState(int n2) {
        if (this.state != n2) {
            this.state = n2;
            float f2 = n2 == 4 ? 0.2f : 1.0f;
            if (this.duckVolume != f2) {
                this.duckVolume = f2;
                PlaybackWorker worker = this.callback;
                if (worker != null) {
                    worker.handler.sendEmpty(34);
                }
            }
        }
    }

    /**
     * Posts message 33 to the worker with the focus code as arg1 and 0 as arg2. Nothing is sent
     * when no worker is attached.
     */
    public final void notifyFocusChange(int n2) {
        PlaybackWorker worker = this.callback;
        if (worker != null) {
            MessageHandler messages = worker.handler;
            messages.getClass();
            PendingMessage pending = MessageHandler.obtain();
            pending.message = messages.handler.obtainMessage(33, n2, 0);
            pending.send();
        }
    }

    /**
     * Gives focus back only when a request exists and the state is neither 0 nor 1. The
     * FocusRequest is not cleared, so a later requestFocus reuses it.
     */
    public final void abandonFocus() {
        int state = this.state;
        if (state != 1 && state != 0 && this.focusRequest != null) {
            AudioManager manager = (AudioManager)this.audioManagerProvider.get();
            FocusRequest current = this.focusRequest;
            int sdkVersion = Build.VERSION.SDK_INT;
            AudioFocusRequest platformRequest = current.request;
            platformRequest.getClass();
            manager.abandonAudioFocusRequest(platformRequest);
        }
    }

    /**
     * Returns 1, 0 or -1. When n2 is 1 or focusState is not 1, it abandons focus, resets state to
     * 0 and returns 1. Otherwise, with bl false, it only reports the current state: -1 for state
     * 1, 0 for state 3 and 1 for any other. With bl true it returns 1 at once while focus is held
     * (state 2). Otherwise it asks the platform, returning 1 on a grant and -1 on a denial.
     */
    public final int requestFocus(int n2, boolean bl) {
        boolean bl2 = false;
        if (n2 != 1) {
            int focusState = this.focusState;
            if (focusState == 1) {
                if (bl) {
                    if (this.state != 2) {
                        FocusRequest current = this.focusRequest;
                        if (current == null) {
                            androidx.appcompat.widget.a_2 builder;
                            if (current == null) {
                                builder = new androidx.appcompat.widget.a_2();
                                builder.d = AudioAttrs.DEFAULT;
                                builder.b = focusState;
                            } else {
                                builder = new androidx.appcompat.widget.a_2();
                                builder.b = current.focusGain;
                                builder.d = current.attributes;
                                builder.c = current.pauseOnDuck;
                            }
                            // audioAttributes must be set before the first request, because
                            // getClass() throws NullPointerException on null. Content type 1 turns
                            // pauseOnDuck on.
                            AudioAttrs attributes = this.audioAttributes;
                            boolean pauseOnDuck = attributes != null && attributes.contentType == 1 ? true : bl2;
                            attributes.getClass();
                            builder.d = attributes;
                            builder.c = pauseOnDuck;
                            AudioFocusListener listener = new AudioFocusListener(this);
                            Handler handler = this.handler;
                            handler.getClass();
                            this.focusRequest = new FocusRequest(builder.b, listener, handler, (AudioAttrs)builder.d, builder.c);
                        }
                        AudioManager manager = (AudioManager)this.audioManagerProvider.get();
                        FocusRequest request = this.focusRequest;
                        int sdkVersion = Build.VERSION.SDK_INT;
                        AudioFocusRequest platformRequest = request.request;
                        platformRequest.getClass();
                        // Only AUDIOFOCUS_REQUEST_GRANTED (1) counts as success. Any other result,
                        // a delayed grant included, sets state 1.
                        if (manager.requestAudioFocus(platformRequest) == 1) {
                            this.audioState(2);
                            return 1;
                        }
                        this.audioState(1);
                        return -1;
                    }
                } else {
                    int state = this.state;
                    if (state == 1) {
                        return -1;
                    }
                    if (state == 3) {
                        return 0;
                    }
                }
                return 1;
            }
        }
        this.abandonFocus();
        this.audioState(0);
        return 1;
    }
}
