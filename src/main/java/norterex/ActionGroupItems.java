package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.syntevo.common.gui.GuiUtils;
import com.syntevo.common.gui.MenuBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * Menu items for groups of actions: the groups follow one another split by separators; empty
 * groups leave no trace.
 */
final class ActionGroupItems implements Consumer<MenuBuilder> {

  private final List<List<ActionItem>> groups;

  private ActionGroupItems(List<List<ActionItem>> groups) {
    this.groups = groups;
  }

  /**
   * The groups are copied now, so later changes to the lists do not change this menu.
   */
  @NotNull
  static ActionGroupItems createItems(@NotNull List<List<JAction>> groups, @NotNull GuiUtils.Defaults defaults) {
    // The items are built now, so whether images show is fixed by the defaults at this moment.
    final List<List<ActionItem>> items = new ArrayList<>();
    for (List<JAction> group : groups) {
      final List<ActionItem> groupItems = new ArrayList<>();
      for (JAction action : group) {
        groupItems.add(ActionItem.createItem(action, defaults.isShowMenuImages()));
      }
      items.add(groupItems);
    }
    return new ActionGroupItems(items);
  }

  @Override
  public void accept(@NotNull MenuBuilder builder) {
    for (List<ActionItem> group : groups) {
      // Empty groups add no separator, so they leave no trace.
      if (group.isEmpty()) {
        continue;
      }
      // A separator goes before each nonempty group, the first one included.
      builder.addSeparator();
      for (ActionItem item : group) {
        builder.add(item);
      }
    }
  }
}
