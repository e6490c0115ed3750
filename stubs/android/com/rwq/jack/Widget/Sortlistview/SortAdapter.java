// Stand-in for the framework's SortAdapter: rows of SortModel (built in code) with a letter header on the first row
// of each section; getPositionForSection finds a letter's first row (-1 when none).
package com.rwq.jack.Widget.Sortlistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class SortAdapter extends BaseAdapter {
    private final Context context;
    private final List<SortModel> list;

    public SortAdapter(Context context, List<SortModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().toUpperCase().charAt(0);
    }

    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) if (getSectionForPosition(i) == section) return i;
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout root = (LinearLayout) convertView;
        if (root == null) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            TextView letter = new TextView(context);
            letter.setBackgroundColor(0xffeeeeee);
            letter.setPadding((int) (15 * d), (int) (4 * d), 0, (int) (4 * d));
            root.addView(letter);
            LinearLayout row = new LinearLayout(context);
            row.setPadding((int) (15 * d), (int) (12 * d), 0, (int) (12 * d));
            row.addView(new ImageView(context), new LinearLayout.LayoutParams((int) (30 * d), (int) (30 * d)));
            TextView name = new TextView(context);
            name.setPadding((int) (10 * d), 0, 0, 0);
            row.addView(name);
            root.addView(row);
        }
        SortModel model = list.get(position);
        TextView letter = (TextView) root.getChildAt(0);
        letter.setText(model.getSortLetters());
        letter.setVisibility(position == getPositionForSection(getSectionForPosition(position)) ? View.VISIBLE : View.GONE);
        LinearLayout row = (LinearLayout) root.getChildAt(1);
        ImageView image = (ImageView) row.getChildAt(0);
        image.setVisibility(model.getImage() == null ? View.GONE : View.VISIBLE);
        if (model.getImage() != null) Glide.with(context).load(model.getImage()).into(image);
        ((TextView) row.getChildAt(1)).setText(model.getName());
        return root;
    }
}
