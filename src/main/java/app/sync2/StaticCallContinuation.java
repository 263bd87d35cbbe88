/*
 * A bolts continuation that ignores the antecedent task and calls
 * GuideConfig.updateSubjectActivity with its stored name, flag and repository.
 */
package app.sync2;

import app.database.GuideRepository;

import bolts.Continuation;
import bolts.Task;

public final class StaticCallContinuation implements Continuation {

    public final boolean flag;
    public final String name;
    public final GuideRepository session;

    public StaticCallContinuation(String name, boolean flag, GuideRepository session) {
        this.name = name;
        this.flag = flag;
        this.session = session;
    }

    @Override
    public final Object then(Task task) {
        // Any exception from the update is swallowed, so the resulting task completes with a null
        // result instead of faulting.
        try {
            GuideConfig.updateSubjectActivity(this.name, this.flag, this.session);
            return null;
        } catch (Exception unused) {
            return null;
        }
    }
}
