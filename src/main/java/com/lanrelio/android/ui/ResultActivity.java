/*
 * Shows the result of a quiz taken from LocalManager: the question list with correct answers and
 * the list of answers the user clicked. onCreate counts right, wrong and not-attempted answers
 * through getRightWrong, then shows the totals, a score worth 10 per question, and the user's name
 * and class from UiUtil. The score text then blinks endlessly. When there is no question list,
 * only the exit button is wired and the labels keep their layout text.
 */
package com.lanrelio.android.ui;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrelio.android.R;
import com.lanrelio.android.model.QuizQuestionModel;
import com.lanrelio.android.util.LocalManager;
import com.lanrelio.android.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class ResultActivity extends AppCompatActivity implements View.OnClickListener {
    private Button exit;
    private TextView total_tv, right_tv, wrong_tv, score_tv, notAttempted_tv;
    private int rghtNoAns;
    private int wrongNoAns;
    private int dnNoAns;
    private TextView name;
    private TextView className;

    /**
     * clickedResult -> contains clicked result of option
     * tempList -> contains the questions with their correct answers
     */
    private List<String> clickedResult;
    /**
     * Entries match clickedResult by index, so clickedResult must hold at least one entry per
     * question.
     */
    private List<QuizQuestionModel> tempList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        total_tv = findViewById(R.id.total_tv);
        right_tv = findViewById(R.id.right_tv);
        wrong_tv = findViewById(R.id.wrong_tv);
        notAttempted_tv = findViewById(R.id.notAttempted_tv);
        score_tv = findViewById(R.id.score_tv);
        exit = findViewById(R.id.exit);
        tempList = LocalManager.getInstance().getTempList();
        // A null list is replaced with an empty one, and no counting or label text happens.
        if (tempList == null) {
            tempList = new ArrayList<>();
        } else {
            clickedResult = LocalManager.getInstance().getClickedResult();
            getRightWrong();
            total_tv.setText("Total Questions : " + tempList.size());
            right_tv.setText("Right : " + rghtNoAns);
            wrong_tv.setText("Wrong : " + wrongNoAns);
            notAttempted_tv.setText("Not Attempted : " + dnNoAns);
            // Each right answer is worth 10; e.g. 7 right out of 10 shows "Score : 70/100".
            score_tv.setText("Score : " + rghtNoAns * 10 + "/" + tempList.size() * 10);
            setButtonBlink();
            name = findViewById(R.id.name);
            className = findViewById(R.id.className);
            name.setText(UiUtil.getName(this));
            className.setText(UiUtil.getCLass(this));
        }
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Here comparison between solved question and correct answer is done.
     */


    public void getRightWrong() {
        // "NA" in any letter case counts as not attempted; any other value is compared
        // case-insensitively with the question's answer. Each question lands in exactly one
        // counter, so the three counts add up to the list size. The counters start at zero and are
        // not reset, so this runs once per activity.
        for (int i = 0; i < tempList.size(); i++) {
            if (clickedResult.get(i).equalsIgnoreCase("NA")) {
                dnNoAns++;
            } else if (tempList.get(i).getAnswer().equalsIgnoreCase(clickedResult.get(i))) {
                rghtNoAns++;
            } else {

                wrongNoAns++;
            }
        }
    }

    /**
     * Alpha fades from 1 to 0 over 200 ms and then reverses, so one full blink takes 400 ms and
     * repeats until the view is gone.
     */
    private void setButtonBlink() {
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(200); //You can manage the time of the blink with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        score_tv.startAnimation(anim);
    }

    /**
     * The exit button has its own listener, so this activity-level handler does nothing.
     */
    @Override
    public void onClick(View view) {

    }
}
