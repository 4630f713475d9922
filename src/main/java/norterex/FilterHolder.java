package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.syntevo.common.gui.ModelChangeListener;
import org.jetbrains.annotations.NotNull;

/**
 * Holds the filter of a log table and tells listeners when it changes or is to be applied again.
 */
public final class FilterHolder {
  /**
   * Copy-on-write: listeners notified in refilter() may add listeners without breaking the loop.
   */
  private final List<ModelChangeListener> listeners = new CopyOnWriteArrayList<>();
  /**
   * Starts with no query, never with null.
   */
  private FilterSettings filterSettings = FilterSettings.NONE;

  @NotNull
  public FilterSettings getFilterSettings() {
    return filterSettings;
  }

  /**
   * Listeners are told even when the new settings are the same as the old.
   */
  public void setFilterSettings(@NotNull FilterSettings filterSettings) {
    this.filterSettings = filterSettings;
    refilter();
  }

  public void addChangeListener(@NotNull ModelChangeListener listener) {
    listeners.add(listener);
  }

  /**
   * Tells every listener, in the order they were added, that the filter is to be applied again.
   */
  public void refilter() {
    for (ModelChangeListener listener : listeners) {
      listener.onChange(this);
    }
  }
}
