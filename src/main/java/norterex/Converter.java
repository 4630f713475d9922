package norterex;

/**
 * Turns a value into its text.
 */
public interface Converter<T> {
  /**
   * The interface sets no rule for null values; that is up to each implementation.
   */
  String convert(T value);
}
