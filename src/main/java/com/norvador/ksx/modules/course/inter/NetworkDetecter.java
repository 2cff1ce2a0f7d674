/*
 * Callback contract reporting no-data, empty and no-server states, banner refresh and
 * connectivity.
 */
package com.norvador.ksx.modules.course.inter;

public interface NetworkDetecter {
    void notifyNodata(boolean nodata);

    void notifyEmpty(boolean empty);

    void notifyNoServer(boolean noserver);

    void RefreshBanner();

    boolean isNetConntected();
}
