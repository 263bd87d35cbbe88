/*
 * Implements a Firebase ComponentFactory in which one int, set at construction, picks the
 * registrar static method that builds the component when the container asks for it. The container
 * passes itself to create, and create hands it unchanged to the chosen method, which resolves its
 * own dependencies from it.
 */
package app.component;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.firestore.FirestoreRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.perf.FirebasePerfRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

public final class RegistrarFactory implements ComponentFactory {

    /**
     * This is the branch selector read by create. It is final, so an instance always builds the
     * same kind of component.
     */
    public final int type;

    public RegistrarFactory(int action) {
        type = action;
    }

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer c) {
        switch (type) {
            case 0:
                return AbtRegistrar.a(c);
            case 1:
                return TransportRegistrar.c(c);
            case 2:
                return TransportRegistrar.b(c);
            case 3:
                return TransportRegistrar.a(c);
            case 4:
                return FirebasePerfRegistrar.a(c);
            case 5:
                return ExecutorsRegistrar.g(c);
            case 6:
                return ExecutorsRegistrar.e(c);
            case 7:
                return ExecutorsRegistrar.a(c);
            case 8:
                return ExecutorsRegistrar.d(c);
            case 9:
                return FirestoreRegistrar.a(c);
            case 10:
                return FirebaseInstallationsRegistrar.a(c);
            case 11:
                return DefaultUserAgentPublisher.a(c);
            case 12:
                return FirebaseSessionsRegistrar.b(c);
            // Every value outside 0 to 12, including negatives, lands here. The sessions
            // registrar's a method therefore doubles as the fallback.
            default:
                return FirebaseSessionsRegistrar.a(c);
        }
    }
}
