package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Picks the entries of a working tree status (lines of {@code git status --porcelain}: two status
 * letters, index then working tree, and the path) that a filter accepts.
 */
public final class Filters {
  private Filters() {
  }

  public interface Filter {
    boolean accepts(@NotNull String statusLine);
  }

  @NotNull
  public static Match match(@NotNull List<String> status, @NotNull Filter filter) {
    final List<String> matches = new ArrayList<>();
    for (String line : status) {
      if (filter.accepts(line)) {
        matches.add(line);
      }
    }
    return new Match(matches);
  }

  /**
   * Holds the list it is given; match() passes a fresh list each call.
   */
  public static final class Match {
    private final List<String> matches;

    Match(@NotNull List<String> matches) {
      this.matches = matches;
    }

    public boolean hasMatches() {
      return !matches.isEmpty();
    }
  }
}
