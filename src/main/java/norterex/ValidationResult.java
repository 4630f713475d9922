package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The files an Hg action found to work on; failed when there is none.
 */
public final class ValidationResult {
  private final ConflictFiles selection;

  ValidationResult(@NotNull ConflictFiles selection) {
    this.selection = selection;
  }

  /**
   * The selected files the filter accepts.
   */
  @NotNull
  public static ValidationResult validate(@NotNull StatusFlags status, @NotNull SetFilter filter) {
    final List<String> paths = new ArrayList<>();
    LocalRepository repository = null;
    for (FileStatus entry : status.getEntries()) {
      if (filter.accepts(FileKind.of(entry))) {
        paths.add(entry.getPath().getRelativePath());
        // With several accepted entries, the repository of the last one is used. It is null when
        // none is accepted.
        repository = entry.toFile(true).getRepository();
      }
    }
    return new ValidationResult(new ConflictFiles(repository, paths));
  }

  public boolean isFailed() {
    return selection.getItems().isEmpty();
  }

  @NotNull
  public ConflictFiles getSelection() {
    return selection;
  }
}
