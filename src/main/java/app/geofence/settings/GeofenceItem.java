/*
 * Row model for a geofence subject, carrying its active flag, query row position and translated
 * name on top of ListItem.
 */
package app.geofence.settings;

import app.list2.ListItem;

import java.util.Objects;

public final class GeofenceItem extends ListItem {
   public boolean active;
   public int position;
   public String translation;

   public GeofenceItem(int subjectId) {
      super(subjectId);
   }

   @Override
   public final boolean areContentsTheSame(Object o) {
      Class otherClass = o.getClass();
      if (GeofenceItem.class == otherClass && this.equals(o)) {
         GeofenceItem other = (GeofenceItem)o;
         boolean same = false;
         if (this.position == other.position && this.active == other.active) {
            String translation = this.translation;
            String otherTranslation = other.translation;
            boolean translationsEqual = Objects.equals(translation, otherTranslation);
            same = false;
            if (translationsEqual) {
               same = true;
            }
         }

         return same;
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Hash covers the superclass hash plus the three fields compared above.
      return Objects.hash(super.hashCode(), this.position, this.active, this.translation);
   }
}
