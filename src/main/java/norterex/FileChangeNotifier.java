package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told when an operation changed a file or directory of the working tree.
 */
public interface FileChangeNotifier {
  /**
   * @param exists whether the file still exists
   */
  void fileChanged(@NotNull RefConstants path, @NotNull RefMode mode, boolean exists);
}
