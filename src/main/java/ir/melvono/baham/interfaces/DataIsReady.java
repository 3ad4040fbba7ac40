package ir.melvono.baham.interfaces;

import ir.melvono.baham.enums.PVActiveTab;

/**
 * A tab of the private-messages pager reports its loaded list and that it became visible.
 */
public interface DataIsReady {
    void onResult(Object value, PVActiveTab activeTab);

    void onVisibleTab(PVActiveTab tab);
}
