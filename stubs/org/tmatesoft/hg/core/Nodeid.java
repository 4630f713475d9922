/*
 * Stand-in for hg4j's Nodeid (hg4j is served by no registry): a Mercurial changeset id, 40 hex
 * digits. Only the members NorteRex calls.
 */
package org.tmatesoft.hg.core;

public final class Nodeid {
  public static final Nodeid NULL = new Nodeid("0000000000000000000000000000000000000000");

  private final String hex;

  private Nodeid(String hex) {
    this.hex = hex;
  }

  public static Nodeid fromAscii(String hex) {
    if (hex.length() != 40) {
      throw new IllegalArgumentException("Not a changeset id: " + hex);
    }
    return NULL.hex.equals(hex) ? NULL : new Nodeid(hex.toLowerCase());
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof Nodeid && ((Nodeid)obj).hex.equals(hex);
  }

  @Override
  public int hashCode() {
    return hex.hashCode();
  }

  @Override
  public String toString() {
    return hex;
  }
}
