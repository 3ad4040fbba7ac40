/*
 * Declares callbacks for reporting list changes to an adapter: single-item and ranged inserts,
 * removals and changes, optionally with a payload, a full data reset, and a DiffUtil result to
 * apply.
 */
package adapter;

import androidx.recyclerview.widget.DiffUtil;

public interface AdapterUpdates {
    void onItemRemoved(int position);

    void onInserted(int positionStart, int itemCount);

    void onRemoved(int positionStart, int itemCount);

    void onItemInserted(int position);

    void onRangeChanged(int positionStart, int itemCount);

    void onItemChanged(int position, Object payload);

    void onRangeChanged(int positionStart, int itemCount, Object payload);

    void onPositionChanged(int position);

    void onDataChanged();

    void setObserver(DiffUtil.DiffResult observer);

}
