package norterex;

/**
 * An entry of a filter list that a context offers first.
 */
public interface FilterItem {
}
