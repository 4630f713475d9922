package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.syntevo.common.gui.GuiUtils;
import com.syntevo.common.gui.MenuBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * Menu items for a flat list of actions, in list order.
 */
final class ActionListItems implements Consumer<MenuBuilder> {

  private final List<ActionItem> items;

  private ActionListItems(List<ActionItem> items) {
    this.items = items;
  }

  /**
   * The list is copied now, so later changes to it do not change this menu.
   */
  @NotNull
  static ActionListItems createListItems(@NotNull List<JAction> actions, @NotNull GuiUtils.Defaults defaults) {
    // Whether images show is fixed by the defaults at this moment.
    final List<ActionItem> items = new ArrayList<>();
    for (JAction action : actions) {
      items.add(ActionItem.createItem(action, defaults.isShowMenuImages()));
    }
    return new ActionListItems(items);
  }

  @Override
  public void accept(@NotNull MenuBuilder builder) {
    // Items are added in list order, with no separators between them.
    for (ActionItem item : items) {
      builder.add(item);
    }
  }
}
