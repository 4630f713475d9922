package com.syntevo.common.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/**
 * Collects text in pieces, plain, bold or emphasized (italic), and puts it into a StyledText with
 * the matching style ranges.
 */
public final class RichTextBuilder {

  private final StringBuilder text = new StringBuilder();
  /**
   * Ranges never overlap and stay in text order, as setStyleRanges requires.
   */
  private final List<StyleRange> ranges = new ArrayList<>();

  @NotNull
  public RichTextBuilder appendText(@NotNull String s) {
    // Plain text gets no range and keeps the widget's default style.
    text.append(s);
    return this;
  }

  @NotNull
  public RichTextBuilder appendBold(@NotNull String s) {
    return appendStyled(s, SWT.BOLD);
  }

  @NotNull
  public RichTextBuilder appendEmphasized(@NotNull String s) {
    return appendStyled(s, SWT.ITALIC);
  }

  @NotNull
  public String getText() {
    return text.toString();
  }

  /**
   * Copies of the style ranges, in text order.
   */
  @NotNull
  public List<StyleRange> getRanges() {
    // Clones, so changing a returned range does not affect later applyTo calls.
    final List<StyleRange> copies = new ArrayList<>(ranges.size());
    for (StyleRange range : ranges) {
      copies.add((StyleRange)range.clone());
    }
    return copies;
  }

  /**
   * Replaces the widget's text and styles with the collected ones.
   */
  public void applyTo(@NotNull StyledText styledText) {
    // Text first, because setStyleRanges checks its ranges against the text length.
    styledText.setText(getText());
    styledText.setStyleRanges(getRanges().toArray(new StyleRange[0]));
  }

  private RichTextBuilder appendStyled(String s, int fontStyle) {
    // An empty piece gets no range.
    if (!s.isEmpty()) {
      final StyleRange range = new StyleRange();
      // The start is the length before appending: after "ab", a bold "cd" gets start 2 and length
      // 2.
      range.start = text.length();
      range.length = s.length();
      range.fontStyle = fontStyle;
      ranges.add(range);
      text.append(s);
    }
    return this;
  }
}
