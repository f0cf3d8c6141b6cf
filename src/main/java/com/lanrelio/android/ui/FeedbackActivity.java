/*
 * Collects a line of feedback text and posts it to the server. Submitting empty text shows a
 * toast; otherwise the same text is sent as both title and message while a progress dialog shows.
 * Success closes the screen after a toast, and failure dismisses the dialog and shows an error
 * toast. Tapping the surrounding layout hides the soft keyboard.
 */
package com.lanrelio.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lanrelio.android.R;
import com.lanrelio.android.network.DataFetcher;
import com.lanrelio.android.request.Student;
import com.lanrelio.android.response.FeedbackRequest;
import com.lanrelio.android.util.UiUtil;

import java.util.List;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The single input field; its text is used for both the title and the message of the request.
     */
    private EditText feedbackTtle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        inItUi();
    }

    private void inItUi() {
        feedbackTtle= findViewById(R.id.feedbackTtle);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks only for zero length, so text made of spaces is still sent.
                if(feedbackTtle.getText().toString().length()!=0){
                    addFeedback();
                }else {
                    UiUtil.showToast(FeedbackActivity.this,"\u0b09\u0b2a\u0b2f\u0b41\u0b15\u0b4d\u0b24 \u0b2e\u0b24\u0b3e\u0b2e\u0b24 \u0b26\u0b3f\u0b06\u0b28\u0b4d\u0b24\u0b41  ");

                }
            }
        });
        // Tapping the outer layout hides the keyboard using that layout's window token.
        findViewById(R.id.feedbackLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
            }
        });



    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Uses the given view's window token, so the view must be attached to this activity's window;
     * flag 0 hides the keyboard however it was shown.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /**
     * Shows a progress dialog before sending; both listeners dismiss it, so each request ends with
     * the dialog closed.
     */
    public void addFeedback() {
        FeedbackRequest feedbackRequest = new FeedbackRequest();
        feedbackRequest.setMessage(feedbackTtle.getText().toString());
        feedbackRequest.setTitle(feedbackTtle.getText().toString());
        UiUtil.showProgressDialogue(this,"","Loading");

        // The reply is parsed as a Student but never read; only the fact of success matters.
        DataFetcher.addStudent(this,new Gson().toJson(feedbackRequest),addFeedbackResponse(), Student.class,updateErrorListener(),"https://api.learning.example/api/feedbacks",UiUtil.getToken(this));
    }

    private Response.Listener<Student> addFeedbackResponse() {
        return new Response.Listener<Student>() {
            @Override
            public void onResponse(Student response) {
                // Dismisses the dialog, shows a toast and finishes, returning to the screen that
                // opened this one.
                UiUtil.cancelProgressDialogue();
                UiUtil.showToast(FeedbackActivity.this,"\u0b2e\u0b24\u0b3e\u0b2e\u0b24 \u0b38\u0b2b\u0b33\u0b24\u0b3e\u0b30\u0b38\u0b39 \u0b2a\u0b1e\u0b4d\u0b1a\u0b3f\u0b15\u0b43\u0b24\u0b39\u0b47\u0b32\u0b3e");
                finish();


            }
        };
    }
    /**
     * Every failure, whatever its status, gets the same dismissal and toast, and the screen stays
     * open with the text kept for another try.
     */
    private Response.ErrorListener updateErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UiUtil.cancelProgressDialogue();
                UiUtil.showToast(FeedbackActivity.this, "Unable to process your request");
            }
        };
    }
    private Response.Listener<List> studentList2() {
        return new Response.Listener<List>() {
            @Override
            public void onResponse(List response) {
                Log.d(" istgetAllSTudentList", new Gson().toJson(response));
            }
        };
    }

}
