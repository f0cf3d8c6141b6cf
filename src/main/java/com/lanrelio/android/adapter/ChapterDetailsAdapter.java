/*
 * Feeds an expandable list in which each group is a chapter and each child is one of that
 * chapter's resources, reading both straight from chapterList, which the constructor sets and
 * notifyChapterList replaces. Group rows show the chapter name, an image alternating from
 * drawbleList and a lock icon when the chapter is not enabled. Child rows show one container
 * chosen by resource type, plus a download badge that depends on whether a local copy exists.
 * Clicks, and the key-driven setChildCLick, send videos to the hosting ChapterDetailsACtivity and
 * open PDFs or exams by storing the URL in LocalManager and then starting the matching activity.
 * upDown moves a parentPosition cursor within the chapter bounds and redraws the list.
 */
package com.lanrelio.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrelio.android.R;
import com.lanrelio.android.response.ChapterResource;
import com.lanrelio.android.response.ChapterResourceDetails;
import com.lanrelio.android.ui.ChapterDetailsACtivity;
import com.lanrelio.android.ui.PdfviewerActivity;
import com.lanrelio.android.ui.ShortExamNewActivity;
import com.lanrelio.android.util.LocalManager;
import com.lanrelio.android.util.UiUtil;

import java.io.File;
import java.util.List;

public class ChapterDetailsAdapter extends BaseExpandableListAdapter {
    private Context _context;
    /**
     * Cursor moved one step at a time by upDown; it only changes while it stays between 0 and
     * chapterList.size()-1.
     */
    int parentPosition = 0;
    int focussedParentPos = 0;
    String[] odiaNumberList = {"୧", "୨", "୩", "୪", "୫", "୬", " ୭", "୮", "୯", "୧୦", "୧୧", "୧୨", "୧୩", "୧୪", "୧୫",
            "୧୬", "୧୭", "୧୮", "୧୯", "୨୦", "୨୧", "୨୨", "୨୩", "୨୪", "୨୫", "୨୬", "୨୭", "୨୮", "୨୯", "୩୦", "୨୧", "୨୧", "୨୧", "୨୧",
    };

    int currentChildpos=0;
    /**
     * getGroupView indexes this array with groupPosition % 2, so it needs at least two entries.
     */
    int[] drawbleList;
    List<ChapterResource> chapterList;
    /**
     * The context must be a ChapterDetailsACtivity, because the click handlers and setChildCLick
     * cast it to call moveToVideo and downLoadVideo.
     */
    public ChapterDetailsAdapter(Context context, int[] drawbleList, List<ChapterResource> chapterList) {
        this._context = context;
        this.drawbleList=drawbleList;
        this.chapterList=chapterList;
    }
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // getChild and getGroup return null and the ids are 0, so callers cannot use them for
        // data. The row views read chapterList directly instead.
        return null;
    }
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the chapter's resource list, so getResources() must not
        // be null for any chapter.
        return chapterList.get(groupPosition).getResources().size();
    }
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }
    @Override
    public int getGroupCount() {
        return chapterList.size();
    }
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_parentexpandable, null);
        }
        ImageView itemImage=convertView.findViewById(R.id.itemImage);


       // Alternates the two images: group 0 uses drawbleList[0], group 1 uses drawbleList[1], and
       // group 2 uses drawbleList[0] again.
       int num=groupPosition%2;
            itemImage.setBackgroundResource(drawbleList[num]);

        TextView chapterName = convertView
                .findViewById(R.id.chapterName);
        chapterName.setText(chapterList.get(groupPosition).getName());

        ImageView lock=convertView.findViewById(R.id.lock);


        // Both branches set visibility because a recycled row keeps the lock state of whatever
        // chapter it showed before.
        if(chapterList.get(groupPosition).getEnabled()){
            lock.setVisibility(View.GONE);
        }else{
            lock.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
    @Override
    public boolean hasStableIds() {
        return false;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    public int getFocussedParentPos(){
        return this.focussedParentPos;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_expandablechild2, null);
        }

        // Only a debug log, written when the reused row is currently selected.
        if(convertView.isSelected()){
           Log.d("childPosition----childPosition",""+childPosition);
        }


        // controls
        ImageView video = convertView.findViewById(R.id.video);
        ImageView question = convertView.findViewById(R.id.question);
        ImageView examImage = convertView.findViewById(R.id.exam);
        ImageView tobedownload = convertView.findViewById(R.id.tobedownload);
        LinearLayout examLL=convertView.findViewById(R.id.examLL);
        LinearLayout parentLL=convertView.findViewById(R.id.parentLL);

        RelativeLayout videoLayout=convertView.findViewById(R.id.videoLL);
        LinearLayout pdfVIew=convertView.findViewById(R.id.pdfView);

        // controls values set
        TextView questionName = convertView.findViewById(R.id.quesName);
        TextView videoViewName = convertView.findViewById(R.id.videoName);
        TextView pdfViewName = convertView.findViewById(R.id.pdfViewText);
        // The type picks which container shows. VIDEO uses videoLayout, QUESTION, QPDF and APDF
        // share examLL, and BOOK uses pdfVIew. getType() must be non-null or equals throws.
        if(chapterList.get(groupPosition).getResources().get(childPosition).getType().equals("VIDEO")){
            videoLayout.setVisibility(View.VISIBLE);
            examLL.setVisibility(View.GONE);
            pdfVIew.setVisibility(View.GONE);
            videoViewName.setText(chapterList.get(groupPosition).getResources().get(childPosition).getName());
        }else if(chapterList.get(groupPosition).getResources().get(childPosition).getType().equals("QUESTION")){
            videoLayout.setVisibility(View.GONE);
            examLL.setVisibility(View.VISIBLE);
            pdfVIew.setVisibility(View.GONE);
            questionName.setText(chapterList.get(groupPosition).getResources().get(childPosition).getName());
            // QUESTION, QPDF and APDF share examLL and differ only in the examImage drawable and
            // the click behaviour. A type matching none of the branches leaves the containers as
            // the recycled row had them.
            examImage.setBackground(_context.getResources().getDrawable(R.drawable.exam));
        }else if(chapterList.get(groupPosition).getResources().get(childPosition).getType().equals("BOOK")){
            videoLayout.setVisibility(View.GONE);
            examLL.setVisibility(View.GONE);
            pdfVIew.setVisibility(View.VISIBLE);
            pdfViewName.setText(chapterList.get(groupPosition).getResources().get(childPosition).getName());
        }
        else if(chapterList.get(groupPosition).getResources().get(childPosition).getType().equals("QPDF")){
            videoLayout.setVisibility(View.GONE);
            examLL.setVisibility(View.VISIBLE);
            pdfVIew.setVisibility(View.GONE);
            questionName.setText(chapterList.get(groupPosition).getResources().get(childPosition).getName());
            examImage.setBackground(_context.getResources().getDrawable(R.drawable.app_p3_q));
        }else if(chapterList.get(groupPosition).getResources().get(childPosition).getType().equals("APDF")){
            videoLayout.setVisibility(View.GONE);
            examLL.setVisibility(View.VISIBLE);
            pdfVIew.setVisibility(View.GONE);
            examImage.setBackground(_context.getResources().getDrawable(R.drawable.app_p3_ans));
            questionName.setText(chapterList.get(groupPosition).getResources().get(childPosition).getName());
        }
        // Sets the badge for every row, whatever its type, based on the resource's offline URL.
        checkIfDownloadDOne(chapterList.get(groupPosition).getResources().get(childPosition),tobedownload);



        // button clicks

        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ChapterDetailsACtivity)_context).moveToVideo(chapterList.get(groupPosition).getResources().get(childPosition));
            }
        });

        // Listeners are attached again on every bind, so a recycled row acts on the group and
        // child captured in this call rather than on the ones it showed earlier.
        parentLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ChapterDetailsACtivity)_context).moveToVideo(chapterList.get(groupPosition).getResources().get(childPosition));
            }
        });
        // The download request goes to the activity. The badge changes only when this row is bound
        // again and checkIfDownloadDOne finds the file.
        tobedownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ChapterDetailsACtivity)_context).downLoadVideo(chapterList.get(groupPosition).getResources().get(childPosition));
            }
        });

        // The URL is stored and saved before the null check, so those two calls also run with a
        // null URL. The viewer opens as "question" and receives the group index as POSITION.
        question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalManager.getInstance().setPdfUrl(chapterList.get(groupPosition).getResources().get(childPosition).getUrl());
                UiUtil.addSavedPdf(_context,chapterList.get(groupPosition).getResources().get(childPosition).getUrl());
                if(chapterList.get(groupPosition).getResources().get(childPosition).getUrl()!=null){

                    Intent intent= new Intent(_context,PdfviewerActivity.class);
                    intent.putExtra("POSITION",groupPosition);
                    intent.putExtra("TYPE","question");
                    _context.startActivity(intent);
                }
            }
        });
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ChapterDetailsACtivity)_context).moveToVideo(chapterList.get(groupPosition).getResources().get(childPosition));
            }
        });
        // The BOOK container opens the viewer as "answer" and sends no POSITION extra.
        pdfVIew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalManager.getInstance().setPdfUrl(chapterList.get(groupPosition).getResources().get(childPosition).getUrl());
                UiUtil.addSavedPdf(_context,chapterList.get(groupPosition).getResources().get(childPosition).getUrl());
                if(chapterList.get(groupPosition).getResources().get(childPosition).getUrl()!=null){

                    Intent intent= new Intent(_context,PdfviewerActivity.class);
                    intent.putExtra("TYPE","answer");
                    _context.startActivity(intent);
                }
            }
        });
        // QUESTION starts the short exam with the chapter id as POSITION, and QPDF or APDF open
        // the PDF viewer. Any other type makes the tap do nothing.
        examImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(chapterList.get(groupPosition).getResources().get(childPosition).getType().equals("QUESTION")) {
                    Intent intent = new Intent(_context, ShortExamNewActivity.class);
                    intent.putExtra("POSITION", chapterList.get(groupPosition).getId());
                    intent.putExtra("TYPE", "answer");
                    _context.startActivity(intent);
                }else if(chapterList.get(groupPosition).getResources().get(childPosition).getType().equals("QPDF")
                 || chapterList.get(groupPosition).getResources().get(childPosition).getType().equals("APDF")){
                    LocalManager.getInstance().setPdfUrl(chapterList.get(groupPosition).getResources().get(childPosition).getUrl());
                    UiUtil.addSavedPdf(_context,chapterList.get(groupPosition).getResources().get(childPosition).getUrl());
                    if(chapterList.get(groupPosition).getResources().get(childPosition).getUrl()!=null){

                        Intent intent= new Intent(_context,PdfviewerActivity.class);
                        intent.putExtra("TYPE","answer");
                        _context.startActivity(intent);
                    }
                }
            }
        });
        // Does the same as the examImage handler, except that it stores the URL for every type
        // first, including QUESTION, before it branches.
        examLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalManager.getInstance().setPdfUrl(chapterList.get(groupPosition).getResources().get(childPosition).getUrl());
               Log.d("FILE_NAME1111",""+chapterList.get(groupPosition).getResources().get(childPosition).getUrl());

                if(chapterList.get(groupPosition).getResources().get(childPosition).getType().equals("QUESTION")){
                    Intent intent = new Intent(_context, ShortExamNewActivity.class);
                    intent.putExtra("POSITION", chapterList.get(groupPosition).getId());
                    intent.putExtra("TYPE","answer");
                    _context.startActivity(intent);
                }else if(chapterList.get(groupPosition).getResources().get(childPosition).getType().equals("QPDF")
                        || chapterList.get(groupPosition).getResources().get(childPosition).getType().equals("APDF")){

                    LocalManager.getInstance().setPdfUrl(chapterList.get(groupPosition).getResources().get(childPosition).getUrl());
                    UiUtil.addSavedPdf(_context,chapterList.get(groupPosition).getResources().get(childPosition).getUrl());
                    if(chapterList.get(groupPosition).getResources().get(childPosition).getUrl()!=null){

                        Intent intent= new Intent(_context,PdfviewerActivity.class);
                        intent.putExtra("TYPE","answer");
                        _context.startActivity(intent);
                    }
                }
            }
        });

        return convertView;
    }


    /**
     * Shows the badge only when the offline URL is non-empty. The URL must contain a '/', because
     * lastIndexOf returns -1 otherwise and substring would throw.
     */
    private void checkIfDownloadDOne(ChapterResourceDetails chapterResourceDetails, ImageView tobedownload) {

            String url=chapterResourceDetails.getOfflineUrl();
        // Local copies are looked up in the folder com.lanrelio.android at the root of external
        // storage.
        String path =Environment.getExternalStorageDirectory()+"/com.lanrelio.android/";
        if(url!=null&&url.length()!=0) {
            tobedownload.setVisibility(View.VISIBLE);
            // For .../media/lesson1.mp4 this yields /lesson1.mp4, and the file checked is
            // .lesson1.mp4 under the external storage folder com.lanrelio.android.
            String trimedUrl=url.substring(url.lastIndexOf('/'), url.length());
            // drops the leading '/' and prefixes the name with '.', giving the hidden local file name
            String fileName = trimedUrl.substring(0, 0) + "." + trimedUrl.substring(1);

            File file = new File(path, fileName);
            // The downloaded drawable is shown when the hidden file is present; otherwise the
            // tobedownload drawable is shown.
            if (file.exists()) {
                tobedownload.setBackground(_context.getResources().getDrawable(R.drawable.downloaded));

            }else{
                tobedownload.setBackground(_context.getResources().getDrawable(R.drawable.tobedownload));

            }
        }else{
            // Hides the badge when there is no offline URL, which also clears a badge left on a
            // recycled row.
            tobedownload.setVisibility(View.GONE);
        }
     }

    /**
     * Builds a dialog from the logout_dialog_new layout that back presses and outside touches
     * cannot close, so the discard button is what dismisses it.
     */
    public void deleteVideo() {
        final Dialog dialog = new Dialog(_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.logout_dialog_new);
        dialog.setCancelable(false);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView discard=dialog.findViewById(R.id.discard);
        TextView done=dialog.findViewById(R.id.done);
        discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });


        dialog.show();
    }

    /**
     * Keeps the given list itself and redraws. parentPosition is not reset, so with a shorter list
     * it can point past the end.
     */
    public void notifyChapterList(List<ChapterResource> body) {
        this.chapterList=body;
        notifyDataSetChanged();
    }



    /**
     * Only logs the position.
     */
    public void playChild(int childPosition) {
        Log.d("childPositionchildPosition111",""+childPosition);
    }

    /**
     * Key codes other than D-pad up and down are ignored. For example, with 3 chapters and
     * parentPosition 2, DOWN leaves it at 2 and UP moves it to 1, and each move calls
     * notifyDataSetChanged.
     */
    public void upDown(int keycode, int focussedParentPos) {
        Log.d("keycodeDpadUpkeycodeDpadUpkeycodeDpadUp",""+focussedParentPos);
        int childCount=(focussedParentPos==-1)?0:chapterList.get(focussedParentPos).getResources().size();
        if(keycode==KeyEvent.KEYCODE_DPAD_UP) {
            if(parentPosition!=0){
                parentPosition--;
                notifyDataSetChanged();
            }

        }else if (keycode==KeyEvent.KEYCODE_DPAD_DOWN){
            if(parentPosition!=chapterList.size()-1) {
                parentPosition++;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Key-driven counterpart of the row clicks. VIDEO goes to moveToVideo, QUESTION opens the PDF
     * viewer as "question" with the group index, unlike the exam click, which opens
     * ShortExamNewActivity, BOOK opens it as "answer", and QPDF and APDF do nothing. Both indices
     * must be in range.
     */
    public void setChildCLick(int parentPosition, int currentChild) {

        if(chapterList.get(parentPosition).getResources().get(currentChild).getType().equals("VIDEO")){
            ((ChapterDetailsACtivity) _context).moveToVideo(chapterList.get(parentPosition).getResources().get(currentChild));
        }else if(chapterList.get(parentPosition).getResources().get(currentChild).getType().equals("QUESTION")){
            LocalManager.getInstance().setPdfUrl(chapterList.get(parentPosition).getResources().get(currentChild).getUrl());
            UiUtil.addSavedPdf(_context, chapterList.get(parentPosition).getResources().get(currentChild).getUrl());
            if (chapterList.get(parentPosition).getResources().get(currentChild).getUrl() != null) {

                Intent intent = new Intent(_context, PdfviewerActivity.class);
                intent.putExtra("POSITION",parentPosition);
                intent.putExtra("TYPE", "question");
                _context.startActivity(intent);
            }
        }else if(chapterList.get(parentPosition).getResources().get(currentChild).getType().equals("BOOK")){
            LocalManager.getInstance().setPdfUrl(chapterList.get(parentPosition).getResources().get(currentChild).getUrl());
            UiUtil.addSavedPdf(_context, chapterList.get(parentPosition).getResources().get(currentChild).getUrl());
            if (chapterList.get(parentPosition).getResources().get(currentChild).getUrl() != null) {
                Intent intent = new Intent(_context, PdfviewerActivity.class);
                intent.putExtra("TYPE", "answer");
                _context.startActivity(intent);
            }
        }else if(chapterList.get(parentPosition).getResources().get(currentChild).getType().equals("QPDF")){

        }else if(chapterList.get(parentPosition).getResources().get(currentChild).getType().equals("APDF")){

        }

    }
}
