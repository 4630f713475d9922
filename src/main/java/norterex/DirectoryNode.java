package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A directory of a working tree.
 */
public interface DirectoryNode {
  @NotNull
  RefConstants getPath();
}
