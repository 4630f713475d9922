package com.syntevo.common.gui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;

/**
 * An RGB value from which a colour can be made; the caller disposes the colour.
 */
public final class ColorDescriptor {
  private final RGB rgb;

  public ColorDescriptor(int red, int green, int blue) {
    // RGB throws for a component outside 0 to 255.
    rgb = new RGB(red, green, blue);
  }

  public RGB getRgb() {
    return rgb;
  }

  @NotNull
  public Color createColor(@NotNull Device device) {
    return new Color(device, rgb);
  }
}
