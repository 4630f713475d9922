/*
 * Stand-in for hg4j's HgInternals (hg4j is served by no registry). Only the members NorteRex calls.
 */
package org.tmatesoft.hg.repo;

public final class HgInternals {
  private HgInternals() {
  }

  /**
   * The repository as hg4j's internal helpers take it; this stand-in has one form only.
   */
  public static HgRepository getImplementationRepo(HgRepository repository) {
    return repository;
  }
}
