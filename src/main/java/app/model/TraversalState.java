/*
 * Mutable holder for a queue list given at construction, head and tail Currency2 references and a
 * done flag; only the queue reference is final.
 */
package app.model;

import java.util.ArrayList;

import app.poi2.Currency2;

public final class TraversalState {
      public final ArrayList queue;
      public Currency2 head;
      public Currency2 tail;
      public boolean done;

      public TraversalState(ArrayList queue) {
          this.queue = queue;
      }
  }
