// Stand-in for the maker's framework: list adapter with a given row count; each row is inflated from
// layoutId and its holder's View fields are bound to ids it_<holder TAG>_<rest>.
package com.rwq.jack.Android;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class KingAdapter extends BaseAdapter {
    private int count;
    private final int layoutId;

    public KingAdapter(int count, int layoutId) {
        this.count = count;
        this.layoutId = layoutId;
    }

    public abstract Object newHolder();

    public abstract void padData(int position, Object holder);

    public void notifyDataSetChanged(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Object holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = newHolder();
            KingActivity.bind(holder, Object.class, view, "it_", null);
            view.setTag(holder);
        } else holder = view.getTag();
        padData(position, holder);
        return view;
    }
}
