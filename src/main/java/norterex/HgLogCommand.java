package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Runs `hg log` with a template (node, parents, branch, tags, author, date, description, files)
 * through a {@link Runner}, so that the command shows in the listener's output.
 */
public final class HgLogCommand {

  /** One line per changeset; text fields JSON-encoded, so the line is readable in the output view. */
  static final String TEMPLATE = "{rev}\\t{node}\\t{p1node}\\t{p2node}\\t{branch|json}\\t{tags|json}\\t{date|hgdate}\\t"
                                 + "{author|json}\\t{files|json}\\t{desc|json}\\n";
  /**
   * Parent fields equal to this are dropped.
   */
  private static final String NULL_ID = "0000000000000000000000000000000000000000";

  private final CommandListener listener;
  private final String name;
  /**
   * Volatile, so a dispose on another thread is seen by the next run.
   */
  private volatile boolean disposed;

  public HgLogCommand(@NotNull CommandListener listener, @NotNull String name) {
    this.listener = listener;
    this.name = name;
  }

  @NotNull
  public String getName() {
    return name;
  }

  /**
   * The changesets of the repository, newest first. Throws RebaseException when hg fails.
   */
  @NotNull
  public List<RevisionInfo> run(@NotNull File root) {
    if (disposed) {
      // Once disposed, hg is not started at all.
      return Collections.emptyList();
    }
    final Runner.Result result = Runner.hg(root, listener).runChecked("log", "--template", TEMPLATE);
    return parse(root, result.getOutput());
  }

  @NotNull
  static List<RevisionInfo> parse(@NotNull File root, @NotNull List<String> lines) {
    final List<RevisionInfo> revisions = new ArrayList<>();
    for (String line : lines) {
      // Limit -1 keeps trailing empty fields; JSON-encoded text fields hold no raw tabs, so
      // splitting on tab is safe.
      final String[] f = line.split("\t", -1);
      if (f.length != 10) {
        // Lines without exactly ten fields are skipped silently.
        continue;
      }
      final List<String> parents = new ArrayList<>();
      for (String parent : new String[]{f[2], f[3]}) {
        if (!parent.isEmpty() && !parent.equals(NULL_ID)) {
          parents.add(parent);
        }
      }
      final List<String> tags = new ArrayList<>(jsonList(f[5]));
      // Only the tag "tip" is dropped; the others are kept in order.
      tags.remove("tip");
      // hgdate is seconds then offset; e.g. "12345 0" gives 12345, stored as 12345000 ms with the
      // offset ignored.
      final long seconds = Long.parseLong(f[6].trim().split(" ")[0].split("\\.")[0]);
      // Field order follows TEMPLATE: 7 is the author, 9 the description, 8 the files.
      revisions.add(new RevisionInfo(root, Integer.parseInt(f[0].trim()), f[1], parents, jsonString(f[4]), tags, jsonString(f[7]),
                                     new Date(seconds * 1000), jsonString(f[9]), jsonList(f[8])));
    }
    return revisions;
  }

  /** The strings of a JSON list of strings, e.g. ["a","b c"]. */
  @NotNull
  static List<String> jsonList(@NotNull String json) {
    final List<String> values = new ArrayList<>();
    // Only quoted strings are read; brackets and commas are skipped, and "[]" gives an empty list.
    int i = json.indexOf('"');
    while (i >= 0) {
      final int end = endOfString(json, i);
      values.add(jsonString(json.substring(i, end + 1)));
      i = json.indexOf('"', end + 1);
    }
    return values;
  }

  /** A JSON string literal decoded. */
  @NotNull
  static String jsonString(@NotNull String json) {
    final String s = json.trim();
    final StringBuilder builder = new StringBuilder();
    // The first and last characters of the trimmed text are taken as the quotes and skipped.
    for (int i = 1; i < s.length() - 1; i++) {
      final char c = s.charAt(i);
      if (c != '\\') {
        builder.append(c);
        continue;
      }
      final char e = s.charAt(++i);
      switch (e) {
        case 'n': builder.append('\n'); break;
        case 't': builder.append('\t'); break;
        case 'r': builder.append('\r'); break;
        case 'b': builder.append('\b'); break;
        case 'f': builder.append('\f'); break;
        case 'u':
          builder.append((char)Integer.parseInt(s.substring(i + 1, i + 5), 16));
          i += 4;
          break;
        // Any other escape, such as \" or \\, yields the character itself.
        default: builder.append(e);
      }
    }
    return builder.toString();
  }

  private static int endOfString(String json, int start) {
    for (int i = start + 1; i < json.length(); i++) {
      if (json.charAt(i) == '\\') {
        // Skips the escaped character so that \" does not end the string.
        i++;
      }
      else if (json.charAt(i) == '"') {
        return i;
      }
    }
    // An unterminated string runs to the end of the text.
    return json.length() - 1;
  }

  /**
   * Later runs return nothing.
   */
  public void dispose() {
    disposed = true;
  }
}
