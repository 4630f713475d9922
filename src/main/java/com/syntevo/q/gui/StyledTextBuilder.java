package com.syntevo.q.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;

/**
 * Builds a text with bold/italic/underline runs and SWT system colours; the result is drawn with a
 * {@link TextLayout} (tree rows) or shown in a StyledText (tooltips).
 */
public final class StyledTextBuilder {
  private final StringBuilder text = new StringBuilder();
  /**
   * Each run covers start to start+length-1 of text. Runs follow in append order and never
   * overlap.
   */
  private final List<Run> runs = new ArrayList<>();
  private boolean bold;
  private boolean italic;
  private boolean underline;
  /**
   * Null means no colour of its own: ranges and styles keep the widget's default foreground.
   */
  private TextColor color;

  public void setBold(boolean bold) {
    this.bold = bold;
  }

  public void setItalic(boolean italic) {
    this.italic = italic;
  }

  public void setUnderline(boolean underline) {
    this.underline = underline;
  }

  /** Sets the colour as an SWT system colour index (SWT.COLOR_*). */
  public void setColor(int swtColor) {
    this.color = new TextColor(swtColor);
  }

  public void setColor(TextColor color) {
    this.color = color;
  }

  public TextColor getColor() {
    return color;
  }

  public void append(String s) {
    // Empty strings add no run, so no run has length 0; applyTo would otherwise pass an end before
    // its start.
    if (s == null || s.isEmpty()) {
      return;
    }
    // The run takes the style flags set at this moment. Later setter calls affect only later
    // appends.
    runs.add(new Run(text.length(), s.length(), bold, italic, underline, color));
    text.append(s);
  }

  /** Appends in the given colour, then restores the current colour. */
  public void append(String s, int swtColor) {
    TextColor old = color;
    setColor(swtColor);
    append(s);
    // Restored directly rather than through setColor, so a null previous colour stays null.
    color = old;
  }

  /** Appends a label in bold (the "Name: " part of an info row). */
  public void appendLabel(String label) {
    // Only bold is forced. Italic, underline and colour stay as currently set.
    boolean old = bold;
    bold = true;
    append(label);
    bold = old;
  }

  public void appendValue(String value) {
    append(value);
  }

  public int getLength() {
    return text.length();
  }

  public String getText() {
    return text.toString();
  }

  @Override
  public String toString() {
    return getText();
  }

  /** Style ranges for a {@code StyledText} widget. */
  public StyleRange[] getStyleRanges(Display display) {
    List<StyleRange> result = new ArrayList<>();
    for (Run run : runs) {
      StyleRange range = new StyleRange();
      range.start = run.start;
      range.length = run.length;
      // Flags combine: a run both bold and italic gets SWT.BOLD | SWT.ITALIC.
      range.fontStyle = (run.bold ? SWT.BOLD : 0) | (run.italic ? SWT.ITALIC : 0);
      range.underline = run.underline;
      if (run.color != null) {
        range.foreground = run.color.toColor(display);
      }
      result.add(range);
    }
    return result.toArray(new StyleRange[0]);
  }

  /**
   * Sets text and styles on the layout; bold and italic runs use the given fonts (any may be null to keep the
   * layout's font).
   */
  public void applyTo(TextLayout layout, Display display, Font boldFont, Font italicFont) {
    layout.setText(getText());
    for (Run run : runs) {
      // Bold wins over italic: a run with both uses boldFont only.
      Font font = run.bold ? boldFont : run.italic ? italicFont : null;
      TextStyle style = new TextStyle(font, run.color != null ? run.color.toColor(display) : null, null);
      style.underline = run.underline;
      // setStyle takes an inclusive end. Start 5 and length 3 style offsets 5 to 7.
      layout.setStyle(style, run.start, run.start + run.length - 1);
    }
  }

  private static final class Run {
    final int start;
    final int length;
    final boolean bold;
    final boolean italic;
    final boolean underline;
    final TextColor color;

    Run(int start, int length, boolean bold, boolean italic, boolean underline, TextColor color) {
      this.start = start;
      this.length = length;
      this.bold = bold;
      this.italic = italic;
      this.underline = underline;
      this.color = color;
    }
  }
}
