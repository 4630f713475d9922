/*
 * Fills a styled text with the selected row's commit and makes its link ranges clickable. show
 * builds the text and a parallel list of style ranges in one pass, and line stores each link's URL
 * in its range's data. install adds mouse listeners that read that data back through linkAt and
 * pass it to the commit and ref handlers, which call back into the window.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import com.syntevo.common.gui.LinkHandler;
import com.syntevo.q.gui.StyledTextBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The details pane of the Git log: the selected commit, its parents as {@code norterex://selectCommit?<sha>} links and its
 * refs (described by {@link CommitDescriptionFormatter}) after {@code norterex://selectRef?<ref>} links.
 */
final class CommitDetails {
  private static final String LINKS = "links";

  private CommitDetails() {
  }

  static void install(@NotNull GitLogWindow window, @NotNull StyledText text) {
    LinkOwner owner = new LinkOwner() {
      @Override
      public void selectCommit(@NotNull String sha) {
        window.selectCommit(sha);
      }

      @Override
      public void selectRef(@NotNull String refName) {
        window.selectRef(refName);
      }
    };
    List<LinkHandler> handlers = new ArrayList<>();
    handlers.add(new SelectCommitLink(owner));
    handlers.add(new SelectRefLink(owner));
    // A click follows the link under the pointer with the first handler that describes it; commit
    // links are tried before ref links, and clicks elsewhere do nothing.
    text.addListener(SWT.MouseUp, event -> {
      String url = linkAt(text, event.x, event.y);
      if (url != null) {
        for (LinkHandler handler : handlers) {
          if (handler.getLinkDescription(url) != null) {
            handler.handleLink(url);
            return;
          }
        }
      }
    });
    // Tooltip and hand cursor are set together and both cleared whenever no handler describes the
    // URL under the pointer.
    text.addListener(SWT.MouseMove, event -> {
      String url = linkAt(text, event.x, event.y);
      String tip = null;
      for (LinkHandler handler : handlers) {
        if (tip == null && url != null) {
          tip = handler.getLinkDescription(url);
        }
      }
      text.setToolTipText(tip);
      text.setCursor(tip == null ? null : text.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
    });
  }

  @Nullable
  private static String linkAt(StyledText text, int x, int y) {
    int offset;
    // Points beyond the text raise IllegalArgumentException here; they and negative offsets count
    // as no link.
    try {
      offset = text.getOffsetAtPoint(new Point(x, y));
    }
    catch (IllegalArgumentException ex) {
      return null;
    }
    if (offset < 0) {
      return null;
    }
    StyleRange range = text.getStyleRangeAtOffset(offset);
    // Only link ranges made by line carry String data, so bold label ranges yield null.
    return range != null && range.data instanceof String ? (String)range.data : null;
  }

  static void show(@NotNull GitLogWindow window, @NotNull StyledText text, @Nullable LogRow row) {
    if (text.isDisposed()) {
      return;
    }
    if (row == null) {
      text.setText("");
      return;
    }
    CommitInfo commit = row.getCommit();
    DateFormats formats = window.getContext().getPreferences().getDateFormats();
    StringBuilder out = new StringBuilder();
    List<StyleRange> ranges = new ArrayList<>();
    line(out, ranges, "Commit: ", commit.getCommitId().getName(), null);
    for (CommitId parent : commit.getParents()) {
      line(out, ranges, "Parent: ", CommitIds.format(parent), "norterex://selectCommit?" + parent.getName());
    }
    line(out, ranges, "Author: ", commit.getAuthor() + " <" + commit.getAuthorEmail() + ">", null);
    line(out, ranges, "Date: ", formats.getLongFormat().format(commit.getAuthorDate()), null);
    // Compares names only, so a differing email under the same name shows no Committer line.
    if (!commit.getCommitter().equals(commit.getAuthor())) {
      line(out, ranges, "Committer: ", commit.getCommitter() + " <" + commit.getCommitterEmail() + ">", null);
    }
    CommitDescriptionFormatter formatter = new CommitDescriptionFormatter(window.getContext().getPreferences());
    for (CommitEntry entry : window.getRepositoryRefs().getRefs()) {
      // Lists only refs pointing at this commit, skipping head refs.
      if (!entry.getLink().getCommit().getCommitId().equals(commit.getCommitId()) || entry.getState().isHead()) {
        continue;
      }
      line(out, ranges, "Ref: ", entry.getState().getName(), "norterex://selectRef?" + entry.getState().getFullName());
      StyledTextBuilder builder = new StyledTextBuilder();
      formatter.appendInfo(entry, builder);
      String info = builder.getText().trim();
      if (!info.isEmpty()) {
        // Indents each line of the formatter's output by four spaces under its Ref line; empty
        // info adds nothing.
        out.append("    ").append(info.replace("\n", "\n    ")).append('\n');
      }
    }
    out.append('\n').append(commit.getMessage());
    text.setText(out.toString());
    // Ranges are applied after setText because their offsets index into the finished text.
    text.setStyleRanges(ranges.toArray(new StyleRange[0]));
  }

  /**
   * Offsets come from the buffer length before each append: on an empty buffer, "Parent: " gets
   * bold 0 to 8 and the value's link starts at 8; the trailing newline stays unstyled.
   */
  private static void line(StringBuilder out, List<StyleRange> ranges, String label, String value, @Nullable String url) {
    StyleRange bold = new StyleRange();
    bold.start = out.length();
    bold.length = label.length();
    bold.fontStyle = SWT.BOLD;
    ranges.add(bold);
    out.append(label);
    if (url != null) {
      StyleRange link = new StyleRange();
      link.start = out.length();
      link.length = value.length();
      link.underline = true;
      link.underlineStyle = SWT.UNDERLINE_LINK;
      link.data = url;
      ranges.add(link);
    }
    out.append(value).append('\n');
  }
}
