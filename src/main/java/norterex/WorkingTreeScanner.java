package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Collects what a {@link StatusWalker} reports into a {@link ChangeSet}: files the predicate and
 * the file filter accept as two-part entries, ignored directories and repositories of their own
 * as single entries.
 */
final class WorkingTreeScanner {
  private final StatusPredicate predicate;
  private final GitFileFilter fileFilter;
  /**
   * Both lists are guarded by this object's monitor, so the walker may report from several
   * threads.
   */
  private final List<TwoPartStatusEntry> twoPartEntries = new ArrayList<>();
  private final List<SingleStatusEntry> singleEntries = new ArrayList<>();

  WorkingTreeScanner(@NotNull StatusPredicate predicate, @NotNull GitFileFilter fileFilter) {
    this.predicate = predicate;
    this.fileFilter = fileFilter;
  }

  synchronized void add(@NotNull IndexChange change, @NotNull LocalRepository repository) {
    // The path filter runs first, then the status predicate; both must accept.
    if (!fileFilter.accept(change.getPath())) {
      return;
    }
    if (!predicate.matches(change.getIndexState(), change.getWorkingTreeState())) {
      return;
    }
    twoPartEntries.add(new TwoPartStatusEntry(new RepositoryFile(repository, change.getPath()), change.getIndexState(), change.getWorkingTreeState()));
  }

  synchronized void add(@NotNull DirectoryEntry item, @NotNull LocalRepository repository) {
    final RefNameSets state;
    final EntryStatusType type;
    if (item.getKind() == DirectoryKinds.IGNORED) {
      state = RefNameSets.IGNORED;
      type = EntryStatusType.IGNORED;
    }
    else if (item.getKind() == DirectoryKinds.NESTED_REPOSITORY) {
      // A repository of its own is reported as untracked content of this one.
      state = RefNameSets.UNTRACKED;
      type = EntryStatusType.UNTRACKED;
    }
    else {
      // plain directories and submodules: their files (or the submodule's commit) come as files
      return;
    }
    // Directories have no index side, so the predicate gets null for the index state.
    if (!fileFilter.accept(item.getPath()) || !predicate.matches(null, state)) {
      return;
    }
    singleEntries.add(new SingleStatusEntry(new RepositoryFile(repository, item.getPath()), type));
  }

  @NotNull
  synchronized ChangeSet build() {
    // Copies, so the built set stays fixed if more entries arrive after build.
    return ChangeSet.of(new ArrayList<>(twoPartEntries), new ArrayList<>(singleEntries));
  }
}
