/*
 * Collects a one-time code split across six single-character boxes and signs in with it. The phone
 * number from the "MOB_NO" extra is saved through UiUtil and used as the username. Each of the
 * first five boxes moves focus forward once it holds one character. Submit joins the six boxes in
 * order and sends a login request with the code as password. On success the returned id token and
 * a logged-in flag are saved and DashBoardActivity replaces this screen.
 */
package com.lanrelio.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lanrelio.android.R;
import com.lanrelio.android.network.DataFetcher;
import com.lanrelio.android.request.LoginReq;
import com.lanrelio.android.response.LoginResponse;
import com.lanrelio.android.util.UiUtil;

public class VerifyOtpActivity extends AppCompatActivity {
    private EditText verifyOtp1,verifyOtp2,verifyOtp3,verifyOtp4,verifyOtp5,verifyOtp6;
    private String mVerificationId;
    /**
     * Read from the intent and used as the login username; it is null if the extra is missing.
     */
    String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifyotp);

        mobile = getIntent().getStringExtra("MOB_NO");
        UiUtil.addMobile(this,mobile);

        verifyOtp1 = findViewById(R.id.verifyOtp1);
        verifyOtp2 = findViewById(R.id.verifyOtp2);
        verifyOtp3 = findViewById(R.id.verifyOtp3);
        verifyOtp4 = findViewById(R.id.verifyOtp4);
        verifyOtp5 = findViewById(R.id.verifyOtp5);
        verifyOtp6 = findViewById(R.id.verifyOtp6);

        // Moves focus on when the box holds exactly one character; clearing a box does not move
        // focus back. Boxes two to five repeat this pattern, and box six has no watcher, so it is
        // the last stop.
        verifyOtp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a length of exactly one advances focus; two characters in one box leave
                // focus where it is.
                if (!s.toString().isEmpty() && s.toString().length() == 1) {
                    verifyOtp2.requestFocus();
                }
            }
        });

        verifyOtp2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty() && s.toString().length() == 1) {
                    verifyOtp3.requestFocus();
                }
            }
        });

        verifyOtp3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty() && s.toString().length() == 1) {
                    verifyOtp4.requestFocus();
                }
            }
        });

        verifyOtp4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty() && s.toString().length() == 1) {
                    verifyOtp5.requestFocus();
                }
            }
        });

        verifyOtp5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty() && s.toString().length() == 1) {
                    verifyOtp6.requestFocus();
                }
            }
        });

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty boxes add nothing to the string, so a partly filled code gives a shorter
                // one. For example, 1, 2, empty, 4, 5, 6 gives "12456", which is sent as it is
                // with no length check.
                String otp =    verifyOtp1.getText().toString()+
                                verifyOtp2.getText().toString()+
                                verifyOtp3.getText().toString()+
                                verifyOtp4.getText().toString()+
                                verifyOtp5.getText().toString()+
                                verifyOtp6.getText().toString();

                login(otp);
            }
        });

    }

    /**
     * Builds the request with the mobile number as username, the code as password and rememberMe
     * set to true, then serialises it with Gson. The code is saved through UiUtil before the
     * request is sent, so it is stored whether or not the login succeeds.
     */
    public void login(String otp){
        Log.d("loginlogin","");
        LoginReq req = new LoginReq();
        req.setPassword(otp);
        req.setRememberMe(true);
        req.setUsername(mobile);
        UiUtil.addOtp(VerifyOtpActivity.this,otp);
        UiUtil.showProgressDialogue(this, "", "Loading");
        DataFetcher.login(VerifyOtpActivity.this, new Gson().toJson(req), loginResponse(), LoginResponse.class, updateErrorListener(), "https://api.exam-service.example/api/authenticate");
    }


    private Response.Listener<LoginResponse> loginResponse() {
        return new Response.Listener<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {
                UiUtil.cancelProgressDialogue();
                UiUtil.showToast(VerifyOtpActivity.this,"\u0b38\u0b2b\u0b33");
                // The token and login flag are written before DashBoardActivity starts; finish()
                // then takes this screen off the back stack.
                UiUtil.addTokenToSharedPref(VerifyOtpActivity.this,response.getId_token());
                UiUtil.addLoginToSharedPref(VerifyOtpActivity.this,true);
                Intent intent = new Intent(VerifyOtpActivity.this,DashBoardActivity.class);
                startActivity(intent);
                UiUtil.cancelProgressDialogue();
                finish();
            }
        };
    }

    private Response.ErrorListener updateErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog is dismissed and a message shown. The entered digits stay
                // in place for another submit.
                UiUtil.cancelProgressDialogue();
                UiUtil.showToast(VerifyOtpActivity.this, "Unable to process your request");
                error.printStackTrace();
            }
        };
    }

}
