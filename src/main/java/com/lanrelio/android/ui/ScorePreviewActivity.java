/*
 * Builds a score summary from quiz state held in LocalManager, reading the question list and
 * answer maps when the activity object is constructed. Plain questions count from a map of right
 * or wrong flags, and match questions are judged by comparing the chosen pairs with the question's
 * correctAnswer text. The combined counts give the wrong, right and not-attempted labels, one of
 * three messages chosen by the share right, a progress bar percentage and a "right/total" label. A
 * button opens ViewSolutionActivity.
 */
package com.lanrelio.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lanrelio.android.R;
import com.lanrelio.android.response.exam.Questions;
import com.lanrelio.android.util.LocalManager;

import java.util.List;
import java.util.Map;

public class ScorePreviewActivity extends AppCompatActivity implements View.OnClickListener {

    ProgressBar progressBar;

    private TextView correctNo;
    private TextView inCorrectNo;
    private TextView percentageRgt;
    private TextView resultSummery;
    private TextView notAttempted;
    /**
     * These initializers run when the instance is created, before onCreate, so LocalManager must
     * already hold the quiz state by then.
     */
    List<Questions> qList = LocalManager.getInstance().getQuestionList();
    Map<Integer, Integer> selectedAnswer = LocalManager.getInstance().getSelectedQuestion();
    Map<Integer, Boolean> selectedQuestionAnswer = LocalManager.getInstance().getSelectedQuestionAnswer();
    Map<Integer, Map<Integer, Integer>> selectedMatchListDetails = LocalManager.getInstance().getMappedValue();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scoreprogress);

        correctNo = findViewById(R.id.correctNo);
        inCorrectNo = findViewById(R.id.inCorrectNo);
        percentageRgt = findViewById(R.id.percentageRgt);
        resultSummery = findViewById(R.id.resultSummery);
        notAttempted = findViewById(R.id.notAttempted);
        progressBar = findViewById(R.id.progressBar);
        Log.d("selectedQuestionAnswer", new Gson().toJson(selectedQuestionAnswer));
        int rightCount = 0;
        int wrongCount = 0;
        // Each entry is one answered plain question: true counts as right and false as wrong.
        for (Map.Entry<Integer, Boolean> entry : selectedQuestionAnswer.entrySet()) {
            if (entry.getValue()) {
                rightCount++;
            } else {
                wrongCount++;
            }
        }
        // A match question with pairs is right when each row of its correctAnswer, e.g.
        // "{1,2}{2,3}{3,1}", is paired with its item, and wrong otherwise. Without pairs it stays
        // not attempted.
        if (selectedMatchListDetails != null) {
            for (Map.Entry<Integer, Map<Integer, Integer>> entry : selectedMatchListDetails.entrySet()) {
                System.out.println("Key------ = " + entry.getKey() +
                        ", Value = " + entry.getValue());
                // Stays "" when no question has this id; if several match, the last one's answer
                // is used.
                String answer = "";
                for (Questions question : qList) {
                    if (question.getId() == entry.getKey())
                        answer = question.getCorrectAnswer();
                }
                int rightPairs = 0;
                // A chosen pair (item, choice) counts when "{item,choice}" appears literally in
                // the answer text.
                for (Map.Entry<Integer, Integer> entrys : entry.getValue().entrySet()) {
                    if (answer.contains("{" + entrys.getKey() + "," + entrys.getValue() + "}"))
                        rightPairs++;
                }
                if (!entry.getValue().isEmpty()) {
                    // Splitting on "{" yields one piece more than the number of rows; e.g.
                    // "{1,2}{2,3}{3,1}" splits into 4 pieces, so 3 right pairs are needed.
                    if (rightPairs == answer.split("\\{").length - 1)
                        rightCount++;
                    else
                        wrongCount++;
                }
            }
        }

        inCorrectNo.setText(wrongCount + " ଭୁଲ୍");
        correctNo.setText(rightCount + " ଠିକ୍");
        if (qList != null)
            notAttempted.setText((qList.size() - (wrongCount + rightCount)) + " ଚେଷ୍ଟା କରିନାହାଁନ୍ତି");
        float corrPer = 0;
        if (qList != null)
            corrPer = (float) rightCount / qList.size();
        // Exactly 1 only when every question counts as right.
        if (corrPer == 1) {
            resultSummery.setText("ଆପଣ ଉତ୍ତମ ପ୍ରଦର୍ଶନ କରିଛନ୍ତି | \nଭବିଷ୍ୟତରେ ମଧ୍ୟ ଏହିପରି ପ୍ରଦର୍ଶନ କରନ୍ତୁ |");
        } else if (corrPer > 0.5) {
            resultSummery.setText("ଆପଣ ଉତ୍ତମ ପ୍ରଦର୍ଶନ କରିଛନ୍ତି | \nଆହୁରି ଭଲ କରିବା ପାଇଁ ଅଭ୍ୟାସ କରନ୍ତୁ |");
        } else {
            resultSummery.setText("ଆପଣ ଆହୁରି ଭଲ ପ୍ରଦର୍ଶନ କରି ପାରିବେ | \nଅଭ୍ୟାସ କରି ପୁନଃ ପ୍ରଚେଷ୍ଟା କରନ୍ତୁ |");
        }
        // The cast truncates; e.g. 2 of 3 gives 0.666 and a progress of 66. A NaN ratio casts to
        // 0.
        progressBar.setProgress((int) (corrPer * 100));

        String text = "";

        // Shows e.g. "6/10"; with no question list the label is set to empty text.
        if (qList != null)
            text = rightCount + "/" + qList.size();

        percentageRgt.setText(text);

        findViewById(R.id.viewSolBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ScorePreviewActivity.this, ViewSolutionActivity.class));
            }
        });

    }


    /**
     * The solution button has its own listener, so this activity-level handler does nothing.
     */
    @Override
    public void onClick(View v) {

    }
}
