/*
 * Spinner adapter over a list that inflates the given layout anew for both the closed view and the
 * drop-down rows.
 */
package com.lanrelio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class ClassSPinnerAdapter  extends ArrayAdapter<String> {
    private final Context mContext;
    private final List items;
    private final int mResource;
    private final LayoutInflater mInflater;

    public ClassSPinnerAdapter(Context context, int resource, List objects) {
        // The text view id 0 does not matter here, because both view methods are overridden and
        // never call the parent binding.
        super(context, resource, 0, objects);

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        items = objects;
    }

        @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return createItemView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return createItemView(position, convertView, parent);
    }

    /**
     * Inflates a fresh view on every call and ignores convertView and position, so no item data is
     * written into it. Passing false leaves it to the spinner to attach the view.
     */
    private View createItemView(int position, View convertView, ViewGroup parent){
        final View view = mInflater.inflate(mResource, parent, false);

        return view;
    }
}
