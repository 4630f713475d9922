package com.syntevo.common.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fills one SWT menu from top to bottom. Separators are only placed between items: a separator
 * asked for at the start, at the end or twice in a row is dropped, so empty action groups leave no
 * gaps. Item enablement is refreshed each time the menu is shown.
 */
public final class MenuBuilder {

  private final Menu menu;
  private final List<Enablement> enablement = new ArrayList<>();
  /**
   * Set by addSeparator and acted on only when the next item is added.
   */
  private boolean separatorPending;

  /**
   * @param bar true for the menu bar of the shell, false for a drop-down menu owned by the shell
   */
  public MenuBuilder(boolean bar, @NotNull Shell shell) {
    this(bar, new Menu(shell, bar ? SWT.BAR : SWT.DROP_DOWN));
  }

  /**
   * Fills the given menu.
   */
  public MenuBuilder(boolean bar, @NotNull Menu menu) {
    // The bar flag is not used here, because the given menu already has its style.
    this.menu = menu;
    // Enablement is asked again on every Show, so items follow state that changed after building.
    menu.addListener(SWT.Show, event -> refreshEnablement());
  }

  /**
   * Adds an item that runs the action; enabled as the action is.
   */
  public void add(@NotNull norterex.UiAction action) {
    // update runs before isEnabled, so the action recomputes its state each time the menu shows.
    addPush(action.getLabel(), action.getDescription(), action.getIcon(), action::execute, () -> {
      action.update();
      return action.isEnabled();
    });
  }

  /**
   * The same as build.
   */
  public void finish() {
    build();
  }

  /**
   * Adds one contribution, e.g. a single action item.
   */
  public void addItem(@NotNull Consumer<? super MenuBuilder> item) {
    item.accept(this);
  }

  /**
   * Adds a contribution: one item, or a list or groups of items.
   */
  public void add(@NotNull Consumer<? super MenuBuilder> items) {
    items.accept(this);
  }

  public void addSeparator() {
    // Only marks a separator as wanted; a second call before the next item adds nothing.
    separatorPending = true;
  }

  /**
   * Adds a push item that runs the action when selected.
   *
   * @param enabled asked each time the menu is shown; null means always enabled
   */
  @NotNull
  public MenuItem addPush(@NotNull String text, @Nullable String toolTip, @Nullable Image image,
                          @NotNull Runnable action, @Nullable BooleanSupplier enabled) {
    // Runs before the item is created, so the separator lands above it.
    flushSeparator();
    final MenuItem item = new MenuItem(menu, SWT.PUSH);
    item.setText(text);
    if (toolTip != null) {
      item.setToolTipText(toolTip);
    }
    // A disposed image is skipped, because setting it would throw.
    if (image != null && !image.isDisposed()) {
      item.setImage(image);
    }
    item.addListener(SWT.Selection, event -> action.run());
    if (enabled != null) {
      // Set once now, so the state is right even before the first Show event.
      item.setEnabled(enabled.getAsBoolean());
      enablement.add(new Enablement(item, enabled));
    }
    return item;
  }

  /**
   * Ends building; a trailing separator is dropped.
   */
  @NotNull
  public Menu build() {
    // Clearing the flag is what drops a trailing separator, since none was created for it yet.
    separatorPending = false;
    return menu;
  }

  private void flushSeparator() {
    // getItemCount also counts items that were in the menu before this builder, so a separator can
    // follow those.
    if (separatorPending && menu.getItemCount() > 0) {
      new MenuItem(menu, SWT.SEPARATOR);
    }
    separatorPending = false;
  }

  private void refreshEnablement() {
    for (Enablement entry : enablement) {
      // Items disposed since building are skipped but stay in the list.
      if (!entry.item().isDisposed()) {
        entry.item().setEnabled(entry.enabled().getAsBoolean());
      }
    }
  }

  private record Enablement(MenuItem item, BooleanSupplier enabled) {
  }
}
