package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes and reads persisted settings in a file, tagged with their registered type name.
 */
public interface TypeRegistry {
  void write(@NotNull Persistable value, @NotNull File file) throws IOException;

  /**
   * @return null when the file does not exist
   */
  @Nullable
  Persistable read(@NotNull File file) throws ConfigException;
}
