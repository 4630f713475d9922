package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A page of the preferences dialog, listed under its title in the dialog's page tree.
 */
public interface PreferencesPage {
  String getTitle();

  /**
   * Builds the page's widgets under parent and returns their root control.
   */
  @NotNull
  Control createControl(@NotNull Composite parent);
}
