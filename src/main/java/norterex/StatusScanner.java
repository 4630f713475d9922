package norterex;

import java.io.IOException;

import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.dircache.DirCacheIterator;
import org.eclipse.jgit.errors.CorruptObjectException;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.WorkingTreeIterator;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.jetbrains.annotations.NotNull;

/**
 * Computes the status of working tree files the way "git status" does: the index compared with
 * HEAD (staged changes) and the working tree compared with the index (unstaged changes, untracked
 * and ignored files). Directories holding a repository of their own are reported, not entered.
 */
public final class StatusScanner {
  private final ScanFilter filter;
  private final WorkingTreeSource source;
  private final ScanProgress progress;

  private StatusScanner(@NotNull ScanFilter filter, @NotNull WorkingTreeSource source, @NotNull ScanProgress progress) {
    this.filter = filter;
    this.source = source;
    this.progress = progress;
  }

  @NotNull
  public static StatusScanner create(@NotNull ScanFilter filter, @NotNull WorkingTreeSource source, @NotNull ScanProgress progress) {
    return new StatusScanner(filter, source, progress);
  }

  /**
   * The directory the filter starts at.
   */
  @NotNull
  public DirectoryEntry getRoot() {
    return new DirectoryEntry(filter.getPath(), DirectoryKinds.DIRECTORY);
  }

  /**
   * Scans the given directory (the root or a directory below it) as far as the filter reaches and
   * reports every file and directory to the callback. Returns false when the callback cancelled.
   *
   * @throws GitRuntimeException when the repository cannot be read
   */
  public boolean scan(@NotNull DirectoryEntry directory, @NotNull ScanCallback callback) {
    final RefConstants start = directory.getPath();
    final Repository repository = source.getRepository().getRepository();
    try (ObjectReader reader = repository.newObjectReader();
         TreeWalk walk = new TreeWalk(repository, reader)) {
      // The three trees are walked side by side. These ints are their positions, used with
      // getRawMode, idEqual and getObjectId.
      final int headTree = walk.addTree(source.createHeadIterator(reader));
      final int indexTree = walk.addTree(source.createIndexIterator());
      final WorkingTreeIterator workingTree = source.createWorkingTreeIterator();
      final int workTree = walk.addTree(workingTree);
      // Links the working tree iterator to the index at the same path, so it can compare its files
      // against the index entries.
      workingTree.setDirCacheIterator(walk, indexTree);
      // Non-recursive, so each directory is seen as an entry of its own. It is entered only by
      // enterSubtree, which lets directories be reported and the descent be controlled.
      walk.setRecursive(false);
      if (!start.isRoot()) {
        // The filter passes the start path, the entries below it and the directories leading to
        // it. The root needs no filter.
        walk.setFilter(PathFilter.create(start.getRelativePath()));
      }
      progress.directoryStarted(start, callback.getLabel(start));

      // The last unmerged path reported. Its remaining stage rows follow it directly and are
      // skipped.
      String conflictPath = null;
      while (walk.next()) {
        if (callback.isCancelled()) {
          return false;
        }
        final RefConstants path = RefConstants.of(walk.getPathString());
        // The start directory itself and the directories above it are entered but never reported.
        if (!start.contains(path) || path.equals(start)) {
          // on the way down to the start directory
          if (walk.isSubtree()) {
            walk.enterSubtree();
          }
          continue;
        }

        final int headMode = walk.getRawMode(headTree);
        final int indexMode = walk.getRawMode(indexTree);
        final int workMode = walk.getRawMode(workTree);
        // A raw mode of 0 means the path is absent from that tree.
        final boolean tracked = headMode != 0 || indexMode != 0;
        final WorkingTreeIterator workEntry = walk.getTree(workTree, WorkingTreeIterator.class);

        // A repository in the working tree is reported but never entered. It is a submodule when
        // HEAD or the index records a gitlink there, and a nested repository otherwise.
        if (workMode == FileMode.GITLINK.getBits()) {
          if (tracked || source.isIncludeUntracked()) {
            final DirectoryKinds kind = indexMode == FileMode.GITLINK.getBits() || headMode == FileMode.GITLINK.getBits()
                                        ? DirectoryKinds.SUBMODULE : DirectoryKinds.NESTED_REPOSITORY;
            callback.onDirectory(new DirectoryEntry(path, kind), RefMode.DIRECTORY);
          }
          if (!tracked) {
            continue;
          }
          // a tracked submodule is also an entry of its own: its commit in HEAD, index and work tree
        }
        else if (walk.isSubtree()) {
          final boolean trackedTree = FileMode.TREE.equals(headMode) || FileMode.TREE.equals(indexMode);
          if (!trackedTree) {
            if (!source.isIncludeUntracked()) {
              continue;
            }
            // An ignored untracked directory is reported once as IGNORED and not entered, so
            // nothing below it is listed.
            if (workEntry != null && source.getIgnoreMatcher().isIgnored(workEntry)) {
              callback.onDirectory(new DirectoryEntry(path, DirectoryKinds.IGNORED), RefMode.DIRECTORY);
              continue;
            }
          }
          // without recursion only the direct entries of the start directory are listed
          final boolean descend = filter.isRecursive();
          callback.onDirectory(new DirectoryEntry(path, DirectoryKinds.DIRECTORY), descend ? RefMode.RECURSIVE : RefMode.DIRECTORY);
          if (descend) {
            // Progress for a directory is announced before its entries are walked.
            progress.directoryStarted(path, callback.getLabel(path));
            walk.enterSubtree();
          }
          continue;
        }

        final DirCacheIterator indexEntry = walk.getTree(indexTree, DirCacheIterator.class);
        final DirCacheEntry cacheEntry = indexEntry != null ? indexEntry.getDirCacheEntry() : null;
        // A stage other than 0 marks an unmerged path. It is reported as conflicting, whatever its
        // content.
        if (cacheEntry != null && cacheEntry.getStage() != DirCacheEntry.STAGE_0) {
          // an unmerged path has up to three index entries, reported once
          if (path.getRelativePath().equals(conflictPath)) {
            continue;
          }
          conflictPath = path.getRelativePath();
          callback.onEntry(new FileEntry(path, new WorkTreeStatus(RefNameSets.CONFLICTING), new IndexStatus(IndexState.UNMERGED)));
          continue;
        }
        if (path.getRelativePath().equals(conflictPath)) {
          // the rows of other trees that did not line up with the first conflict stage
          continue;
        }

        // An untracked path is skipped when untracked files are not asked for, or when nothing is
        // on disk.
        if (!tracked) {
          if (!source.isIncludeUntracked() || workMode == 0) {
            continue;
          }
          callback.onEntry(new FileEntry(path, new WorkTreeStatus(untrackedState(workEntry)), null));
          continue;
        }

        final IndexState indexState;
        // The order matters. Absent from HEAD means ADDED before anything else is checked, and
        // absent from the index means REMOVED. Otherwise a changed mode or object id means
        // MODIFIED.
        if (headMode == 0) {
          indexState = IndexState.ADDED;
        }
        else if (indexMode == 0) {
          indexState = IndexState.REMOVED;
        }
        else if (headMode != indexMode || !walk.idEqual(headTree, indexTree)) {
          indexState = IndexState.MODIFIED;
        }
        else {
          indexState = IndexState.UNMODIFIED;
        }

        final RefNameSets workState;
        if (indexMode == 0) {
          // removed from the index; a file still on disk is untracked now
          workState = workMode == 0 ? RefNameSets.UNCHANGED : untrackedState(workEntry);
        }
        else if (indexMode == FileMode.GITLINK.getBits()) {
          // a submodule that is not checked out (an empty directory) counts as unchanged
          if (workMode == 0) {
            workState = RefNameSets.MISSING;
          }
          // compared by value: TreeWalk.idEqual gives wrong answers for gitlinks of the working tree
          else if (workMode == FileMode.GITLINK.getBits() && !walk.getObjectId(indexTree).equals(walk.getObjectId(workTree))) {
            workState = RefNameSets.MODIFIED;
          }
          else {
            workState = RefNameSets.UNCHANGED;
          }
        }
        else if (workMode == 0) {
          workState = RefNameSets.MISSING;
        }
        else if (cacheEntry != null && cacheEntry.isIntentToAdd()) {
          workState = RefNameSets.ADDED;
        }
        else if (cacheEntry != null && workEntry.isModified(cacheEntry, true, reader)) {
          workState = RefNameSets.MODIFIED;
        }
        else {
          workState = RefNameSets.UNCHANGED;
        }
        callback.onEntry(new FileEntry(path, new WorkTreeStatus(workState), new IndexStatus(indexState)));
      }
      return true;
    }
    catch (CorruptObjectException e) {
      // A corrupt index or object becomes an unchecked error that names the repository. Other I/O
      // errors are wrapped as they are.
      throw new GitRuntimeException("corrupt index or object in " + source.getRepository() + ": " + e.getMessage());
    }
    catch (IOException e) {
      throw new GitRuntimeException(e);
    }
  }

  /**
   * Without a working tree entry, a path counts as untracked, never as ignored.
   */
  private RefNameSets untrackedState(WorkingTreeIterator workEntry) {
    return workEntry != null && source.getIgnoreMatcher().isIgnored(workEntry) ? RefNameSets.IGNORED : RefNameSets.UNTRACKED;
  }
}
