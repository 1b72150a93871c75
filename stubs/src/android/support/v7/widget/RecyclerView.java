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

    public void setAdapter(a_2<?> adapter) {
        Rows rows = new Rows(adapter);
        adapter.rows = rows;
        super.setAdapter(rows);
        adapter.a(this);
    }

    public static abstract class a_2<VH extends w> {

        private BaseAdapter rows;

        public abstract int a();

        public abstract VH a(ViewGroup parent, int viewType);

        public abstract void a(VH holder, int position);

        /** Called once the adapter is attached to a view. */
        public void a(RecyclerView view) {
        }

        /** The data changed: the list shows it again. */
        public final void c() {
            if (rows != null) {
                rows.notifyDataSetChanged();
            }
        }
    }

    public static abstract class w {

        public final View itemView;
        private int position = -1;

        public w(View itemView) {
            this.itemView = itemView;
        }

        /** The position this holder was last bound to, or -1. */
        public final int e() {
            return position;
        }
    }

    private static class Rows extends BaseAdapter {

        private final a_2<w> adapter;

        @SuppressWarnings("unchecked")
        Rows(a_2<?> adapter) {
            this.adapter = (a_2<w>) adapter;
        }

        @Override
        public int getCount() {
            return adapter.a();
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
            w holder = convertView != null ? (w) convertView.getTag() : adapter.a(parent, 0);
            holder.itemView.setTag(holder);
            holder.position = position;
            adapter.a(holder, position);
            return holder.itemView;
        }
    }
}
