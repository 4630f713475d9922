/*
 * Turns a wrapped item into text by returning its context's name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class HlToStringConverter implements Converter<ItemWrapper> {

  @NotNull
  public String convert(ItemWrapper wrapper) {
    return wrapper.getContext().getName();
  }
}
