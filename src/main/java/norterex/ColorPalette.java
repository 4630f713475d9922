package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.syntevo.common.gui.ColorDescriptor;
import org.jetbrains.annotations.NotNull;

/**
 * The colours of the log: graph lanes and the groups of related commits after the first.
 */
public final class ColorPalette {
  /**
   * Unmodifiable, since every caller is handed this one shared list.
   */
  private static final List<ColorDescriptor> COLORS = Collections.unmodifiableList(Arrays.asList(
    new ColorDescriptor(0, 100, 200), new ColorDescriptor(200, 60, 40), new ColorDescriptor(40, 150, 60),
    new ColorDescriptor(150, 80, 180), new ColorDescriptor(220, 140, 0), new ColorDescriptor(0, 150, 150),
    new ColorDescriptor(180, 40, 120), new ColorDescriptor(100, 100, 100)));

  private ColorPalette() {
  }

  @NotNull
  public static List<ColorDescriptor> getColors() {
    return COLORS;
  }
}
