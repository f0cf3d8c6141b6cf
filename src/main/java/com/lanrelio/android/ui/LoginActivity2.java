/*
 * Signs a user in by phone number. The register button requires exactly 10 characters and posts a
 * registration request, and on success opens VerifyOtpActivity with the number as the MOB_NO
 * extra. When the server answers 409 Conflict, a dialog lets the user resend the registration with
 * conflict set to merge or override. Users already marked as logged in go straight to
 * DashBoardActivity. login() exchanges the number and a stored OTP for a token, saves it with the
 * logged-in flag, and opens the dashboard.
 */
package com.lanrelio.android.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lanrelio.android.R;
import com.lanrelio.android.network.DataFetcher;
import com.lanrelio.android.request.LoginReq;
import com.lanrelio.android.request.RegisterReq;
import com.lanrelio.android.request.UserAuthReq;
import com.lanrelio.android.response.LoginResponse;
import com.lanrelio.android.response.RegistrationResponse;
import com.lanrelio.android.response.UserAuthResponse;
import com.lanrelio.android.util.UiUtil;

import java.net.HttpURLConnection;

public class LoginActivity2 extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    EditText nameEdtTxt, mobNoEdtTxt;
    ImageButton register;
    Spinner spiinerClass;
    Spinner spiinerSex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        // finish() does not return from onCreate, so inItUi still runs before the activity closes.
        if(UiUtil.isLoggedin(this)){
            startActivity(new Intent(LoginActivity2.this, DashBoardActivity.class));
            finish();
        }

        inItUi();
    }

    private void inItUi() {
        register = findViewById(R.id.register);
        register.setOnClickListener(this);


        // The typed number in this field is the only user input that the registration and login
        // requests read.
        mobNoEdtTxt = findViewById(R.id.mobNoEdtTxt);
        mobNoEdtTxt.requestFocus();

    }

    // Asks how to resolve an already registered number: merge or override
    public void conflictDialogue()
    {

        // The dialog cannot be cancelled, so the user has to pick one of the two buttons; each
        // button rebuilds the registration from the number currently in the field.
        final Dialog dialog = new Dialog(LoginActivity2.this);
        dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        dialog.setContentView (R.layout.accept_job_dialogue);
        dialog.setCancelable(false);
        dialog.getWindow ().setBackgroundDrawable (new ColorDrawable(Color.TRANSPARENT));
        TextView acceptButton = dialog.findViewById (R.id.done);
        TextView discardButtom =  dialog.findViewById (R.id.discard);



        // The discard button resends the registration with conflict set to "merge".
        discardButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RegisterReq registerReq = new RegisterReq();
                registerReq.setLangKey("en");
                registerReq.setLogin(mobNoEdtTxt.getText().toString());
                registerReq.setConflict("merge");
                register(registerReq);


                dialog.dismiss();
            }
        });

        // The done button resends the registration with conflict set to "override".
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RegisterReq registerReq = new RegisterReq();
                registerReq.setLangKey("en");
                registerReq.setLogin(mobNoEdtTxt.getText().toString());
                registerReq.setConflict("override");
                register(registerReq);

                dialog.dismiss();

            }
        });

        // The error callback can arrive after the activity has started closing, and showing a
        // dialog on a finishing activity's window fails with a bad-token error.
        if (!isFinishing()) {
            dialog.show();
        }





    }




    /**
     * Uses the OTP saved through UiUtil as the password and the typed number as the username, with
     * rememberMe turned off.
     */
    public void login(){

        Log.d("loginlogin", "");
        LoginReq loginReq = new LoginReq();
        loginReq.setPassword(UiUtil.getOTP(this));
        loginReq.setRememberMe(false);
        loginReq.setUsername(mobNoEdtTxt.getText().toString());

        UiUtil.showProgressDialogue(this, "","Loading");
        DataFetcher.login(this, new Gson().toJson(loginReq), loginResponse()
                , LoginResponse.class, updateErrorListener(), "https://backend.example/api/authenticate");

    }

    /**
     * Saves the id token and the logged-in flag, then opens the dashboard and closes this screen.
     */
    private Response.Listener<LoginResponse> loginResponse() {
        return new Response.Listener<LoginResponse>() {

            @Override
            public void onResponse(LoginResponse response) {
                Log.d("LoginResponse", "Login response received");
                UiUtil.addTokenToSharedPref(LoginActivity2.this, response.getId_token());
                UiUtil.addLoginToSharedPref(LoginActivity2.this, true);
                startActivity(new Intent(LoginActivity2.this, DashBoardActivity.class));
                UiUtil.cancelProgressDialogue();
                finish();

            }
        };
    }

    /**
     * Shows the progress dialog that either registerResponse or the error listener dismisses.
     */
    public void register(RegisterReq registerReq){
        System.out.println("registerregiste -----" + new Gson().toJson(registerReq));
        UiUtil.showProgressDialogue(this, "","Loading");
        DataFetcher.register(this, new Gson().toJson(registerReq), registerResponse()
                , RegistrationResponse.class, updateErrorListener(), "https://backend.example/api/register");

    }

    /**
     * Passes on as MOB_NO the number read from the field when the response arrives, then closes
     * this screen.
     */
    private Response.Listener<RegistrationResponse> registerResponse() {
        return new Response.Listener<RegistrationResponse>() {

            @Override
            public void onResponse(RegistrationResponse response) {
                UiUtil.cancelProgressDialogue();
                Log.d("RegistrationResponse", new Gson().toJson(response));
                Intent intent = new Intent(LoginActivity2.this, VerifyOtpActivity.class);
                intent.putExtra("MOB_NO",mobNoEdtTxt.getText().toString() );
                startActivity(intent);
                finish();
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register :
                Log.d("11111", "0000000");

                    // Exactly 10 characters are required; 9 or 11 digits or an empty field shows
                    // the toast and sends nothing. No conflict value is set on this first attempt.
                    if(mobNoEdtTxt.getText().toString().length() != 10) {
                        Toast.makeText(this, "\u0b26\u0b5f\u0b3e\u0b15\u0b30\u0b3f \u0b26\u0b36\u0b05\u0b19\u0b4d\u0b15 \u0b2c\u0b3f\u0b36\u0b3f\u0b37\u0b4d\u0b1f \u0b38\u0b20\u0b3f\u0b15 \u0b2b\u0b4b\u0b28 \u0b28\u0b2e\u0b4d\u0b2c\u0b30 \u0b26\u0b3f\u0b5f\u0b28\u0b4d\u0b24\u0b41", Toast.LENGTH_SHORT).show();
                    }

                    else {
                        RegisterReq registerReq = new RegisterReq();
                        registerReq.setLangKey("en");
                        registerReq.setLogin(mobNoEdtTxt.getText().toString());
                        register(registerReq);
                    }
                break;
        }
    }




    private void authUser() {

        UserAuthReq req= new UserAuthReq();

        startActivity(new Intent(this, DashBoardActivity.class));
        UiUtil.cancelProgressDialogue();
        UiUtil.addLoginToSharedPref(this, true);
        finish();

    }



    private Response.Listener<UserAuthResponse> updateToolResponse() {
        return new Response.Listener<UserAuthResponse>() {
            @Override
            public void onResponse(UserAuthResponse response) {


                if (response != null) {
                    UiUtil.cancelProgressDialogue();
                    Log.d("respose1-111111",  "Auth response received");
                    UiUtil.addTokenToSharedPref(LoginActivity2.this, response.getId_token());
                    UiUtil.addLoginToSharedPref(LoginActivity2.this, true);
                    startActivity(new Intent(LoginActivity2.this, DashBoardActivity.class));
                    UiUtil.cancelProgressDialogue();
                    finish();

                } else {
                    Log.d("errorr-111111", "Unable to process your request");
                }

            }
        };
    }

    /**
     * Handles three cases. With no network response at all, as Volley reports for a timeout or a
     * failed connection, it shows one toast. HTTP 409 opens conflictDialogue, and any other status
     * shows a generic toast.
     */
    private Response.ErrorListener updateErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UiUtil.cancelProgressDialogue();
                if(error.networkResponse == null) {
                    UiUtil.showToast(LoginActivity2.this, ".\u0b06\u0b2a\u0b23\u0b19\u0b4d\u0b15 \u0b07\u0b23\u0b4d\u0b1f\u0b30\u0b28\u0b47\u0b1f \u0b27\u0b40\u0b30\u0b47 \u0b1a\u0b3e\u0b32\u0b41\u0b1b\u0b3f/ \u0b38\u0b4d\u0b32\u0b4b \u0b05\u0b1b\u0b3f. \u0b24\u0b47\u0b23\u0b41 \u0b06\u0b2a\u0b23\u0b19\u0b4d\u0b15 \u0b05\u0b28\u0b41\u0b30\u0b4b\u0b27\u0b15\u0b41 \u0b15\u0b3e\u0b30\u0b4d\u0b2f\u0b4d\u0b5f\u0b15\u0b3e\u0b30\u0b40 \u0b15\u0b30\u0b3f\u0b2c\u0b3e\u0b30\u0b47 \u0b05\u0b15\u0b4d\u0b37\u0b2e");
                }

                 else if (error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_CONFLICT) {

                    // Number already registered
                    conflictDialogue();
                } else {
                    UiUtil.showToast(LoginActivity2.this, "Unable to process your request");
                }
            }
        };
    }




    /**
     * Saves the text of the selected item as the class name through UiUtil.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String class_name =  parent.getItemAtPosition(position).toString();
        UiUtil.addClass(this, class_name);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
