/*
 * Marks a Target as a command target; declares no members.
 */
package norterex;

public interface CommandTarget extends Target {
}
