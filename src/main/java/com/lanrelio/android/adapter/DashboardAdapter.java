/*
 * Shows one row per SubjectBasedonClass, choosing each row's image from the subject name and its
 * caption from the subject code, and marks one row as focused for D-pad navigation. focussedPos is
 * the shared state that ties the methods together. onBindViewHolder reads it to show or hide the
 * highlight, and setFocussedPosition moves it on UP and DOWN keys. On any other key
 * setFocussedPosition uses it to launch chapter details, and notify clamps it when the list is
 * replaced. Every row uses the one click listener passed in and is told apart by the position tag
 * on its parentConstraint.
 */
package com.lanrelio.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrelio.android.R;
import com.lanrelio.android.response.SubjectBasedonClass;
import com.lanrelio.android.ui.ChapterDetailsACtivity;

import java.util.Calendar;
import java.util.List;

public class DashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    View.OnClickListener clickListner;
    List<SubjectBasedonClass> subjectList;
    int[] drawbleList;
    /**
     * Index of the highlighted row, starting at the first row and kept within 0..size-1 by notify
     * and setFocussedPosition.
     */
    int focussedPos = 0;

    public DashboardAdapter(Context context,int[] drawbleList, View.OnClickListener clickListner, List<SubjectBasedonClass> subjectList) {
        this.context = context;
        this.drawbleList = drawbleList;
        this.clickListner = clickListner;
        this.subjectList=subjectList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard, parent, false);
        return new DashboardHolder(itemView, clickListner);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DashboardHolder) {
            Log.d("focussedPosfocussedPos", focussedPos+"");
            DashboardHolder viewHolder = (DashboardHolder) holder;
            SubjectBasedonClass subjectBasedonClass = subjectList.get(position);
            // SCIENCE and MATHS must match exactly, while Dream ignores case, so any other name,
            // including a lowercase "science", falls through to the English image.
            if (subjectBasedonClass.getSubjectName().getName().equals("SCIENCE")) {
                viewHolder.itemImage.setBackgroundResource(R.drawable.app_p2_science);
            }
            else if (subjectBasedonClass.getSubjectName().getName().equals("MATHS")) {
                viewHolder.itemImage.setBackgroundResource(R.drawable.app_p2_math);

            }  else if (subjectBasedonClass.getSubjectName().getName().equalsIgnoreCase("Dream")) {
                viewHolder.itemImage.setBackgroundResource(R.drawable.dream);
            } else {
                viewHolder.itemImage.setBackgroundResource(R.drawable.app_p2_english);
            }
            // The caption comes from the subject code, not from the name that picked the image.
            viewHolder.subjectName.setText(subjectList.get(position).getSubjectName().getCode());

                // Holders are recycled, so both branches are needed: without the GONE case a
                // reused view would keep the highlight of the row it showed before.
                if (focussedPos == position) {
                    viewHolder.itemImageBcg.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.itemImageBcg.setVisibility(View.GONE);
                }

            // The same listener is attached to every row's parentConstraint, so this tag is the
            // only per-row data it gets to tell rows apart.
            viewHolder.parentConstraint.setTag(position);
        }

    }


    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return subjectList == null ? 0 : subjectList.size();
    }

    /**
     * Swaps in the new list and redraws every row. focussedPos stays, or moves to the last row when
     * the new list is shorter.
     */
    public void notify(List<SubjectBasedonClass> subjectList)
    {
        this.subjectList = subjectList;
        // An empty list gives min(focussedPos, -1) = -1, which the max raises to 0, so focus stays
        // a valid start index once rows arrive.
        focussedPos = Math.max(0, Math.min(focussedPos, subjectList.size() - 1));
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflated layout and wires the shared click listener to the
     * row container.
     */
    class DashboardHolder extends RecyclerView.ViewHolder {
        private ImageView itemImage,itemImageBcg;
        private TextView subjectName;
        private RelativeLayout parentConstraint;

        public DashboardHolder(@NonNull View itemView, View.OnClickListener clickListner) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.itemImage);
            itemImageBcg = itemView.findViewById(R.id.itemImageBcg);
            subjectName = itemView.findViewById(R.id.subjectName);
            parentConstraint = itemView.findViewById(R.id.parentConstraint);
            parentConstraint.setOnClickListener(clickListner);
        }
    }
   public int getFocussedPos(){
        return focussedPos;
   }

    /**
     * Time of the previous setFocussedPosition call, used only to log the gap between key presses.
     */
    Long lastClickedTime=0l;
    /**
     * UP and DOWN keep focussedPos within 0..size-1 and redraw only when it moves. With 3
     * subjects, DOWN at 2 stays at 2. Any other key code opens chapter details for the focused
     * subject, if there is one.
     */
    public void setFocussedPosition(int keCode) {

        Log.d("difffffffffffff", (Calendar.getInstance().getTimeInMillis()-lastClickedTime)+"");
        lastClickedTime=Calendar.getInstance().getTimeInMillis();
        if (keCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (focussedPos != 0) {
                --focussedPos;
                // A full redraw is what updates both the old and the new focused row's highlight.
                notifyDataSetChanged();
            }
        }
        else if (keCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (focussedPos < subjectList.size() - 1) {
                ++focussedPos;
                notifyDataSetChanged();
            }
        }
        else if (focussedPos < subjectList.size()) {
            Log.d("keycodeEnterkeycodeEnter", keCode + "-------" + focussedPos);
            Intent intent = new Intent(context, ChapterDetailsACtivity.class);
            // POS carries the subject id, not the list index, along with the class name and the
            // subject code that the row shows.
            intent.putExtra("POS", subjectList.get(focussedPos).getId());
            intent.putExtra("CLASS_NAME", subjectList.get(focussedPos).getClassName().getName());
            intent.putExtra("SUB_NAME", subjectList.get(focussedPos).getSubjectName().getCode());
            context.startActivity(intent);
        }
    }
}
