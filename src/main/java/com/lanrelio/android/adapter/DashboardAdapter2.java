/*
 * Shows one chapter row per element of a raw list of Gson-parsed maps, taking each caption from
 * the map's "name" entry. Each row also gets a background chosen from four images in turn. The
 * image view is both the click target for the shared listener and the holder of the row position
 * as its tag.
 */
package com.lanrelio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.internal.LinkedTreeMap;
import com.lanrelio.android.R;

import java.util.List;

public class DashboardAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    View.OnClickListener clickListner;
    List subjectList;
    /**
     * Backgrounds cycled by position in onBindViewHolder, so adding entries lengthens the cycle.
     */
    int[] drawbleList = {R.drawable.app_p3_chapter11,R.drawable.app_p3_chapter22,R.drawable.app_p3_chapter33,R.drawable.app_p3_chapter44};

    public DashboardAdapter2(Context context, List subjectList, View.OnClickListener clickListner) {
        this.context = context;
        this.clickListner = clickListner;
        this.subjectList=subjectList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard2, parent, false);
        return new DashboardHolder(itemView, clickListner);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DashboardHolder) {
            DashboardHolder viewHolder = (DashboardHolder) holder;
            // The backgrounds repeat in turn, so with four of them position 5 uses the second.
            int drawbleindex = position % drawbleList.length;
            viewHolder.itemImage.setBackgroundResource(drawbleList[drawbleindex]);
            // The position is tagged on the image because that view, not the whole row, carries
            // the click listener.
            viewHolder.itemImage.setTag(position);
            // Each element must be a LinkedTreeMap, the map type Gson builds for JSON objects
            // parsed without a target class; any other element throws ClassCastException here, as
            // does a non-String "name".
            LinkedTreeMap subjectBasedonClass = (LinkedTreeMap) subjectList.get(position);
            viewHolder.chapterName.setText((String)subjectBasedonClass.get("name"));

        }

    }


    @Override
    public int getItemCount() {
        return subjectList.size();
    }


    public class DashboardHolder extends RecyclerView.ViewHolder {
        private ImageView itemImage;
        private TextView chapterName;

        public DashboardHolder(@NonNull View itemView, View.OnClickListener clickListner) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.itemImage);
            // Only taps on the image reach the listener; taps elsewhere in the row do not.
            itemImage.setOnClickListener(clickListner);
            chapterName = itemView.findViewById(R.id.chapterName);
        }
    }
}
