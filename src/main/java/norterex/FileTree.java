package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The file tree of a window, whose selection a finished clone resets.
 */
public interface FileTree {
  void setSelection(@NotNull Set selection);
}
