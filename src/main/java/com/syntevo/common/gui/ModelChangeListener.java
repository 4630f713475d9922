package com.syntevo.common.gui;

/**
 * A {@link Listener} of model changes (e.g. a view model that reloaded).
 */
public interface ModelChangeListener extends Listener {
}
