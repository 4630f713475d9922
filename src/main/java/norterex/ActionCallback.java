/*
 * Receives a changed reference together with the action context it came from.
 */
package norterex;

public interface ActionCallback {
    void onReferenceChanged(RefName reference, ActionContext holder);
}
