/*
 * Mutable push options: whether to force the push, and which remote to use.
 */
package norterex;

public interface PushOptionsView {
	boolean isForced();

	void setForced( boolean forced );

	String getRemoteName();

	void setRemoteName( String remote );
}
