/*
 * On a non-null selection model change, applies it to the view model with an empty set and false;
 * null changes are ignored.
 */
package norterex;

import java.util.Collections;

class RefreshHandler implements ViewModelState {
    final AbstractViewModel this_;

    RefreshHandler(AbstractViewModel this_) {
        this.this_ = this_;
    }

    @Override
    public void onChange(SelectionModel filter) {
        if (filter == null) {
            return;
        }
        this_.setSelection(filter, Collections.emptySet(), false);
    }
}
