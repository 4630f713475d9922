package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import org.jetbrains.annotations.NotNull;

/**
 * Helper functions for shortening commit messages.
 */
public class CommitMessageFormatter {

  @NotNull
  private static final Log log = Logs.getLog("norterex.log.commitInfo");

  static {
    // The configured value replaces the default of 100; if it is missing or not a number, the
    // default is kept and a warning is logged.
    String lengthString = GlobalSettings.getString("log.commitMessage.shortLimit", null);
    int shortLen = 100;

    if (lengthString != null) {
      try {
        shortLen = Integer.parseInt(lengthString);
      } catch (NumberFormatException e) {
        log.warn("Could not parse " + lengthString);
      }
    }

    shortLimit = shortLen;
  }

  public static final int shortLimit;

  /**
   * Shortens a string at the first empty line, joins the remaining lines with spaces, replaces all
   * tabulator characters by spaces, and limits the length to {@link #shortLimit}.
   *
   * @param description the string to shorten
   * @return the shortened description
   */
  public static String shorten(@NotNull String description) {
    return shortenTo(description, shortLimit);
  }

  /**
   * Shortens a string at the first empty line, joins the remaining lines with spaces, replaces all
   * tabulator characters by spaces, and limits the length to the given value.
   *
   * @param description the string to shorten
   * @param length      the length at which to shorten; must be greater than 3
   * @return the shortened description with up to <code>length</code> characters
   */
  public static String shortenTo(@NotNull String description, int length) {
    Checks.check(length > 3);
    StringBuilder shortened = new StringBuilder(description.length());
    BufferedReader reader = new BufferedReader(new StringReader(description));

    try {
      String line = reader.readLine();
      while (line != null) {
        // Leading and trailing tabs and spaces are stripped, so a line holding only whitespace
        // counts as empty.
        line = line.replaceAll("^[\t ]+|[\t ]+$", "");
        // An empty line ends the message only after some text has been collected; leading empty
        // lines are skipped.
        if (line.length() == 0 && shortened.length() > 0) {
          break;
        }

        line = line.replace("\t", " ");

        if (shortened.length() > 0) {
          shortened.append(' ');
        }

        shortened.append(line);

        line = reader.readLine();
      }
    } catch (IOException e) {
      // can't happen with string reader
      throw new GitRuntimeException("error parsing: " + description, e);
    }

    // The result never exceeds length characters; e.g. with length 10, a 15-character message
    // keeps 7 characters and adds "...".
    if (shortened.length() > length) {
      shortened.setLength(length - 3);
      shortened.append("...");
    }

    return shortened.toString();
  }
}
