/*
 * Delivers one period event to the AnalyticsDispatcher held by the forwarder's source. The pair's
 * first element is unboxed as the int index and its second is cast to a PeriodId. Kind 0 reports
 * the period as acquired, kind 1 as updated, and any other kind as released.
 */
package app.playback;

import android.util.Pair;

import analytics.AnalyticsDispatcher;
import source.PeriodId;

public final class PairDispatchTask implements Runnable {
   public final int kind;
   public final EventForwarder forwarder;
   public final Pair pair;

   public PairDispatchTask(EventForwarder forwarder, Pair pair, int kind) {
      this.kind = kind;
      this.forwarder = forwarder;
      this.pair = pair;
   }

   @Override
   public final void run() {
      // The listener is looked up when run() executes, not when the task is built.
      switch(this.kind) {
      case 0:
         ((AnalyticsDispatcher)this.forwarder.source.listener).onPeriodAcquired((Integer)this.pair.first, (PeriodId)this.pair.second);
         return;
      case 1:
         ((AnalyticsDispatcher)this.forwarder.source.listener).onPeriodUpdated((Integer)this.pair.first, (PeriodId)this.pair.second);
         return;
      default:
         ((AnalyticsDispatcher)this.forwarder.source.listener).onPeriodReleased((Integer)this.pair.first, (PeriodId)this.pair.second);
      }
   }
}
