package com.calravo.core.view;

/**
 * The view side of a presenter: the screen (or the callback) a presenter reports to.
 */
public interface MvpView {
}
