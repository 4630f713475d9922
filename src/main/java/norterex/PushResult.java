/*
 * Outcome of a push: updated refs, rejected refs and messages, all as raw collections.
 */
package norterex;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface PushResult {
	Map getUpdates();
	Set getRejectedRefs();
	List getMessages();
}
