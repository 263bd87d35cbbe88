/*
 * A Kotlin one-argument function: invoking it with any cause, which it ignores, removes the held
 * delayed runnable from the owner dispatcher's handler and returns Unit.
 */
package concurrency;

import app.dispatch7.DelayedRunnable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RemoveCallbackAction implements Function1 {
  
  public final DelayedRunnable callback;
  public final HandlerDispatcher owner;
  
  public RemoveCallbackAction(HandlerDispatcher owner, DelayedRunnable callback) {
    this.owner = owner;
    this.callback = callback;
  }
  
  @Override
  public final Object invoke(Object cause) {
    owner.handler.removeCallbacks(callback);
    return Unit.INSTANCE;
  }
}
