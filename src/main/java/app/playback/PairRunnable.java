/*
 * Delivers a PeriodInfo for one period to the AnalyticsDispatcher held by the forwarder's source,
 * as a load event for kind 0 and as a change for every other kind. The pair supplies the int index
 * (first) and the PeriodId (second).
 */
package app.playback;

import android.util.Pair;

import analytics.AnalyticsDispatcher;
import source.PeriodId;
import source.PeriodInfo;

public final class PairRunnable implements Runnable {
   public final int kind;
   public final EventForwarder forwarder;
   public final Pair pair;
   public final PeriodInfo info;

   public PairRunnable(EventForwarder forwarder, Pair pair, PeriodInfo info, int kind) {
      this.kind = kind;
      this.forwarder = forwarder;
      this.pair = pair;
      this.info = info;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         ((AnalyticsDispatcher)this.forwarder.source.listener).onPeriodLoaded((Integer)this.pair.first, (PeriodId)this.pair.second, this.info);
         return;
      default:
         AnalyticsDispatcher dispatcher = (AnalyticsDispatcher)this.forwarder.source.listener;
         // Unboxing throws NullPointerException if pair.first is null. getClass() does the same
         // for a null PeriodId before the dispatcher is called.
         int index = (Integer)this.pair.first;
         PeriodId periodId = (PeriodId)this.pair.second;
         periodId.getClass();
         dispatcher.onPeriodChanged(index, periodId, this.info);
      }
   }
}
