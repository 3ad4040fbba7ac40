package ir.melvono.baham.tools;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Item click and long-click listeners for a RecyclerView: each row that gets attached is given
 * click handlers that report the row's adapter position.
 */
public class RecyclerClickSupport {
    private static final Map<RecyclerView, RecyclerClickSupport> attached = new WeakHashMap<>();

    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    private final View.OnClickListener onClickListener = v -> {
        if (onItemClickListener != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            onItemClickListener.onItemClicked(recyclerView, holder.getAdapterPosition(), v);
        }
    };

    private final View.OnLongClickListener onLongClickListener = v -> {
        if (onItemLongClickListener != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            return onItemLongClickListener.onItemLongClicked(recyclerView, holder.getAdapterPosition(), v);
        }
        return false;
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
            if (onItemClickListener != null) view.setOnClickListener(onClickListener);
            if (onItemLongClickListener != null) view.setOnLongClickListener(onLongClickListener);
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {
        }
    };

    private RecyclerClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    /** The support of this list, made on first use. */
    public static RecyclerClickSupport addTo(RecyclerView view) {
        RecyclerClickSupport support = attached.get(view);
        if (support == null) {
            support = new RecyclerClickSupport(view);
            attached.put(view, support);
        }
        return support;
    }

    public static RecyclerClickSupport removeFrom(RecyclerView view) {
        RecyclerClickSupport support = attached.remove(view);
        if (support != null) view.removeOnChildAttachStateChangeListener(support.attachListener);
        return support;
    }

    public RecyclerClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        if (listener != null) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) recyclerView.getChildAt(i).setOnClickListener(onClickListener);
        }
        return this;
    }

    public RecyclerClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        if (listener != null) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) recyclerView.getChildAt(i).setOnLongClickListener(onLongClickListener);
        }
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }
}
