package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.syntevo.common.gui.GuiThread;
import com.syntevo.common.gui.Listener;
import com.syntevo.common.gui.ListenerSupport;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for view models which load log items in the background and move the view to a pending
 * selection once a matching item has been loaded.
 */
public abstract class AbstractViewModel {

  @NotNull
  private final DataSourceAdapter dataSource;

  @NotNull
  private final ViewSettings settings;

  @NotNull
  private final LogSelectionCache selector;

  @NotNull
  private final ListenerSupport listeners;

  int requestCounter;

  int completedCounter;

  SelectionModel selection;

  @Nullable
  private Set selectedItems;
  private boolean keepSelection;

  LogViewModel view;

  int eventCount;

  long lastEventTime;

  protected abstract boolean isStopped();

  protected abstract void doRefresh();

  /**
   * Creates a load request for the given selections.
   *
   * @param selections the selections to load
   * @return the request
   */
  protected abstract ContinuousLogLoader createRequest(Set selections);

  /**
   * Publishes the given data and marks all requests issued so far as completed.
   *
   * @param newTreeNode the data to publish
   */
  protected final void publish(TreeNode newTreeNode) {
    synchronized (this) {
      // Every request issued up to now counts as done, which lets DebouncedTrigger submit a new
      // one.
      completedCounter = requestCounter;
    }
    dataSource.publish(newTreeNode);
  }

  /**
   * Creates a view model.
   *
   * @param settings    the view settings
   * @param selector    the selection state
   * @param taskQueue   the task queue used for background loading of log data
   */
  protected AbstractViewModel(@NotNull ViewSettings settings, @NotNull LogSelectionCache selector, @NotNull TaskQueue taskQueue) {
    listeners = new ListenerSupport();

    this.settings = settings;
    this.selector = selector;

    dataSource = new DataSourceAdapter(taskQueue);
  }

  public final void setView(LogViewModel view) {
    this.view = view;
  }

  /**
   * Subscribes to refresh events.
   *
   * @param listener the listener to subscribe
   */
  public final void addListener(@NotNull Listener listener) {
    listeners.add(listener);
  }

  public final void refresh() {
    doRefresh();
    listeners.fire(this);
  }

  /**
   * @return true if the view has no item beyond the prefetch range
   */
  public final boolean isComplete() {
    return peekNext() == null;
  }

  final void showLoading() {
    GuiThread.asyncExec(new ViewRefreshTask(this));
  }

  final void hideLoading(int completed) {
    synchronized (this) {
      // Math.max keeps completedCounter from moving back when results arrive out of order.
      completedCounter = Math.max(completed, completedCounter);
    }
    GuiThread.asyncExec(new ViewCancelTask(this));
  }

  final void finishLoad(boolean refresh) {
    if (refresh) {
      refresh();
    }
    tryApplySelection();
  }

  public final boolean shouldSkip(LogRow first) {
    ++eventCount;
    long time = System.currentTimeMillis();

    // few events within a short time span: answer without asking the UI thread
    if (eventCount < 500 && time < lastEventTime + 500L) {
      return true;
    }

    return GuiThread.invokeAndWait(new PendingLoadCheck(this, first));
  }

  @NotNull
  public LoadListener createLoadListener() {
    return new ViewLoadListener(this);
  }

  public final void requestLoad() {
    ContinuousLogLoader req = createRequest(selection != null ? Collections.singleton(selection) : Collections.emptySet());
    synchronized (this) {
      // Each request carries its sequence number so that a completed load can report which
      // requests it covers.
      req.setPreviousState(++requestCounter);
    }
    dataSource.submit(req);
  }

  public final Trigger createLoadTrigger() {
    return new DebouncedTrigger(this);
  }

  /**
   * Sets a new selection target and loads more data if no matching item is available yet.
   *
   * @param select      the selection to move to
   * @param newSelected the items to add to the current selection if the target is not visible
   * @param keepSelection whether the target joins the view's current selection instead of replacing it
   */
  public void setSelection(@NotNull SelectionModel select, @NotNull Set newSelected, boolean keepSelection) {
    // Must be called on the UI thread; the selection fields are not synchronized.
    Checks.check(GuiThread.isGuiThread());

    selection = select;
    selectedItems = new HashSet(newSelected);
    this.keepSelection = keepSelection;

    if (tryApplySelection()) {
      return;
    }

    requestLoad();
  }

  public final void cancel() {
    dataSource.cancel();
  }

  /**
   * Applies the current selection if possible.
   *
   * @return true if the selection was applied or there is none pending
   */
  final boolean tryApplySelection() {
    // A null selection means nothing is pending, which counts as success.
    if (selection == null) {
      return true;
    }

    ResultCollector resultCollector = new ResultCollector(this);
    OptionalResult result = (OptionalResult)settings.collect(resultCollector);
    LogRow target = (LogRow)result.get();

    if (target == null) {
      return false;
    }

    // the target is not among the visible items: extend the selection by the pending items
    Set interestingPaths = selector.resolveSet(settings.getLogContext());
    // The extra items are merged into the current selection only once, after which selectedItems
    // is null.
    if (!(((List)settings.collect(new ListCollector(this, interestingPaths))).contains(target)) && selectedItems != null) {
      SelectionSet old = selector.getSelection();
      SelectionSet newSel = SelectionSet.of(CollectionUtils.concat(new Collection[]{old.getItems(), selectedItems}));
      selector.setSelection(newSel);
      selectedItems = null;
    }

    // Applying the selection clears the pending state, and keepSelection holds only for this one
    // replacement.
    for (LogItem item : (List<LogItem>)view.getItems()) {
      if (Compare.equal(item.getKey(), selection)) {
        selection = null;
        selectedItems = null;
        view.replaceItem(item, keepSelection);
        keepSelection = false;
        return true;
      }
    }

    return false;
  }

  ListItem peekNext() {
    // Looks 110 entries past the view's count; e.g. a count of 50 checks index 160, and the view
    // counts as complete if it has no item there.
    int targetIdx = view.getCount() + 10 + 100;
    List items = view.getItems();
    return targetIdx < items.size() ? (ListItem)items.get(targetIdx) : null;
  }
}
