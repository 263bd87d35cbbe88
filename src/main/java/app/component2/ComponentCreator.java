/*
 * Creates Firebase components, switching on kind. Kind 0 passes target, cast to Qualified, to the
 * performance registrar. Any other kind passes target, cast to CrashlyticsRegistrar, to that
 * registrar. In both cases the container is passed along too.
 */
package app.component2;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Qualified;
import com.google.firebase.crashlytics.CrashlyticsRegistrar;
import com.google.firebase.perf.FirebasePerfRegistrar;

public final class ComponentCreator implements ComponentFactory {
    public final int kind;
    public final Object target;

    public ComponentCreator(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object create(ComponentContainer container) {
        switch (kind) {
            case 0:
                return FirebasePerfRegistrar.b((Qualified) target, container);
            default:
                return CrashlyticsRegistrar.a((CrashlyticsRegistrar) target, container);
        }
    }
}
