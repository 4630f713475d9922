/*
 * Lists the three supported version control systems, each with the name shown to users.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public enum VcsType {

  GIT("Git"),
  HG("Mercurial"),
  SVN("SVN");

  @NotNull
  private final String displayName;

  VcsType(String displayName) {
    this.displayName = displayName;
  }

  public String getDisplayName() {
    return displayName;
  }
}
