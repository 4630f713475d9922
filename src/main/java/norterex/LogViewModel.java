/*
 * Holds the loaded log items and fronts a table view and its controller. Most public methods
 * forward to the view, so init must run before them, and lockModel is valid only before init.
 * reload replaces the items on the GUI thread and carries the selection over by item key.
 * setLoading drives a busy token and posts a notification to the registered refresh listeners,
 * which also fire on the view's own refresh events; filter state lives in the FilterHolder given
 * to init.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.syntevo.common.gui.BusyIndicator;
import com.syntevo.common.gui.BusyToken;
import com.syntevo.common.gui.GuiThread;
import com.syntevo.common.gui.ModelChangeListener;
import com.syntevo.common.gui.StatusLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LogViewModel implements LogModel {

    /**
     * Refresh listeners, called in registration order by notifyListeners.
     */
    private final List listeners = new ArrayList();
    private final LogSettings settings;
    private final BusyIndicator busyIndicator;
    /**
     * Token for the loading state driven by setLoading; init gives the view a separate token from
     * the same indicator.
     */
    private final BusyToken busyToken;
    private List items;
    private FilterHolder filterHolder;
    private LogTableView view;
    private LogTableController controller;
    /**
     * Set by lockModel so that init tells the view to defer updates.
     */
    private boolean deferred;
    /**
     * Written inside setLoading's synchronized block, so StatusTextUpdater reads it under the same
     * monitor.
     */
    boolean loading;

    public static void bindRefresh(
        final LogViewModel model, ViewSettings viewSettings, StatusLabel statusLabel, @Nullable AbstractViewModel
        altRootModel) {
        // The updater runs on every refresh notification of the model and, when an alternative
        // root model is given, on each of that model's change events too.
        final StatusTextUpdater updater = new StatusTextUpdater(model, viewSettings, statusLabel);
        model.addRefreshListener(new RefreshTaskAdapter(updater));
        if (altRootModel != null) {
            altRootModel.addListener(new ReloadOnChangeListener(updater));
        }
    }

    protected LogViewModel(LogSettings settings) {
        this.settings = settings;
        this.busyIndicator = new BusyIndicator();
        this.busyToken = this.busyIndicator.createToken();
    }

    protected abstract boolean matches(LogItem item, LogQuery query, LogSettings settings);

    @NotNull
    public final List filterItems(LogQuery query) {
        // With no items loaded this returns an empty list; with no query it returns the stored
        // list itself, not a copy; otherwise it returns a new list of the matching items in their
        // original order.
        if (this.items == null) {
            return Collections.emptyList();
        } else if (query == null) {
            return this.items;
        } else {
            ArrayList filtered = new ArrayList();
            Iterator iterator = this.items.iterator();

            while (iterator.hasNext()) {
                LogItem item = (LogItem) iterator.next();
                if (this.matches(item, query, this.settings)) {
                    filtered.add(item);
                }
            }

            return filtered;
        }
    }

    @NotNull
    public final List getItems() {
        return this.view.getVisibleItems();
    }

    public final int getCount() {
        return this.view.getItemCount();
    }

    public final LogItem getCurrent() {
        return (LogItem) this.view.getFocusedItem();
    }

    public final List getSelectedItems() {
        return this.view.getSelectedItems();
    }

    public final void select(LogItem item) {
        this.view.select(item);
    }

    public final void deselect(@NotNull LogItem item) {
        this.view.deselect(item);
    }

    public final void selectItems(List items) {
        this.view.selectItems(items);
    }

    public final Control getControl() {
        return this.view.getControl();
    }

    public final void setMenu(Menu menu) {
        this.view.setMenu(menu);
    }

    public final ToolbarModel getToolbarModel() {
        return this.view.getToolbarModel();
    }

    public final void lockModel() {
        // Only valid before init has set the view; init reads the flag.
        Checks.check(this.view == null);
        this.deferred = true;
    }

    public final void setAdapter(ViewAdapter adapter) {
        this.view.setAdapter(adapter);
    }

    public final void addRefreshListener(@NotNull ViewRefreshListener listener) {
        this.listeners.add(listener);
    }

    public final void addFilter(BaseAction action) {
        this.view.addAction(action);
    }

    public final void setFilter(BaseAction action) {
        // Like addFilter, this passes the action to view.addAction.
        this.view.addAction(action);
    }

    public final void refreshView() {
        this.view.refresh();
    }

    public final void repaint() {
        this.view.redraw();
    }

    protected final void init(LogTableView view, FilterHolder filterHolder) {
        // Stores the view and the filter holder that the forwarding methods depend on; the view's
        // refresh events are routed through RefreshAdapter to notifyListeners.
        this.view = view;
        this.filterHolder = filterHolder;
        if (this.deferred) {
            view.deferUpdates();
        }

        view.setBusyToken(this.busyIndicator.createToken());
        view.addViewListener(new RefreshAdapter(this));
    }

    public final void layoutView() {
        // Passes the same 200 by 100 point for both sizes, then installs the busy indicator on the
        // view's widget, so layoutView needs init first.
        this.view.setPreferredSizes(new Point(200, 100), new Point(200, 100));
        this.busyIndicator.install(this.view.getWidget());
    }

    public final LogTableController createController() {
        // getSorter reads this field, so it throws NullPointerException until createController has
        // run; attach lets subclasses configure the new controller before it is returned.
        this.controller = new LogTableController(this, this.settings, this.filterHolder, this.view);
        this.attach(this.controller, this.settings);
        return this.controller;
    }

    protected abstract void attach(LogTableController controller, LogSettings settings);

    public final BaseAction getSorter() {
        return this.controller.getSortAction();
    }

    public final void reload(@NotNull List newItems) {
        // Must run on the GUI thread; the items are copied, so later changes to the caller's list
        // do not affect filterItems.
        Checks.check(GuiThread.isGuiThread());
        this.items = new ArrayList(newItems);
        // Keys are captured before the view is updated, while the selection still refers to the
        // old items.
        Set keys = this.collectKeys();
        // endUpdate is in finally, so the update bracket is closed even if loading the items into
        // the view throws.
        this.view.beginUpdate();

        try {
            // With a controller the items are reloaded through it; without one the new list goes
            // to the view directly.
            if (this.controller != null) {
                this.controller.reloadItems();
            } else {
                this.view.setItems(newItems);
            }
        } finally {
            this.view.endUpdate();
        }

        // Previously selected items are reselected by key; if nothing was selected and the view
        // has rows, the first row is selected instead.
        if (keys.size() > 0) {
            this.selectMatching(keys, newItems);
        } else if (this.view.getRowCount() > 0) {
            this.view.selectFirst();
        }

        this.view.finishReload();
    }

    private Set collectKeys() {
        HashSet keys = new HashSet();
        Iterator iterator = this.view.getSelectedItems().iterator();

        while (iterator.hasNext()) {
            LogItem item = (LogItem) iterator.next();
            keys.add(item.getKey());
        }

        return keys;
    }

    // Reselects the items of the new list whose keys were selected before.
    private void selectMatching(Set keys, List newItems) {
        ArrayList matched = new ArrayList();

        for (Iterator iterator = newItems.iterator(); iterator.hasNext(); ) {
            LogItem item = (LogItem) iterator.next();
            // Removing each key as it matches lets every old key select at most one new item: with
            // keys {A, B} and new items [B, C, B2], where B2 shares B's key, only B is selected.
            if (keys.remove(item.getKey())) {
                matched.add(item);
            }
        }

        this.view.setSelection(matched);
    }

    public final boolean isFrozen() {
        // True once the view is disposed; StatusTextUpdater then skips its update.
        return this.view.isDisposed();
    }

    public final ViewState getSnapshot() {
        return ViewState.of(this.view);
    }

    @NotNull
    public final FilterSettings getSettings() {
        return this.filterHolder.getFilterSettings();
    }

    public final void setSettings(@NotNull FilterSettings filterSettings) {
        this.filterHolder.setFilterSettings(filterSettings);
    }

    public final void setChangeListener(@NotNull ModelChangeListener listener) {
        this.filterHolder.addChangeListener(listener);
    }

    public final void reset() {
        // Refilters through the holder and then redraws; setEnabled does the same after toggling
        // the widget.
        this.filterHolder.refilter();
        this.view.redraw();
    }

    public final void setEnabled(boolean enabled) {
        this.view.getWidget().setEnabled(enabled);
        this.filterHolder.refilter();
        this.view.redraw();
    }

    public final void setLoading(boolean loading) {
        // Only the flag check and update are synchronized; a call that does not change the flag
        // returns without touching the token or notifying listeners.
        synchronized (this) {
            if (this.loading == loading) {
                return;
            }

            this.loading = loading;
        }

        if (loading) {
            this.busyToken.start(3);
        } else {
            this.busyToken.stop();
        }

        // Listeners are notified later, through GuiThread.asyncExec, rather than inside this call.
        GuiThread.asyncExec(new LoadingStateNotifier(this));
    }

    void replaceItem(@NotNull LogItem item, boolean keepSelection) {
        // The replacement item is added to the kept selection, or to an empty one, and the whole
        // set is then applied, so the item ends up selected either way.
        HashSet selection;
        if (keepSelection) {
            selection = new HashSet(this.view.getSelectedItems());
        } else {
            selection = new HashSet();
        }

        selection.add(item);
        this.view.deselect(item);
        this.view.setSelection(selection);
    }

    final void notifyListeners() {
        // Runs each listener's execute in turn; called from RefreshAdapter on view refreshes and
        // from LoadingStateNotifier after the loading flag changes.
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            ViewRefreshListener listener = (ViewRefreshListener) iterator.next();
            listener.execute();
        }
    }

}
