// Stand-in for the support library's RecyclerView: hands on to android.widget.ListView, showing
// the adapter's holders through a BaseAdapter. Rows keep their own click listeners.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class RecyclerView extends ListView {

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The platform list shows one vertical column, the layout the callers ask for. */
    public void setLayoutManager(Object layoutManager) {
    }

    public void setAdapter(Adapter<?> adapter) {
        Rows rows = new Rows(adapter);
        adapter.rows = rows;
        super.setAdapter(rows);
        adapter.onAttachedToRecyclerView(this);
    }

    public static abstract class Adapter<VH extends ViewHolder> {

        private BaseAdapter rows;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        /** Called once the adapter is attached to a view. */
        public void onAttachedToRecyclerView(RecyclerView view) {
        }

        /** The data changed: the list shows it again. */
        public final void notifyDataSetChanged() {
            if (rows != null) {
                rows.notifyDataSetChanged();
            }
        }
    }

    public static abstract class ViewHolder {

        public final View itemView;
        private int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The position this holder was last bound to, or -1. */
        public final int getAdapterPosition() {
            return position;
        }
    }

    private static class Rows extends BaseAdapter {

        private final Adapter<ViewHolder> adapter;

        @SuppressWarnings("unchecked")
        Rows(Adapter<?> adapter) {
            this.adapter = (Adapter<ViewHolder>) adapter;
        }

        @Override
        public int getCount() {
            return adapter.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = convertView != null ? (ViewHolder) convertView.getTag()
                    : adapter.onCreateViewHolder(parent, 0);
            holder.itemView.setTag(holder);
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }
}
