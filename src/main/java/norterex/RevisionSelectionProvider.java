/*
 * Declares one method that gives the currently selected annotated revision.
 */
package norterex;

public interface RevisionSelectionProvider {
  AnnotatedRevision getSelectedRevision();
}
