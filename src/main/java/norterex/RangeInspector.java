/*
 * Serves UnpublishedCommits, which runs it over a changelog range of a single revision. For each
 * changeset it is given, it removes that node from the shared pending set and, if the node was in
 * the set, stores a new ChangesetInfo in slot 0 of the caller's one-element array. The caller
 * reads that slot after log.range returns.
 */
package norterex;

import java.util.Set;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgChangelog.Inspector;
import org.tmatesoft.hg.repo.HgChangelog.RawChangeset;

/**
 * Changelog inspector that builds a ChangesetInfo only for revisions still pending.
 */
final class RangeInspector implements Inspector
{
  final Set pending;
  final ChangesetInfo[] holder;

  RangeInspector( final Set pending, final ChangesetInfo[] holder )
  {
    this.pending = pending;
    this.holder = holder;
  }

  public void next( final int rev,
                    final Nodeid nodeid,
                    final RawChangeset rawChangeset )
  {
    // One remove call both tests membership and consumes the entry, so each pending node produces
    // a result only once.
    final boolean isPending = pending.remove( NodeIds.fromNodeid( nodeid ) );
    if( !isPending )
    {
      return;
    }

    // The commit's branch name is wrapped in a BranchName, alongside its revision index, node id,
    // date and comment.
    holder[0] = new ChangesetInfo( rev,
                                NodeIds.fromNodeid( nodeid ),
                                rawChangeset.date(),
                                rawChangeset.comment(),
                                new BranchName( rawChangeset.branch() ) );
  }
}
