/*
 * Runs a four-option quiz one question at a time over the list from UiConstants.getQuestionList().
 * onCreate binds the views and shows position 0 through setView. The first tap on an option row
 * calls setOption, which records the letter and colours the rows. The next button advances
 * currentPos, records "NA" if nothing was tapped, and stores the shown questions and the answer
 * list in LocalManager. Once currentPos passes the last question, setView opens ResultActivity and
 * finishes this screen.
 */
package com.lanrelio.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.lanrelio.android.R;
import com.lanrelio.android.model.QuizQuestionModel;
import com.lanrelio.android.util.LocalManager;
import com.lanrelio.android.util.UiConstants;

import java.util.ArrayList;
import java.util.List;

public class ShortExamActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds one entry per question in the order shown: the tapped letter "A" to "D", or "NA" when
     * the next button was pressed without a tap.
     */
    List<String> clickedResult=new ArrayList<>();
    private TextView question_desc, ans_optionA, ans_optionB, ans_optionC, ans_optionD;
    private LinearLayout layoutans_optionA, layoutans_optionB, layoutans_optionC, layoutans_optionD;
    private CardView question_card;
    private Button next, skip;
    /**
     * Allows only one answer per question. The first option tap sets it and the next button clears
     * it, so later taps on the same question are ignored.
     */
    private Boolean isClicked = false;
    int currentPos = 0;
    int noOfquesInQuiz = 0;

    /**
     * Holds the source questions, built once when the activity instance is created; currentPos
     * indexes into this list.
     */
    List<QuizQuestionModel> tempList= new UiConstants().getQuestionList();
    /**
     * Grows by one question each time setView shows a question; this list, not tempList, is handed
     * to LocalManager.
     */
    List<QuizQuestionModel> qList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortexam);
        // The views must be bound before setView writes text and backgrounds into them.
        inItUi();
        setView(currentPos);
    }

    private void inItUi() {
        question_desc = findViewById(R.id.question_desc);
        ans_optionA = findViewById(R.id.ans_optionA);
        ans_optionB = findViewById(R.id.ans_optionB);
        ans_optionC = findViewById(R.id.ans_optionC);
        ans_optionD = findViewById(R.id.ans_optionD);
        layoutans_optionA = findViewById(R.id.layoutans_optionA);
        layoutans_optionB = findViewById(R.id.layoutans_optionB);
        layoutans_optionC = findViewById(R.id.layoutans_optionC);
        layoutans_optionD = findViewById(R.id.layoutans_optionD);
        question_card = findViewById(R.id.question_card);

        next =  findViewById(R.id.next);

        //listeners
        next.setOnClickListener(this);

        // The whole option row takes the tap, not only its text view.
        layoutans_optionA.setOnClickListener(this);
        layoutans_optionB.setOnClickListener(this);
        layoutans_optionC.setOnClickListener(this);
        layoutans_optionD.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All four option cases follow the same pattern: only the first tap on the current
        // question calls setOption.
        switch (v.getId()) {
            case R.id.layoutans_optionA:
                Log.d("ans_optionA","ans_optionA");
                if (!isClicked){
                    setOption("A");
                    isClicked = true;
                }
                break;

            case R.id.layoutans_optionB:
                Log.d("layoutans_optionB","layoutans_optionB");
                if (!isClicked) {
                    setOption("B");
                    isClicked = true;
                }
                break;

            case R.id.layoutans_optionC:
                Log.d("layoutans_optionB","layoutans_optionB");
                if (!isClicked) {
                    setOption("C");
                    isClicked = true;
                }
                break;

            case R.id.layoutans_optionD:
                if (!isClicked) {
                    setOption("D");
                    isClicked = true;
                }
                break;


            // setView runs first, with the already incremented position. On the last question it
            // starts ResultActivity and calls finish() before the lines below it run; those lines
            // still run afterwards in this same click handler.
            case R.id.next:
                setView(++currentPos);
                if (!isClicked){
                    clickedResult.add("NA");
                }
                // Cleared so the newly shown question accepts one tap.
                isClicked = false;
                // Both lists are stored on every press, so LocalManager holds them as they stand
                // after this question.
                LocalManager.getInstance().setTempList(qList);
                LocalManager.getInstance().setClickedResult(clickedResult);
                break;
        }
    }

    /**
     * Adds the letter to clickedResult, then colours the tapped row "right" if it matches
     * model.getAnswer() ignoring case, else "wrong" and also marks the correct row through
     * setRightOne. For example, with answer "c" and a tap on B, clickedResult gets "B", row B
     * turns wrong and row C turns right. Nothing happens when currentPos is past the end of
     * tempList or the letter is not A to D.
     */
    public void setOption(String option) {
        if (currentPos < tempList.size()){
            QuizQuestionModel model = tempList.get(currentPos);
            switch (option){
                case "A":
                    clickedResult.add("A");
                    if (model.getAnswer().equalsIgnoreCase("A")){
                        layoutans_optionA.setBackgroundResource(R.drawable.rounded_corner_selected_right);
                    }else {
                        layoutans_optionA.setBackgroundResource(R.drawable.rounded_corner_selected_wrong);
                        setRightOne(model);
                    }
                    break;
                case "B":
                    clickedResult.add("B");
                    if (model.getAnswer().equalsIgnoreCase("B")){
                        layoutans_optionB.setBackgroundResource(R.drawable.rounded_corner_selected_right);
                    }else {
                        layoutans_optionB.setBackgroundResource(R.drawable.rounded_corner_selected_wrong);
                        setRightOne(model);
                    }
                    break;
                case "C":
                    clickedResult.add("C");
                    if (model.getAnswer().equalsIgnoreCase("C")){
                        layoutans_optionC.setBackgroundResource(R.drawable.rounded_corner_selected_right);
                    }else {
                        layoutans_optionC.setBackgroundResource(R.drawable.rounded_corner_selected_wrong);
                        setRightOne(model);
                    }
                    break;
                case "D":
                    clickedResult.add("D");
                    if (model.getAnswer().equalsIgnoreCase("D")){
                        layoutans_optionD.setBackgroundResource(R.drawable.rounded_corner_selected_right);
                    }else {
                        layoutans_optionD.setBackgroundResource(R.drawable.rounded_corner_selected_wrong);
                        setRightOne(model);
                    }
                    break;
                default:break;
            }
        }
    }

    /**
     * Colours the correct row only. An answer that is none of A to D, ignoring case, leaves all
     * four rows unchanged.
     */
    private void setRightOne(QuizQuestionModel model) {
        if (model.getAnswer().equalsIgnoreCase("A")){
            layoutans_optionA.setBackgroundResource(R.drawable.rounded_corner_selected_right);
        }else if (model.getAnswer().equalsIgnoreCase("B")){
            layoutans_optionB.setBackgroundResource(R.drawable.rounded_corner_selected_right);
        }else if (model.getAnswer().equalsIgnoreCase("C")){
            layoutans_optionC.setBackgroundResource(R.drawable.rounded_corner_selected_right);
        }else if (model.getAnswer().equalsIgnoreCase("D")){
            layoutans_optionD.setBackgroundResource(R.drawable.rounded_corner_selected_right);
        }
    }


    /**
     * The bounds check reads currentPos while the item is read at pos. Both shown calls pass the
     * current value of currentPos, so the two agree.
     */
    private void setView(int pos) {
        Log.d("tempList.size()",""+tempList.size());
        Log.d("currentPos",""+currentPos);
        if (currentPos < tempList.size()){
            QuizQuestionModel model = tempList.get(pos);
            qList.add(model);
            question_desc.setText(model.getQuestionDesc());
            ans_optionA.setText(model.getOptionA());
            ans_optionB.setText(model.getOptionB());
            ans_optionC.setText(model.getOptionC());
            ans_optionD.setText(model.getOptionD());
            // Clears the colours left from the previous answer before the new question is shown.
            reSetViews();
            animateView();
            // On the last index the button label changes, so the next press ends the quiz. With 5
            // questions the label switches at currentPos 4; pressing next makes currentPos 5,
            // which takes the else branch.
            if (currentPos == tempList.size() -1){
                next.setText("Submitt");
            }
        }else {
            // finish() takes the quiz off the back stack, so going back from the results does not
            // return here.
            Intent intent = new Intent(ShortExamActivity.this,ResultActivity.class);
            startActivity(intent);
            finish();
        }

    }

    private void reSetViews() {
        layoutans_optionA.setBackgroundResource(R.drawable.rounded_corner);
        layoutans_optionB.setBackgroundResource(R.drawable.rounded_corner);
        layoutans_optionC.setBackgroundResource(R.drawable.rounded_corner);
        layoutans_optionD.setBackgroundResource(R.drawable.rounded_corner);
    }

    /**
     * Replays the card animation each time a question is shown.
     */
    public  void animateView() {
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.view_animation);
        question_card.startAnimation(myAnim);
    }
}
