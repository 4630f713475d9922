/*
 * Hands out the text font from the JFace font registry, used where editors show text.
 */
package norterex;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;
import org.jetbrains.annotations.NotNull;

public final class EditorSettings {
  @NotNull
  public Font getTextFont() {
    return JFaceResources.getTextFont();
  }
}
