/*
 * Returns a source that runs hg log or git log in the repository root and turns each output line
 * into an {id, author, subject} array.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the commits of a repository for a commit picker, newest first, each as {id, author, subject}.
 */
public final class CommitSources {
  private CommitSources() {
  }

  public interface CommitSource {
    @NotNull
    List<String[]> load(@NotNull LocalRepository repository);
  }

  @NotNull
  public static CommitSource forKind(@NotNull RefKind kind) {
    return repository -> {
      // Git lists the commits of all refs in date order. Both formats separate the three fields
      // with the unit separator character.
      final Runner.Result result = kind == RefKind.HG
        ? Runner.hg(repository.getRoot(), CommandListener.NONE).runChecked("log", "--template", "{node}\\x1f{author|person}\\x1f{desc|firstline}\\n")
        : Runner.git(repository.getRoot(), CommandListener.NONE).runChecked("log", "--all", "--date-order", "--format=%H%x1f%an%x1f%s");
      final List<String[]> commits = new ArrayList<>();
      for (String line : result.getOutput()) {
        // The limit of 3 keeps further separators inside the subject. Lines with fewer fields are
        // skipped.
        final String[] fields = line.split("\u001f", 3);
        if (fields.length == 3) {
          commits.add(fields);
        }
      }
      return commits;
    };
  }
}
