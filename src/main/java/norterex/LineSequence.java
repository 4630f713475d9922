/*
 * Wraps a JGit RawText, giving its line count and each line, by zero-based index, as a TextLine.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.diff.RawText;
import org.jetbrains.annotations.NotNull;

/**
 * The lines of one version of a file.
 */
public final class LineSequence {
  final RawText text;

  LineSequence(@NotNull RawText text) {
    this.text = text;
  }

  public int size() {
    return text.size();
  }

  @NotNull
  public TextLine get(int index) throws IOException {
    return new TextLine(text.getString(index));
  }
}
