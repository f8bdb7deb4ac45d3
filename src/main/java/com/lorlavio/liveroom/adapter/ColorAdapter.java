/*
 * Turns a list of "#RRGGBB" strings into round swatches for a grid. setColors and setSelectIndex
 * store their value and then call notifyDataSetChanged, so the grid asks getView again. Each
 * getView call builds a fresh oval drawable from the colour at that position and from whether the
 * position equals selectIndex.
 */
package com.lorlavio.liveroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The whiteboard's pen colours ("#RRGGBB") as round swatches for a GridView; the selected one has a
 * thick dark ring, the others a thin grey one, so that white shows too.
 */
public class ColorAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Empty until setColors is called, so the grid shows no swatches. setColors keeps the caller's
     * list itself, not a copy.
     */
    private List<String> colors = new ArrayList<>();
    /**
     * Starts at 0, so the first swatch is marked until another index is set; an index outside the
     * list marks none.
     */
    private int selectIndex;

    public ColorAdapter(Context context) {
        this.context = context;
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View swatch = convertView != null ? convertView : new View(context);
        float density = context.getResources().getDisplayMetrics().density;
        // The swatch is 28 dp square: at density 2.0 that is 56 px, with a 6 px ring when selected
        // and 2 px otherwise.
        swatch.setLayoutParams(new AbsListView.LayoutParams((int) (28 * density), (int) (28 * density)));
        boolean selected = position == selectIndex;
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor(colors.get(position)));
        circle.setStroke((int) ((selected ? 3 : 1) * density), selected ? Color.parseColor("#1565C0") : Color.GRAY);
        swatch.setBackground(circle);
        swatch.setSelected(selected);
        return swatch;
    }
}
