/*
 * Writes the blame of the last revision in the model to a text file named by the
 * "debug.blame-output-file" setting. Each line holds the revision key, the author padded to the
 * widest author, a fixed-width date, the 1-based line number and the line text. If the setting is
 * empty, nothing is written.
 */
package norterex;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class BlameOutputDumper {
    private static final Log log = Logs.getLog("norterex.annotate");
    private static final DateFormat dateFormat = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy");
    /**
     * Read once when the class loads; an empty setting becomes null, and dumpBlame then returns
     * immediately.
     */
    private static final String outputFile = Strings.emptyToNull(GlobalSettings.getString("debug.blame-output-file", ""));

    public static void dumpBlame(BlameModel blameResult) {
        if (outputFile == null) {
            return;
        }

        // Only the annotations of the last revision in the model's list are written.
        LineAnnotations lineAnnotations = blameResult.getAnnotations((Revision) CollectionUtils.getLast(blameResult.getRevisions()));

        // The first pass finds the longest author name so that the author columns line up; for
        // example, authors of 3 and 7 characters give a width of 7.
        int maxAuthorWidth = 0;
        for (int i = 0; i < lineAnnotations.size(); i++) {
            AnnotatedLine annotation = lineAnnotations.get(i);
            AnnotatedRevision commit = (AnnotatedRevision) annotation.getRevision();
            maxAuthorWidth = Math.max(maxAuthorWidth, commit.getAuthor().length());
        }

        // The digit count of the line count; for example, 120 lines give a width of 3.
        int lineNumberWidth = String.valueOf(lineAnnotations.size()).length();

        File outFile = new File(outputFile);
        try {
            // FileWriter without an append flag replaces any existing file contents.
            PrintWriter writer = new PrintWriter(new FileWriter(outFile));
            try {
                for (int i = 0; i < lineAnnotations.size(); i++) {
                    AnnotatedLine annotation = lineAnnotations.get(i);
                    AnnotatedRevision commit = (AnnotatedRevision) Checks.notNull(annotation.getRevision());

                    StringBuilder line = new StringBuilder();
                    line.append(commit.getKey());
                    line.append(" (");
                    line.append(Strings.fill(commit.getAuthor(), maxAuthorWidth, ' '));
                    line.append(" ");
                    line.append(Strings.fill(dateFormat.format(commit.getDate()), 24, ' '));
                    line.append("       ");
                    line.append(Strings.pad(String.valueOf(i + 1), lineNumberWidth, 0, ' '));
                    line.append(") ");
                    line.append(annotation.getHistoryItem().getText());

                    writer.println(line.toString());
                }
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            // Write failures are logged and not rethrown, so the caller cannot tell whether the
            // dump succeeded.
            log.error(e.getMessage(), e);
        }
    }
}
