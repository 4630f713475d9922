/*
 * Builds the shell's main menu in a fixed order: the frame's open action with the main icon, a
 * separator, items for the owner's primary and secondary actions using the GUI defaults, another
 * separator, and the exit item.
 */
package norterex;

import com.syntevo.common.gui.Creator;
import com.syntevo.common.gui.GuiUtils;
import com.syntevo.common.gui.MenuBuilder;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

class MainMenuFactory implements Creator<Shell, Menu> {

  final AppController owner;

  MainMenuFactory(AppController owner) {
    this.owner = owner;
  }

  @Override
  @NotNull
  public Menu createMenu(@NotNull Shell shell) {
    ActionFactory actionFactory = owner.services.getGui().getActionFactory();
    MenuBuilder builder = new MenuBuilder(false, shell);

    builder.addItem(actionFactory.createActionItem(owner.getFrame().getOpenAction(), Icons.MAIN_ICON));
    builder.addSeparator();

    // Primary actions are expanded as group items and secondary ones as list items, so the two
    // sets go through different helpers.
    builder.add(ActionGroupItems.createItems(owner.primaryActions, GuiUtils.getInstance().getDefaults()));
    builder.add(ActionListItems.createListItems(owner.secondaryActions, GuiUtils.getInstance().getDefaults()));
    builder.addSeparator();

    JAction exitAction = owner.exitAction;
    builder.add(ActionItem.createItem(exitAction.getAction(), "Exit NorteRex/Hg", "Exit NorteRex/Hg."));

    return builder.build();
  }

}
