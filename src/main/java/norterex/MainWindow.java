package norterex;

import org.eclipse.swt.widgets.Shell;

/**
 * A window showing a repository, whose actions act on its selected revision.
 */
public interface MainWindow extends RevisionSelectionProvider {
  RepositoryContext getContext();

  Shell getShell();

  FrameOwner getOwner();
}
