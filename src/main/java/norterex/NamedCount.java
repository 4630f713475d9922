package norterex;

/**
 * Tree group carrying a name, a count and a flag; toString yields the name alone.
 */
public class NamedCount implements TreeGroup {

   private final String name;
   private final int count;
   private final boolean flagged;

   public NamedCount(String name, int count, boolean flagged) {
      this.name = name;
      this.count = count;
      this.flagged = flagged;
   }

   public final String getName() {
      return this.name;
   }

   public final int getSortCategory() {
      return this.count;
   }

   /**
    * True when this group is flagged or the caller passes true.
    */
   public final boolean isSortedByTime(boolean sortRefs) {
      return flagged || sortRefs;
   }

   @Override
   public final String toString() {
      return name;
   }
}
