package norterex;

/**
 * Part of the settings of a table filter.
 */
public final class FilterKey {
}
