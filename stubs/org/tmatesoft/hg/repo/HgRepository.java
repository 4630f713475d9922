/*
 * Stand-in for hg4j's HgRepository (hg4j is served by no registry): a Mercurial repository whose
 * changelog is read by running the hg executable. Only the members NorteRex calls.
 */
package org.tmatesoft.hg.repo;

import java.io.File;

public final class HgRepository {
  private final File root;
  private final String executable;
  private HgChangelog changelog;

  /**
   * @param executable the hg command to run
   */
  public HgRepository(File root, String executable) {
    this.root = root;
    this.executable = executable;
  }

  /**
   * Read once, on first use; throws IllegalStateException when hg fails.
   */
  public synchronized HgChangelog getChangelog() {
    if (changelog == null) {
      // Runs hg; hg4j reads .hg files itself.
      changelog = HgChangelog.read(root, executable);
    }
    return changelog;
  }
}
