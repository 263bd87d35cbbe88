package app.fensaria;

import androidx.lifecycle.Observer;

import androidx.work.WorkInfo;
public final class TripStateObserver implements Observer {
   public final int kind;
   public final FensaRiaHandler owner;

   public TripStateObserver(FensaRiaHandler fensaRiaHandler, int i) {
      this.kind = i;
      this.owner = fensaRiaHandler;
   }

   @Override
   public final void onChanged(Object obj) {
      int i = this.kind;
      WorkInfo resultData = (WorkInfo)obj;
      // Every kind, including 0 and unknown values, forwards to handleWorkInfo, so kind does not
      // change the outcome. Values that are not WorkInfo fail at the cast.
      switch (i) {
         case 0:
         default:
            case 1:
               this.owner.activity.handleWorkInfo(resultData);
               break;
            case 2:
               this.owner.activity.handleWorkInfo(resultData);
      }
   }
}
