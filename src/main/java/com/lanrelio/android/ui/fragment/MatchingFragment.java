/*
 * Shows one matching question from the list held by LocalManager and lets the user drag lines from
 * left-column cells to right-column cells, recording each pair. onCreateView reads the POS
 * argument and picks that question. inItUi then fills up to five rows, with left cells taken from
 * statement 0's components and right cells from statement 1's, and puts the COLA statement in the
 * description. getSPannable turns <E>-tagged text into text that mixes two typefaces. A FingerLine
 * view added over the table handles touches and draws saved and in-progress lines; on every
 * release it writes this question's pairs into LocalManager's map, keyed by question id.
 */
package com.lanrelio.android.ui.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lanrelio.android.R;
import com.lanrelio.android.response.exam.QuestionComponents;
import com.lanrelio.android.response.exam.QuestionStatements;
import com.lanrelio.android.response.exam.Questions;
import com.lanrelio.android.util.CustomTypefaceSpan;
import com.lanrelio.android.util.LocalManager;
import com.lanrelio.android.util.OdiaTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FingerLine is an inner class, so it reads question, yAxis and the typefaces straight from this
 * fragment instead of receiving them.
 */
public class MatchingFragment extends Fragment implements View.OnClickListener {

    private View view;
    Questions question;
    /**
     * Index into qList. It stays 0 when there are no arguments, and getInt falls back to 0 when
     * the POS key is absent.
     */
    int pos;
    private TextView question_desc ;
    LinearLayout ll;
    ListView list1,list2;
    Button first,second;
    Button first2,second2;
    /**
     * Typeface for text outside <E> tags; simple is used for the text inside them.
     */
    Typeface face;
    Typeface simple;
    public TableLayout t1;
    public TableRow tableRow1;
    public TableRow tableRow2;
    public TableRow tableRow3;
    public TableRow tableRow4;
    public TableRow tableRow5;
    /**
     * Left cells are a11, a33, a55, a77 and a99, and right cells are a22, a44, a66, a88 and a100,
     * paired row by row in that order.
     */
    public OdiaTextView a11;
   public OdiaTextView a100;
    public OdiaTextView a22;
   public OdiaTextView a33;
   public OdiaTextView a44;
    public OdiaTextView a55 ;
    public OdiaTextView a66 ;
    public OdiaTextView a77 ;
    public OdiaTextView a88 ;
    public OdiaTextView a99 ;
    float x1 = 0,y1 = 0, x2 = 0, y2 = 0;
    ArrayList<String> list = new ArrayList<>();
    List<Questions> qList;
    /**
     * Filled by setQuestionDesc with the OPTION and ANSWER statements, in statement order.
     */
    List<QuestionStatements> optionList ;
    /**
     * Screen y of horrizontalDivider, set in the global layout callback and added to every touch y
     * in inViewInBounds. It is 0 until the first layout pass has run.
     */
    int yAxis;
    View horrizontalDivider;
    public MatchingFragment() {
        // qList is captured once, at construction, so it is whatever list LocalManager holds then;
        // onCreateView later indexes it with pos.
        qList = LocalManager.getInstance().getQuestionList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_matching, container, false);

        face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/S06010F2.TTF");
        simple = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Bundle argument = getArguments();
        if (argument != null) {
            pos = argument.getInt("POS", 0);
        }
        // pos must be a valid index into qList, since List.get throws otherwise.
        question = qList.get(pos);
        inItUi();

        Log.d("positionposition----",new Gson().toJson(question));
        // This reads component 0 of statement 0, which every shown row needs.
        Log.d("questionquestion",new Gson().toJson(getSPannable(question.getStatements().get(0).getComponents().get(0).getText())));


        return view;
    }

    private void inItUi() {

        question_desc = view.findViewById(R.id.question_desc);

        // Must run after question_desc is looked up, because setQuestionDesc writes its text.
        setQuestionDesc();
        t1 = view.findViewById(R.id.tableLayout1);
        tableRow1 = view.findViewById(R.id.tableRow1);
        tableRow2 = view.findViewById(R.id.tableRow2);
        tableRow3 = view.findViewById(R.id.tableRow3);
        tableRow4 = view.findViewById(R.id.tableRow4);
        tableRow5 = view.findViewById(R.id.tableRow5);

        a11 = view.findViewById(R.id.a11);
        a22 = view.findViewById(R.id.a22);
        a33 = view.findViewById(R.id.a33);
        a44 = view.findViewById(R.id.a44);
        a55 = view.findViewById(R.id.a55);
        a66= view.findViewById(R.id.a66);
        a77 = view.findViewById(R.id.a77);
        a88= view.findViewById(R.id.a88);
        a99 = view.findViewById(R.id.a99);
        a100 = view.findViewById(R.id.a100);

        a11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("a11a11a11","a11a11a11a11a11");
            }
        });

        // Row n is shown when statement 0 has more than n-1 components. Each row also reads
        // statement 1 at the same index, so statement 1 needs at least as many components. With
        // three components, rows 1 to 3 become visible and rows 4 and 5 keep the layout's setting.
        if (question.getStatements().get(0).getComponents().size() > 0){
            a11.setText(getSPannable(question.getStatements().get(0).getComponents().get(0).getText()));
            a22.setText(getSPannable(question.getStatements().get(1).getComponents().get(0).getText()));
            tableRow1.setVisibility(View.VISIBLE);
        }

        if (question.getStatements().get(0).getComponents().size() > 1){
            a33.setText(getSPannable(question.getStatements().get(0).getComponents().get(1).getText()));
            a44.setText(getSPannable(question.getStatements().get(1).getComponents().get(1).getText()));
            tableRow2.setVisibility(View.VISIBLE);
        }

        if (question.getStatements().get(0).getComponents().size() > 2){
            a55.setText(getSPannable(question.getStatements().get(0).getComponents().get(2).getText()));
            a66.setText(getSPannable(question.getStatements().get(1).getComponents().get(2).getText()));
            tableRow3.setVisibility(View.VISIBLE);
        }

        if (question.getStatements().get(0).getComponents().size() > 3){
            a77.setText(getSPannable(question.getStatements().get(0).getComponents().get(3).getText()));
            a88.setText(getSPannable(question.getStatements().get(1).getComponents().get(3).getText()));
            tableRow4.setVisibility(View.VISIBLE);
        }
        if (question.getStatements().get(0).getComponents().size() > 4){
            a99.setText(getSPannable(question.getStatements().get(0).getComponents().get(4).getText()));
            a100.setText(getSPannable(question.getStatements().get(1).getComponents().get(4).getText()));
            tableRow5.setVisibility(View.VISIBLE);
        }

        final RelativeLayout relativeLayout = view.findViewById(R.id.RelativeLayout1);


        horrizontalDivider = view.findViewById(R.id.horrizontalDivider);
        // Runs after layout, when screen positions are known. The divider's on-screen y then
        // becomes the offset the hit test uses to turn overlay touches into screen coordinates.
        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {


                int[] location = new int[2];
                horrizontalDivider.getLocationOnScreen(location);
                Log.d("relativeToprelativeTop",location[0]+"---"+location[1]+"------"+horrizontalDivider.getHeight());
                yAxis = location[1];
                a22.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });


        // Added as the last child of RelativeLayout1, so it is drawn after the earlier children
        // and gets touches before them wherever it overlaps them.
        relativeLayout.addView(new FingerLine(getActivity(),a11,a22,a33,a44,a55,a66,a77,a88,a99,a100));

    }


    /**
     * Touch layer that turns a drag from a left cell to a right cell into a saved line and a
     * left-to-right pair. position1 holds start points and position2 end points as flat x,y
     * floats. leftColumnName records which left cell each saved line began at, in the same order,
     * so saved line i uses floats 2i and 2i+1 in both lists.
     */
    public class FingerLine extends View {
        private final Paint mPaint;
        Paint paint = new Paint();
        OdiaTextView a11;
        OdiaTextView a22;
        OdiaTextView a33;
        OdiaTextView a44;
        OdiaTextView a55;
        OdiaTextView a66;
        OdiaTextView a77;
        OdiaTextView a88;
        OdiaTextView a99;
        OdiaTextView a100;

        public FingerLine(Context context, AttributeSet attrs) {
            super(context, attrs);
            // mPaint draws only the line being dragged; saved lines use the separate paint field.
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(10);
        }

        public FingerLine(Context context, OdiaTextView a11, OdiaTextView a22, OdiaTextView a33, OdiaTextView a44, OdiaTextView a55, OdiaTextView a66, OdiaTextView a77, OdiaTextView a88, OdiaTextView a99, OdiaTextView a100) {
            this(context, null);
            this.a11 = a11;
            this.a22 = a22;
            this.a33 = a33;
            this.a44 = a44;
            this.a55 = a55;
            this.a66 = a66;
            this.a77 = a77;
            this.a88 = a88;
            this.a99 = a99;
            this.a100 = a100;
        }

        Rect outRect = new Rect();
        int[] location = new int[2];

        /**
         * Moves the view's drawing rect into screen coordinates and tests the touch point against
         * it. The touch point is local to this overlay, so y is shifted by yAxis plus a fixed 26,
         * while x is used unchanged. outRect and location are reused and overwritten on every
         * call.
         */
        private boolean inViewInBounds(View view, int x, int y){
            view.getDrawingRect(outRect);
            view.getLocationOnScreen(location);
            outRect.offset(location[0], location[1]);


            return outRect.contains(x, y + yAxis + 26);
        }

        private float startX, startY, endX, endY;
        private List<Float> position1 = new ArrayList<Float>();
        private List<Float> position2 = new ArrayList<Float>();
        private List<String> leftColumnName = new ArrayList<String>();
        /**
         * Left row of the current press: 1 to 5 for a11, a33, a55, a77 and a99, or 0 when the
         * press hits none of them.
         */
        int intialValue = 0;
        /**
         * Maps a left row to a right row; for example, a drag from a33 to a88 stores 2 to 4. A
         * later successful drag from the same left row overwrites the value.
         */
        Map<Integer,Integer> mappedValue = new HashMap<>();
        /**
         * Keyed by question id. Each value is the mappedValue map of the FingerLine that handled
         * that question.
         */
        Map<Integer,Map<Integer,Integer>> mappedDetails = new HashMap<>();
        Boolean isStartedWithButton = false;
        Boolean isEndedWithButton = false;



        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Steps by two through the flat coordinate lists; with two saved lines, i takes 0 and
            // then 2. position2 grows and shrinks together with position1, so the guard passes for
            // each saved line.
            for(int i = 0; i < position1.size() ; ) {

                if(i < position2.size()){
                    float startX = position1.get(i);
                    float startY = position1.get(i+1);
                    float endX = position2.get(i);
                    float endY = position2.get(i+1);

                    paint.setColor(Color.WHITE);
                    paint.setStrokeWidth(10);
                    canvas.drawLine(startX, startY, endX, endY, paint);
                    Log.d("----------",startX+"-----"+startY+"-----"+endX+"-----"+endY);
                }
                i= i+2;
            }
            // The in-progress line is drawn last. After a successful release, end stays at the
            // drop point, so the new line is drawn once more over its saved copy. After a miss,
            // end equals start and the line has zero length.
            canvas.drawLine(startX, startY, endX, endY, mPaint);

        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // Both flags start each gesture false, so results from the previous drag never
                    // carry over.
                    isStartedWithButton = false;
                    isEndedWithButton = false;
                    invalidate();
                    startX = event.getX();
                    startY = event.getY();
                    endX = event.getX();
                    endY = event.getY();

                    intialValue = 0;

                    Log.d("ACTION_DOWN","ACTION_DOWN"+startX +" ------ "+startY);


                // Each left cell is checked in turn, and the last hit sets intialValue. Pressing a
                // cell that already has a line deletes that line now. For example, with
                // leftColumnName [a11, a55], a press on a55 gives index 1 and removes floats 2 and
                // 3 from both lists. Calling remove(index * 2) twice works because the y shifts
                // into the slot the x just left.
                if (inViewInBounds(a11, (int) startX, (int) startY)) {
                    Log.d("a11a11a11a11",""+(a11.getX()+ a11.getWidth()));
                    intialValue = 1;
                    isStartedWithButton = true;
                    if(leftColumnName.contains("a11")){
                        int index = leftColumnName.indexOf("a11");
                        position2.remove(index * 2);
                        position2.remove(index * 2);
                        position1.remove(index * 2);
                        position1.remove(index * 2);
                        leftColumnName.remove("a11");
                    }

                }

                if (inViewInBounds(a33, (int) startX, (int) startY)) {
                    Log.d("a33a33a33a33","a33a33a33a33");
                    intialValue = 2;
                    isStartedWithButton = true;
                    if(leftColumnName.contains("a33")){
                        int index = leftColumnName.indexOf("a33");
                        position2.remove(index * 2);
                        position2.remove(index * 2);
                        position1.remove(index * 2);
                        position1.remove(index * 2);
                        leftColumnName.remove("a33");
                    }

                }

                if (inViewInBounds(a55, (int) startX, (int) startY)) {
                    Log.d("a55a55a55a55","a55a55a55a55");
                    intialValue = 3;
                    isStartedWithButton = true;
                    if(leftColumnName.contains("a55")){

                        int index = leftColumnName.indexOf("a55");
                        position2.remove(index * 2);
                        position2.remove(index * 2);
                        position1.remove(index * 2);
                        position1.remove(index * 2);
                        leftColumnName.remove("a55");

                    }

                }

                if (inViewInBounds(a77, (int) startX, (int) startY)) {
                    Log.d("a77a77a77a77","a77a77a77a77");
                    intialValue = 4;
                    isStartedWithButton = true;
                    if(leftColumnName.contains("a77")){
                        int index = leftColumnName.indexOf("a77");
                        position2.remove(index * 2);
                        position2.remove(index * 2);
                        position1.remove(index * 2);
                        position1.remove(index * 2);
                        leftColumnName.remove("a77");
                    }

                }

                if (inViewInBounds(a99, (int) startX, (int) startY)) {
                    Log.d("a99a99a99a99a99","a99a99a99a99a99");
                    intialValue = 5;
                    isStartedWithButton = true;
                    if(leftColumnName.contains("a99")){
                        int index = leftColumnName.indexOf("a99");
                        position2.remove(index * 2);
                        position2.remove(index * 2);
                        position1.remove(index * 2);
                        position1.remove(index * 2);
                        leftColumnName.remove("a99");
                    }

                }

                    break;

                case MotionEvent.ACTION_MOVE:
                    endX = event.getX();
                    endY = event.getY();

                    // Redraws only for drags that began on a left cell, so any other drag shows
                    // nothing until the release.
                    if(isStartedWithButton){
                        invalidate();
                    }
                    Log.d("ACTION_MOVE","ACTION_MOVE");

                    break;

                case MotionEvent.ACTION_UP:
                    endX = event.getX();
                    endY = event.getY();

                    isEndedWithButton = false;
                    // Right cells map to values 1 to 5 in the same row order as the left cells. A
                    // drop is tested against each right cell, and the last hit wins.
                    if (inViewInBounds(a22, (int) endX, (int) endY)) {
                        Log.d("ACTION_UP","a22a22a22a22"+intialValue);
                        isEndedWithButton = true;

                        // The key is whichever left index the press set; a drop that began
                        // outside every left cell is removed again below.
                        mappedValue.put(intialValue,1);
                    }
                    if (inViewInBounds(a44, (int) endX, (int) endY)) {
                        Log.d("ACTION_UP","a22a22a22a22"+intialValue);
                        isEndedWithButton = true;
                        mappedValue.put(intialValue,2);
                    }
                    if (inViewInBounds(a66, (int) endX, (int) endY)) {
                        Log.d("ACTION_UP","a22a22a22a22"+intialValue);
                        isEndedWithButton = true;
                        mappedValue.put(intialValue,3);
                    }
                    if (inViewInBounds(a88, (int) endX, (int) endY)) {
                        Log.d("ACTION_UP","a22a22a22a22"+intialValue);
                        isEndedWithButton = true;
                        mappedValue.put(intialValue,4);
                    }
                    if (inViewInBounds(a100, (int) endX, (int) endY)) {
                        Log.d("ACTION_UP","a22a22a22a22"+intialValue);
                        isEndedWithButton = true;
                        mappedValue.put(intialValue,5);
                    }
                    // Only a line from a left cell to a right cell is a pair. A press on a matched
                    // left cell erased its line, so its pair goes too when the drop misses.
                    if (!isStartedWithButton || !isEndedWithButton)
                        mappedValue.remove(intialValue);
                    // Written to LocalManager on every release, whether or not the drop landed on
                    // a right cell. Other questions' pairs already there are kept.
                    if(LocalManager.getInstance().getMappedValue()!=null)
                        mappedDetails = LocalManager.getInstance().getMappedValue();
                    // Replaces this question's entry with this view's whole map, which holds every
                    // pair made since the view was created. When LocalManager has no map yet, the
                    // view's own empty map is used as the container.
                    mappedDetails.put(question.getId(),mappedValue);
                    Log.d("mappedValue",new Gson().toJson(mappedDetails));
                    LocalManager.getInstance().setMappedValue(mappedDetails);

                    // A line is kept only when both ends hit a cell. Otherwise the in-progress
                    // line is cleared.
                    if(isStartedWithButton && isEndedWithButton){
                        position1.add(startX);
                        position1.add(startY);
                        position2.add(endX);
                        position2.add(endY);

                        // Names are appended in the same order as the coordinates just added,
                        // which the index arithmetic in ACTION_DOWN relies on.
                        if(intialValue==1)
                        leftColumnName.add("a11");
                        else if(intialValue==2){
                            leftColumnName.add("a33");
                        }
                        else if(intialValue==3){
                            leftColumnName.add("a55");
                        }
                        else if(intialValue==4){
                            leftColumnName.add("a77");
                        }
                        else if(intialValue==5){
                            leftColumnName.add("a99");
                        }

                        invalidate();
                    } else {
                        endX = startX;
                        endY = startY;
                        invalidate();
                    }

                    break;
            }
            Log.d("startX",startX+"-------"+startY+"====="+endX+"-------"+endY);

            // Returning true consumes ACTION_DOWN, which is what makes this view receive the MOVE
            // and UP events of the same gesture.
            return true;
        }

    }

    /**
     * Reads the statements of qList.get(pos), the same question held in the question field. Each
     * COLA statement sets question_desc, so when there are several the last one wins; when there
     * are none, the description keeps its layout text.
     */
    private void setQuestionDesc() {

        // Collects OPTION and ANSWER statements in their original order. For COLA statements, the
        // same tag splitting as getSPannable is done on component 0, which becomes the description.
        optionList = new ArrayList<>();
        for (QuestionStatements questionStatements : qList.get(pos).getStatements()) {
            if (questionStatements.getStatementType().equals("OPTION") || questionStatements.getStatementType().equals("ANSWER")) {
                optionList.add(questionStatements);
            }
            if (questionStatements.getStatementType().equals("COLA")) {
                // The styled text is the version with tags removed; all span offsets below are
                // positions in this tag-free string.
                String plainText = questionStatements.getComponents().get(0).getText().replace("<E>", "").
                        replaceAll("</E>", "");
                Spannable spannable = new SpannableString(plainText);
                String mainString  = questionStatements.getComponents().get(0).getText();
                String value  = questionStatements.getComponents().get(0).getText();
                int fontStartPosition = 0;
                // A blank value skips styling, so the description shows the stripped text without
                // spans.
                if(value!=null && !value.trim().isEmpty()) {
                    while (mainString.contains("<E>") && mainString.contains("</E>")) {
                        System.out.println("NORMAL STRING - |" + value.substring(fontStartPosition, mainString.indexOf("<E>") + fontStartPosition) + "|");

                        spannable.setSpan(new CustomTypefaceSpan("sans-serif",face)
                                , fontStartPosition , mainString.indexOf("<E>") + fontStartPosition , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        fontStartPosition += mainString.indexOf("<E>");
                        String fontEndStartTagRemove = mainString.substring(mainString.indexOf("<E>") + 3);
                        System.out.println("FONT STRING - |" + value.substring(fontStartPosition, fontEndStartTagRemove.indexOf("</E>") + fontStartPosition) + "|");

                        spannable.setSpan(new CustomTypefaceSpan("sans-serif", simple)
                                , fontStartPosition , fontEndStartTagRemove.indexOf("</E>") + fontStartPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        fontStartPosition += fontEndStartTagRemove.indexOf("</E>");
                        mainString = fontEndStartTagRemove.substring(fontEndStartTagRemove.indexOf("</E>") + 4);
                    }
                    System.out.println("NORMAL STRING - |" + value.substring(fontStartPosition, mainString.length() + fontStartPosition) + "|");

                    spannable.setSpan(new CustomTypefaceSpan("sans-serif",face)
                            , fontStartPosition , mainString.length() + fontStartPosition , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                question_desc.setText(spannable);
                Log.d("POSPOSPOSPOS",pos+"------11"+questionStatements.getComponents().get(0).getText());
             }
        }
    }

    // Text between <E> and </E> gets the "simple" typeface, everything else the "face" typeface.
    public Spannable getSPannable(String mainString){

        // Span offsets refer to the tag-free text plainText. For "ab<E>cd</E>e" the stripped text is
        // "abcde", and the spans are face [0,2), simple [2,4) and face [4,5).
        String value  = new String(mainString);
        // replace strips every <E>, and replaceAll with this literal pattern strips every </E>, so
        // a string with no tags is returned unchanged apart from spans.
        String plainText = mainString.replace("<E>", "").
                replaceAll("</E>", "");
        Spannable spannable = new SpannableString(plainText);

        int fontStartPosition = 0;
        // A blank string gets no spans and is returned as plain text.
        if(!value.trim().isEmpty()) {
            // Both tags must be present to enter a segment. After an iteration, mainString holds
            // only the text after the consumed "</E>".
            while (mainString.contains("<E>") && mainString.contains("</E>")) {
                System.out.println("NORMAL STRING - |" + value.substring(fontStartPosition, mainString.indexOf("<E>") + fontStartPosition) + "|");
                spannable.setSpan(new CustomTypefaceSpan("sans-serif",face)
                        , fontStartPosition , mainString.indexOf("<E>") + fontStartPosition , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // indexOf("<E>") in the remaining text is the length of the plain run before the
                // tag, which is also that run's length in plainText. Adding it moves
                // fontStartPosition to where the tagged run starts. The 3 and 4 skip the lengths
                // of "<E>" and "</E>".
                fontStartPosition += mainString.indexOf("<E>");
                String fontEndStartTagRemove = mainString.substring(mainString.indexOf("<E>") + 3);

                System.out.println("FONT STRING - |" + value.substring(fontStartPosition, fontEndStartTagRemove.indexOf("</E>") + fontStartPosition) + "|");
                spannable.setSpan(new CustomTypefaceSpan("sans-serif", simple)
                        , fontStartPosition , fontEndStartTagRemove.indexOf("</E>") + fontStartPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                fontStartPosition += fontEndStartTagRemove.indexOf("</E>");
                // The rest after the consumed closing tag becomes the new search text, so each
                // pass handles exactly one tagged pair.
                mainString = fontEndStartTagRemove.substring(fontEndStartTagRemove.indexOf("</E>") + 4);
            }
            System.out.println("NORMAL STRING - |" + value.substring(fontStartPosition, mainString.length() + fontStartPosition) + "|");

            // The text after the last pair gets face. When nothing follows the last </E>, this
            // span is zero-length at the end of the string.
            spannable.setSpan(new CustomTypefaceSpan("sans-serif",face)
                    , fontStartPosition , mainString.length() + fontStartPosition , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Every offset counted above matches plainText only when each <E> has a matching </E>
        // after it; an unmatched tag leaves the loop and ends up inside the final face span's
        // range.
        return spannable;
    }


    @Override
    public void onClick(View view) {

    }
}
