/*
 * Stand-in for hg4j's HgParentChildMap (hg4j is served by no registry): the parents of each
 * changeset of a changelog. Only the members NorteRex calls.
 */
package org.tmatesoft.hg.repo;

import java.util.HashMap;
import java.util.Map;

import org.tmatesoft.hg.core.Nodeid;

public final class HgParentChildMap {
  private final HgChangelog changelog;
  private final Map<Nodeid, Nodeid[]> parents = new HashMap<>();

  public HgParentChildMap(HgChangelog changelog) {
    this.changelog = changelog;
  }

  public void init() {
    parents.clear();
    for (HgChangelog.Entry entry : changelog.entries) {
      parents.put(entry.node, new Nodeid[]{entry.firstParent, entry.secondParent});
    }
  }

  /**
   * @return the parent, {@link Nodeid#NULL} for none, or null for an unknown changeset
   */
  public Nodeid firstParent(Nodeid nodeid) {
    final Nodeid[] pair = parents.get(nodeid);
    return pair != null ? pair[0] : null;
  }

  public Nodeid secondParent(Nodeid nodeid) {
    final Nodeid[] pair = parents.get(nodeid);
    return pair != null ? pair[1] : null;
  }
}
