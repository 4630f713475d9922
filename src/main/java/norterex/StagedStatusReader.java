/*
 * Compares HEAD's tree with the index in one recursive TreeWalk that visits only differing paths.
 * Each path is classified as unmerged, added, removed or modified. Afterwards, removed and added
 * paths with the same blob id are merged into a single renamed entry. The result is an
 * unmodifiable list plus a flag that is false when the cancel adapter fired during the walk. A
 * repository whose HEAD does not resolve is compared against an empty tree, so every indexed path
 * shows as added.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.dircache.DirCacheIterator;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.AbstractTreeIterator;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;

/**
 * Reads what is staged: the index compared with HEAD, without looking at the working tree.
 * Exact renames (a removed and an added path with the same content) come as one renamed entry.
 */
public final class StagedStatusReader {
  /**
   * Holds the found map's values in its iteration order; the constructor wraps the list
   * unmodifiable.
   */
  private final List<StagedFileEntry> entries;
  private final boolean complete;

  private StagedStatusReader(@NotNull List<StagedFileEntry> entries, boolean complete) {
    this.entries = Collections.unmodifiableList(entries);
    this.complete = complete;
  }

  /**
   * @throws GitRuntimeException when HEAD or the index cannot be read
   */
  @NotNull
  public static StagedStatusReader read(@NotNull GitRepository gitRepository, @NotNull CancelAdapter cancel) {
    final Repository repository = gitRepository.getRepository();
    // LinkedHashMap keeps the walk's path order; a put on an existing key keeps that key's
    // position.
    final Map<String, StagedFileEntry> found = new LinkedHashMap<>();
    // putIfAbsent keeps only the first path removed with a given blob, so several deleted copies
    // of one content pair at most that first path.
    final Map<ObjectId, String> removedById = new HashMap<>();
    // When several added paths share one id, HashMap iteration decides which of them receives the
    // removed path.
    final Map<String, ObjectId> addedIds = new HashMap<>();
    try (ObjectReader reader = repository.newObjectReader();
         TreeWalk walk = new TreeWalk(repository, reader)) {
      final int headTree = walk.addTree(createHeadIterator(repository, reader));
      // The index is read from its file here, independently of any DirCache the repository may
      // have open.
      final int indexTree = walk.addTree(new DirCacheIterator(DirCache.read(repository.getIndexFile(), repository.getFS())));
      walk.setRecursive(true);
      // ANY_DIFF skips paths that are identical in both trees, so only staged differences reach
      // the loop.
      walk.setFilter(TreeFilter.ANY_DIFF);
      while (walk.next()) {
        // Checked once per path; a cancelled read returns what was found so far, without pairing
        // renames, and marks it incomplete.
        if (cancel.isCancelled()) {
          return new StagedStatusReader(new ArrayList<>(found.values()), false);
        }
        final String path = walk.getPathString();
        final DirCacheIterator index = walk.getTree(indexTree, DirCacheIterator.class);
        // The index iterator is null when the path is missing from the index, as for a removed
        // file.
        final DirCacheEntry cacheEntry = index != null ? index.getDirCacheEntry() : null;
        // Any nonzero stage marks a conflict; the path becomes unmerged, overwriting an entry
        // stored for it earlier in the walk.
        if (cacheEntry != null && cacheEntry.getStage() != DirCacheEntry.STAGE_0) {
          found.put(path, new StagedFileEntry(RefConstants.of(path), RefTypeSets.UNMERGED, null, null));
          continue;
        }
        // A path already recorded, for example by another conflict stage, is not classified again.
        if (found.containsKey(path)) {
          continue;
        }
        // A raw mode of 0 means the path is absent from that tree.
        final int headMode = walk.getRawMode(headTree);
        final int indexMode = walk.getRawMode(indexTree);
        if (headMode == 0) {
          found.put(path, new StagedFileEntry(RefConstants.of(path), RefTypeSets.ADDED, null, null));
          // The index blob id is remembered so the rename pass can match it against removed blobs.
          addedIds.put(path, walk.getObjectId(indexTree));
        }
        else if (indexMode == 0) {
          found.put(path, new StagedFileEntry(RefConstants.of(path), RefTypeSets.REMOVED, null, null));
          removedById.putIfAbsent(walk.getObjectId(headTree), path);
        }
        else {
          // A mode change alone gives MODE; for example, 100644 turned into 100755 with the same
          // blob id gives idEqual true and a mode difference.
          final boolean contentChanged = !walk.idEqual(headTree, indexTree);
          final StageInfo info = StageInfo.of(contentChanged, headMode != indexMode);
          found.put(path, new StagedFileEntry(RefConstants.of(path), RefTypeSets.MODIFIED, info, null));
        }
      }
    }
    catch (IOException e) {
      // IOExceptions from HEAD, the index or object reading are rethrown unchecked, as the read
      // documentation states.
      throw new GitRuntimeException(e);
    }
    // pair up exact renames
    for (Map.Entry<String, ObjectId> added : addedIds.entrySet()) {
      // Removing the match ensures each removed path pairs with at most one added path.
      final String from = removedById.remove(added.getValue());
      if (from != null) {
        found.remove(from);
        // Example: a.txt removed and b.txt added with the same blob id leave one entry, b.txt
        // RENAMED from a.txt, and no entry for a.txt.
        found.put(added.getKey(), new StagedFileEntry(RefConstants.of(added.getKey()), RefTypeSets.RENAMED, null, RefConstants.of(from)));
      }
    }
    return new StagedStatusReader(new ArrayList<>(found.values()), true);
  }

  @NotNull
  private static AbstractTreeIterator createHeadIterator(@NotNull Repository repository, @NotNull ObjectReader reader) throws IOException {
    // Resolves the tree of the HEAD commit; null when HEAD cannot be resolved, as on an unborn
    // branch.
    final ObjectId headTree = repository.resolve("HEAD^{tree}");
    if (headTree == null) {
      return new EmptyTreeIterator();
    }
    final CanonicalTreeParser parser = new CanonicalTreeParser();
    parser.reset(reader, headTree);
    return parser;
  }

  /**
   * The staged files ({@link StagedFileEntry}), in path order except renames, which come last.
   */
  @NotNull
  public Collection<StagedFileEntry> getEntries() {
    return entries;
  }

  /**
   * False when the read was cancelled and the entries are only a part.
   */
  public boolean isComplete() {
    return complete;
  }
}
