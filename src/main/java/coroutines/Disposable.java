package coroutines;

import kotlinx.coroutines.DisposableHandle;

/** A coroutine handle that releases what it holds when disposed. */
public interface Disposable extends DisposableHandle {
}
