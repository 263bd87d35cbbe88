package app.transport2;

import app.core.CallbackAdapter;
import app.core.Dispatcher2;
import java.util.concurrent.ScheduledExecutorService;
import app.media.util.ConcurrencyLimit;

import com.bumptech.glide.d_2;

import io.grpc.okhttp.internal.e_2;

/**
 * Loading this class has a side effect: the static block posts a task to the shared dispatcher.
 */
public abstract class TransportInit {

   /**
    * Volatile, so a factory set on one thread is seen by the others.
    */
   public static volatile e_2 socketFactory;

   static {
      // Registers a task with a limit of 8 on the shared dispatcher when the class loads.
      Dispatcher2 dispatcher = Dispatcher2.instance;
      ScheduledExecutorService config = d_2.getDefaultScheduler();
      ConcurrencyLimit limit = new ConcurrencyLimit(8);
      dispatcher.queue.post(config, new CallbackAdapter(limit, 1));
   }
}
