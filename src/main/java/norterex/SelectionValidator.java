/*
 * Decides whether selecting from the log is possible, and performs the selection into an insert
 * target.
 */
package norterex;

public interface SelectionValidator {
	boolean isValid();
	
	void perform(final InsertTarget target, final FilterContext owner);
}
