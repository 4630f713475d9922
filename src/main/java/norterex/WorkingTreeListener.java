package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Filters status callbacks to paths under the operation's root path before adding them to its
 * scanner.
 */
class WorkingTreeListener
  implements StatusListener
{
  final LocalRepository repository;
  final CancelCheck callback;
  final AbstractWorkingTreeOperation owner;

  WorkingTreeListener(AbstractWorkingTreeOperation operation, LocalRepository repository, CancelCheck callback)
  {
    this.owner = operation;
    this.repository = repository;
    this.callback = callback;
  }

  public void onIndexChange(@NotNull IndexChange diff)
  {
    // Items outside the root path are ignored even if the walker reports them.
    if (!this.owner.root.getPath().contains(diff.getPath()))
      return;
    this.owner.scanner.add(diff, this.repository);
  }

  public void onWorkingTreeItem(@NotNull DirectoryEntry filePath, @NotNull RefMode sourceType)
  {
    if (!this.owner.root.getPath().contains(filePath.getPath()))
      return;
    this.owner.scanner.add(filePath, this.repository);
  }

  public String describe(RefConstants filePath)
  {
    // No description is supplied for any path.
    return null;
  }

  public boolean isCancelled()
  {
    return this.callback.isCancelled();
  }
}
