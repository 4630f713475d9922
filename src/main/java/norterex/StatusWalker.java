package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks parts of a Git working tree with a {@link StatusScanner} and reports every file and
 * directory to a {@link StatusListener}; untracked and ignored entries included.
 */
public final class StatusWalker {
  private final List<RefSpec> roots;
  private final GitRepository repository;
  private final CancelAdapter cancel;

  private StatusWalker(@NotNull List<RefSpec> roots, @NotNull GitRepository repository, @NotNull CancelAdapter cancel) {
    this.roots = roots;
    this.repository = repository;
    this.cancel = cancel;
  }

  @NotNull
  public static StatusWalker create(@NotNull List<RefSpec> roots, @NotNull GitRepository repository, @NotNull CancelAdapter cancel) {
    return new StatusWalker(roots, repository, cancel);
  }

  @NotNull
  public List<RefSpec> getRoots() {
    return roots;
  }

  /**
   * Walks the given roots one after the other. Returns false when cancelled.
   *
   * @throws GitRuntimeException when the repository cannot be read
   */
  public boolean walk(@NotNull List<RefSpec> roots, @NotNull StatusListener listener) {
    // One configuration serves all roots. Each root gets its own source and ignore matcher.
    final ScanConfiguration configuration = new ScanConfiguration(repository.getGitExecutable(), IgnoreMode.DEFAULT, SymlinkMode.DEFAULT, CaseMode.DEFAULT);
    // The roots passed in are walked. The roots given at creation are only returned by getRoots.
    for (RefSpec root : roots) {
      final WorkingTreeSource source = new WorkingTreeSource(repository, configuration, IgnoreMatcher.create(configuration.getIgnoreMode()), true);
      final StatusScanner scanner = StatusScanner.create(ScanFilter.of(root), source, ScanProgress.NONE);
      // Each root is scanned from the directory its filter starts at. The first cancelled root
      // stops the walk, and later roots are not scanned.
      if (!scanner.scan(scanner.getRoot(), new Callback(listener))) {
        return false;
      }
    }
    return true;
  }

  private final class Callback implements ScanCallback {
    private final StatusListener listener;

    Callback(@NotNull StatusListener listener) {
      this.listener = listener;
    }

    @Override
    public void onEntry(@NotNull FileEntry entry) {
      listener.onIndexChange(IndexChange.of(entry));
    }

    @Override
    public void onDirectory(@NotNull DirectoryEntry directory, @NotNull RefMode mode) {
      listener.onWorkingTreeItem(directory, mode);
    }

    @Nullable
    @Override
    public String getLabel(@NotNull RefConstants path) {
      return listener.describe(path);
    }

    @Override
    public boolean isCancelled() {
      // Either the adapter or the listener can cancel the walk. The scanner asks before every
      // entry.
      return cancel.isCancelled() || listener.isCancelled();
    }
  }
}
