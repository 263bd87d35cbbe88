/*
 * Reacts to results delivered to the splash screen, with kind choosing the reaction. Kind 0
 * expects an activity result: result code -1 (Activity.RESULT_OK) restarts the startup data load
 * on the disk thread, and any other code shows the provider error. Any other kind ignores the
 * result's contents and launches ToggleState with the fragment's dialog helper.
 */
package app.splash;

import com.velbevik.view.splashscreen.SplashScreenFragment;

import app.playback.ToggleState;
import result.ActivityResultParcel;
import result.Callback2;
import app.task.TaskExecutor;

public final class SplashResultHandler implements Callback2 {
    public final int kind;
    public final SplashScreenFragment fragment;

    public SplashResultHandler(SplashScreenFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // result.Callback2
    public final void onResult(Object obj) {
        switch (this.kind) {
            case 0:
                // obj must be an ActivityResultParcel; a null obj throws when resultCode is read.
                ActivityResultParcel activityResultParcel = (ActivityResultParcel) obj;
                if (activityResultParcel.resultCode == -1) {
                    SplashScreenFragment splashScreenFragment = this.fragment;
                    TaskExecutor.runOnDiskThread(new SplashDataLoader(splashScreenFragment, 0));
                    break;
                } else {
                    this.fragment.showProviderError();
                    break;
                }
            default:
                ActivityResultParcel unusedResult = (ActivityResultParcel) obj;
                ToggleState.launch(true, this.fragment.dialogHelper, this.fragment);
                break;
        }
    }
}
