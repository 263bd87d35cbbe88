/*
 * Adapts ContextTask to a ContextTaskViewModel: each background computation is forwarded unchanged
 * to the view model's computeInBackground.
 */
package app.task2;

import android.app.Application;
import android.content.Context;

public final class DelegatingContextTask extends ContextTask {

    public final ContextTaskViewModel factory;

    public DelegatingContextTask(ContextTaskViewModel factory, Application application) {
        super(application);
        this.factory = factory;
    }

    @Override
    public final Object computeInBackground(Context context, Object previous) {
        return factory.computeInBackground(context, previous);
    }
}
