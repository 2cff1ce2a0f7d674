package com.norvador.ksx.modules.course.helper;

/**
 * The states a course list shows besides its rows. Each show method takes a flag, so one call both
 * shows and clears that state.
 */
public interface CourseListStateHelper {

    void reset();

    boolean isNetworkAvailable();

    void showNoNetwork(boolean show);

    void showServerError(boolean show);

    void showEmpty(boolean show);
}
