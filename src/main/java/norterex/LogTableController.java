package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Fills a log table from its model through the current filter, and refills it when the filter changes.
 */
public final class LogTableController {
  private final LogViewModel model;
  private final FilterHolder filterHolder;
  private final LogTableView view;
  private final BaseAction sortAction;

  public LogTableController(@NotNull LogViewModel model, @NotNull LogSettings settings, @NotNull FilterHolder filterHolder,
                            @NotNull LogTableView view) {
    this.model = model;
    this.filterHolder = filterHolder;
    this.view = view;
    this.sortAction = new BaseAction() {
      @Override
      protected void execute() {
        reloadItems();
      }
    };
    // Every filter change reloads; the sort action runs the same reload.
    filterHolder.addChangeListener(source -> reloadItems());
  }

  public BaseAction getSortAction() {
    return sortAction;
  }

  /**
   * Shows the model's rows that pass the filter.
   */
  public void reloadItems() {
    // Once the table is disposed, filter changes and sorting do nothing.
    if (view.isDisposed()) {
      return;
    }
    view.setItems(model.filterItems(filterHolder.getFilterSettings().getQuery()));
  }
}
