package norterex;

/**
 * An item of a list with a name.
 */
public interface ListItem {
  String getName();
}
