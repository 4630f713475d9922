/*
 * List item whose key defaults to itself; reload matches selections by key.
 */
package norterex;

public interface LogItem extends ListItem { default Object getKey() { return this; } }
