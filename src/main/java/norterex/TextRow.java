/*
 * Description row that writes its label followed by ": " and then the value.
 */
package norterex;

import com.syntevo.q.gui.StyledTextBuilder;

final class TextRow implements DescriptionRow {

   final String label;
   final String value;

   TextRow(String label, String value) {
      super();
      this.label = label;
      this.value = value;
   }

   @Override
   public void appendTo(StyledTextBuilder builder) {
      if( builder == null ) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         builder.appendLabel(label + ": ");
         // A null value is passed on as it is, and the label is written regardless, whereas
         // DateRow writes nothing for a null date.
         builder.append(value);
      }
   }
}
