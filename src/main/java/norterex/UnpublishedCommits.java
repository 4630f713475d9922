/*
 * Collects the draft and secret commits reachable from the latest selected revision, walking
 * revision indexes downward toward 0. A pending set of node ids drives the walk: it starts with
 * the selected commit, RangeInspector consumes an entry when its revision is reached, and each
 * unpublished commit adds its real parents. All of this runs while the context lock is held, and
 * callers get the result as a read-only list.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.internal.PhasesHelper;
import org.tmatesoft.hg.repo.HgChangelog;
import org.tmatesoft.hg.repo.HgInternals;
import org.tmatesoft.hg.repo.HgParentChildMap;
import org.tmatesoft.hg.repo.HgPhase;
import org.tmatesoft.hg.repo.HgRepository;

public class UnpublishedCommits
{
  // Walks backwards from the latest selected revision, following the parents
  // of every draft or secret commit found on the way.
  public static UnpublishedCommits collect( final HgRepositoryAccess context )
  {
    // Locked before any repository access and released in finally, so the lock is freed even if
    // reading the changelog throws.
    context.lock();
    try
    {
      final SelectionModel selection = context.getSelection();
      final HgRepository hgRepo = context.getRepository();
      final HgChangelog log = hgRepo.getChangelog();
      final HgParentChildMap parentHelper = new HgParentChildMap( log );
      // The parent map is initialized before the parent lookups below use it.
      parentHelper.init();

      final PhasesHelper phasesHelper = new PhasesHelper( HgInternals.getImplementationRepo( hgRepo ),
                                                          parentHelper );
      final List commits = new ArrayList();
      final Set touched = new HashSet();

      final int latestSelectedRevision = context.getRevisionIndex( selection );
      final ChangesetInfo latestSelectedCommit = context.getCommit( latestSelectedRevision );
      final Set pending = new HashSet();
      pending.add( latestSelectedCommit.getRevision() );

      // Walking downward works because a Mercurial changelog always gives a parent a lower
      // revision index than its child, so a parent added to pending is still ahead of the loop.
      for( int rev = latestSelectedRevision; rev >= 0; rev-- )
      {
        // Ends early once nothing is pending. For example, if the selected commit is public, it
        // adds no parents and the loop stops at the next revision.
        if( pending.isEmpty() )
        {
          break;
        }

        // A new one-element array for each revision, so a null slot means this revision was not
        // pending.
        final ChangesetInfo[] holder = new ChangesetInfo[1];
        log.range( rev,
                   rev,
                   new RangeInspector( pending, holder ) );

        final ChangesetInfo currentCommit = holder[0];
        if( currentCommit == null )
        {
          continue;
        }

        // touched ensures no revision is handled twice; a repeat ends the walk.
        if( !touched.add( currentCommit.getRevision() ) )
        {
          break;
        }

        // Only Secret and Draft count as unpublished; a Public commit is neither collected nor
        // followed to its parents, which ends the walk along that line.
        final HgPhase phase = phasesHelper.getPhase( rev, null );
        final boolean isUnpublished = phase == HgPhase.Secret ||
                                      phase == HgPhase.Draft;
        if( isUnpublished )
        {
          commits.add( currentCommit );

          // Converts this commit's id to a Nodeid for the parent lookups.
          final Nodeid parentRevision = NodeIds.toNodeid( currentCommit.getRevision() );

          final Nodeid firstParent = parentHelper.firstParent( parentRevision );
          // A root commit reports the NULL node as its parent. Skipping it keeps pending from
          // holding an id that no revision matches, which would otherwise prevent the early exit
          // and run the loop down to 0.
          if( firstParent != null &&
              !Nodeid.NULL.equals( firstParent ) )
          {
            pending.add( NodeIds.fromNodeid( firstParent ) );
          }

          // A merge commit has a second parent, and both lines of history are followed.
          final Nodeid secondParent = parentHelper.secondParent( parentRevision );
          if( secondParent != null &&
              !Nodeid.NULL.equals( secondParent ) )
          {
            pending.add( NodeIds.fromNodeid( secondParent ) );
          }
        }
      }

      return new UnpublishedCommits( commits );
    }
    finally
    {
      context.unlock();
    }
  }

  private final List commits;

  public UnpublishedCommits( final List commits )
  {
    this.commits = commits;
  }

  public List getCommits()
  {
    // Callers get a read-only view of the list that was passed to the constructor.
    return Collections.unmodifiableList( commits );
  }
}
