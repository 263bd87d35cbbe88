/*
 * A coroutine exception-handler context element that forwards an exception to the thread's
 * uncaught-exception pre-handler, but only below API 28. It looks that static method up by
 * reflection once, caches the outcome, and calls it with the current thread.
 */
package concurrency;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;

import coroutines.ExceptionHandler;
import coroutines.ExceptionHandlerKey;

public final class UncaughtExceptionRelay extends AbstractCoroutineContextElement implements ExceptionHandler {
  
  // holds this instance until the reflective lookup has run, then the found method or null
  private volatile Object _preHandler;
  
  public UncaughtExceptionRelay() {
    super(ExceptionHandlerKey.INSTANCE);
    this._preHandler = this;
  }
  
  public final void reportUncaught(Throwable e) throws IllegalAccessException, InvocationTargetException {
    Method method;
    Object result;
    Thread.UncaughtExceptionHandler handler = null;
    // From API 28 on, the method returns at once, so the reflective lookup never runs there.
    if (Build.VERSION.SDK_INT >= 28) {
      return;
    }
    Object preHandler = this._preHandler;
    // The instance itself marks "not looked up yet", because null already means "looked up,
    // nothing usable". Threads racing here may each do the lookup, but each writes the same
    // outcome.
    if (preHandler == this) {
      try {
        method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
        // A method that exists but is not both public and static is treated as absent, because it
        // is invoked with a null receiver.
        if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers())) {
          method = null;
        }
      } catch (Throwable ignored) {
        method = null;
      }
      this._preHandler = method;
    } else {
      method = (Method) preHandler;
    }
    if (method != null) {
      result = method.invoke(null);
    } else {
      result = null;
    }
    // A null or non-handler result leaves nobody to report to, so the exception is dropped.
    if (result instanceof Thread.UncaughtExceptionHandler) {
      handler = (Thread.UncaughtExceptionHandler) result;
    }
    if (handler != null) {
      handler.uncaughtException(Thread.currentThread(), e);
    }
  }
}
