/*
 * Stand-in for hg4j's HgPhase (hg4j is served by no registry): the phase of a changeset.
 */
package org.tmatesoft.hg.repo;

public enum HgPhase {
  Public, Draft, Secret, Undefined;

  /**
   * The phase by the name hg gives it.
   */
  public static HgPhase parse(String name) {
    switch (name) {
      case "public": return Public;
      case "draft": return Draft;
      case "secret": return Secret;
      default: return Undefined;
    }
  }
}
