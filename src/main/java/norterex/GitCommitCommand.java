/*
 * Commits by writing the message to a temporary UTF-8 file and passing it with -F, plus flags for
 * amend, sign-off, no-verify, allow-empty and author. It runs through GitCommand.execute, which
 * throws RebaseException on a non-zero exit. The finally block deletes the temporary file whether
 * the commit succeeds or throws.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs {@code git commit} with a message.
 */
public final class GitCommitCommand extends GitCommand {
  public GitCommitCommand(@NotNull LocalRepository repository, @NotNull Runner runner) {
    super(repository, runner);
  }

  /**
   * @param author an author as {@code git commit --author} takes it ("Name <email>", or a name that an
   *               existing commit's author matches); null for the configured user
   */
  public void run(@NotNull String message, boolean amend, boolean signOff, boolean noVerify, boolean allowEmpty, @Nullable String author,
                  @Nullable CommandListener listener, @NotNull ProgressMonitor progress) {
    progress.setMessage("Committing");
    final File messageFile;
    try {
      // A file keeps the message out of the argument list, so multi-line text and leading dashes
      // reach git unchanged.
      messageFile = File.createTempFile("norterex-message", ".txt");
      Files.writeString(messageFile.toPath(), message, StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      throw new RebaseException("Could not write the commit message: " + e.getMessage(), e);
    }
    try {
      final List<String> args = new ArrayList<>();
      args.add("-q");
      // Strip cleanup makes git drop lines starting with "#" and trim surrounding blank lines and
      // whitespace.
      args.add("--cleanup=strip");
      args.add("-F");
      args.add(messageFile.getPath());
      if (amend) {
        args.add("--amend");
      }
      if (signOff) {
        args.add("--signoff");
      }
      if (noVerify) {
        args.add("--no-verify");
      }
      if (allowEmpty) {
        args.add("--allow-empty");
      }
      if (author != null) {
        args.add("--author=" + author);
      }
      execute("commit", args, listener);
    }
    finally {
      // Runs after execute returns or throws; the result of delete is not checked.
      messageFile.delete();
    }
  }
}
