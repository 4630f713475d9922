package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a repository task tells the program about the work it did.
 */
public interface TaskOptions {
  /**
   * The repository changed: its refs, and with workingTree also its files.
   */
  void notifyChanged(@NotNull LocalRepository repository, @NotNull RefMode mode, boolean workingTree);

  /**
   * A file or directory of the repository changed (exists: whether it is still there).
   */
  default void report(@NotNull RepositoryFile file, @NotNull RefMode mode, boolean exists) {
    // By default any file change counts as a change of the whole repository and its working tree;
    // exists is not looked at.
    notifyChanged(file.getRepository(), mode, true);
  }
}
