/*
 * Holds one TransitionFactory with value equality: two instances are equal when both hold null or
 * equal factories, and the hash is the factory's hash, or 0 for null. clone makes a shallow copy
 * that shares the same factory.
 */
package com.bumptech.glide;

public final class a_2 implements Cloneable {
   public com.bumptech.glide.request.transition.TransitionFactory a;

   @Override
   public final a_2 clone() {
      try {
         // The class implements Cloneable, so this call is not expected to throw; the checked
         // exception is still wrapped as unchecked.
         return (a_2) super.clone();
      } catch (CloneNotSupportedException e) {
         throw new RuntimeException(e);
      }
   }

   @Override
   public final boolean equals(Object other) {
      return other instanceof a_2 && this.b(other);
   }

   @Override
   public final int hashCode() {
      return this.c();
   }

   public final boolean b(Object other) {
      if (other instanceof a_2) {
         a_2 that = (a_2) other;
         return com.bumptech.glide.util.Util.bothNullOrEqual(this.a, that.a);
      } else {
         return false;
      }
   }

   public final int c() {
      com.bumptech.glide.request.transition.TransitionFactory current = this.a;
      return current != null ? current.hashCode() : 0;
   }
}
