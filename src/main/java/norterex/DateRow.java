/*
 * Description row that writes a labelled date, formatted with the owning formatter's preferences.
 */
package norterex;

import java.util.Date;

import com.syntevo.q.gui.StyledTextBuilder;

class DateRow implements DescriptionRow {

   final Date date;
   final String label;
   final CommitDescriptionFormatter owner;

   DateRow( CommitDescriptionFormatter owner, Date date, String label ) {
      super();
      this.owner = owner;
      this.date = date;
      this.label = label;
   }

   @Override
   public void appendTo(StyledTextBuilder builder) {
      if( builder == null ) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      }
      else if( date == null ) {
         // A null date writes nothing. The formatter's length check therefore adds no newline for
         // this row.
         return;
      } else {
         builder.appendLabel(label + ": ");
         builder.append(DateFormats.format(date, owner.preferences));
      }
   }
}
