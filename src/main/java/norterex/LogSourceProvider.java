/*
 * Gives the ref panel's activate action the changes view's current selection state as its value.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LogSourceProvider implements ActionSource {

    final HgLogPage page;

    LogSourceProvider(final HgLogPage page) {
        this.page = page;
    }

    @NotNull
    public Object getValue() {
        return page.changesView.getSelectionState();
    }

}
