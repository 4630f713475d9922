/*
 * Entry chooser that labels each item with its remote's name and location; getLabel casts, so
 * every item must be a RemoteEntry.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

final class RemoteEntryList extends EntryChooser {
  RemoteEntryList(String title, Composite parent) {
    super(title, parent);
  }

  protected String labelFor(@NotNull RemoteEntry entry) {
    return entry.getDescription();
  }

  @Override
  protected String getLabel(Object object) {
    return labelFor((RemoteEntry)object);
  }
}
