/*
 * Stand-in for hg4j's internal PhasesHelper (hg4j is served by no registry): the phase of each
 * changeset as hg reports it. Only the members NorteRex calls.
 */
package org.tmatesoft.hg.internal;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgParentChildMap;
import org.tmatesoft.hg.repo.HgPhase;
import org.tmatesoft.hg.repo.HgRepository;

public final class PhasesHelper {
  private final HgRepository repository;

  public PhasesHelper(HgRepository repository, HgParentChildMap parentHelper) {
    this.repository = repository;
  }

  /**
   * @param nodeid the changeset's id, or null to look it up by the revision index
   */
  public HgPhase getPhase(int revisionIndex, Nodeid nodeid) {
    return repository.getChangelog().phase(revisionIndex);
  }
}
