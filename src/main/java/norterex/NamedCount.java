package norterex;

/**
 * Tree group carrying a name, a sort category and whether its refs are always sorted by time;
 * toString yields the name alone.
 */
public class NamedCount implements TreeGroup {

   private final String name;
   private final int sortCategory;
   private final boolean sortedByTime;

   public NamedCount(String name, int sortCategory, boolean sortedByTime) {
      this.name = name;
      this.sortCategory = sortCategory;
      this.sortedByTime = sortedByTime;
   }

   public final String getName() {
      return this.name;
   }

   public final int getSortCategory() {
      return this.sortCategory;
   }

   /**
    * True when this group's refs are always sorted by time or the caller passes true.
    */
   public final boolean isSortedByTime(boolean sortRefs) {
      return sortedByTime || sortRefs;
   }

   @Override
   public final String toString() {
      return name;
   }
}
