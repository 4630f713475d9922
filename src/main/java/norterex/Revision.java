package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A revision as git takes it on the command line.
 */
public interface Revision {
  @NotNull
  String name();
}
