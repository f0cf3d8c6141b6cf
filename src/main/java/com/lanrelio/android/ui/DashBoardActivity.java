/*
 * Shows a student's subjects in a RecyclerView, with a navigation drawer of students and a button
 * that opens the feedback screen. onCreate finds the views, starts a class-name request, builds
 * the adapter over the shared subjectList and wires up the drawer. onResume then loads the student
 * list, from storage or the server, and hands it to the drawer. Choosing a student through
 * setStudent shows that student's cached subjects and requests the class's subjects; each result
 * replaces subjectList, refreshes the adapter and is saved in a map keyed by student id. Failed
 * requests with no network response or HTTP 401 go to movetoReAuth, which logs in again with a
 * stored OTP and repeats the load, or sends the user to the OTP login screen.
 */
package com.lanrelio.android.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrelio.android.R;
import com.lanrelio.android.adapter.DashboardAdapter;
import com.lanrelio.android.adapter.DashboardAdapter2;
import com.lanrelio.android.drawer.FragmentDrawer;
import com.lanrelio.android.network.DataFetcher;
import com.lanrelio.android.request.LoginReq;
import com.lanrelio.android.request.Student;
import com.lanrelio.android.response.ContentVersion;
import com.lanrelio.android.response.LoginResponse;
import com.lanrelio.android.response.SubjectBasedonClass;
import com.lanrelio.android.util.CustomTypefaceSpan;
import com.lanrelio.android.util.LocalManager;
import com.lanrelio.android.util.UiUtil;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the feedback button and for the adapter's rows, and as the
 * drawer's listener.
 */
public class DashBoardActivity extends BaseActivity implements View.OnClickListener, FragmentDrawer.FragmentDrawerListener {

    DashboardAdapter dashboardAdapter;
    DashboardAdapter2 dashboardAdapter2;
    AVLoadingIndicatorView indicatorLoad;
    /**
     * Set only by setStudent, so it stays null until a student is chosen; loginResponse checks it
     * to decide what to reload.
     */
    Student student;
    FloatingActionButton feedbackFB;
    TextView test;
    private TextView name, className;
    private RecyclerView dashboardRecycler;
    private DrawerLayout drawerLayout;
    private FragmentDrawer drawerFragment;
    private Toolbar mToolbar;
    /**
     * Holds this activity, assigned in onCreate, so it can be handed to an adapter as its click
     * listener.
     */
    View.OnClickListener onClickListener;

    /**
     * Drawables passed to DashboardAdapter together with the subject list.
     */
    int drawbleList [] ={R.drawable.app_p2_math,R.drawable.app_p2_science};

    /**
     * The list that onClick indexes by row tag; responses and fetchFromLocal replace the
     * reference, and the adapter gets each new list through notify.
     */
    List<SubjectBasedonClass> subjectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        UiUtil.getStudent(this);
        onClickListener=this;
        drawerLayout = findViewById(R.id.drawer_layout);
        mToolbar = findViewById(R.id.toolbar);
        feedbackFB = findViewById(R.id.feedbackFB);
        feedbackFB.setOnClickListener(this);

        // inItUi must run first because it finds name, className and indicatorLoad, which onResume
        // and addClasslistToRecycler later use.
        inItUi();
        setRecycler();

        test = findViewById(R.id.test);
        Typeface gayatriTypeFace = Typeface.createFromAsset(getAssets(), "fonts/S06010F2.TTF");

        Typeface englishTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        // Two spans split the text by font: the asset font covers [0, n), where n is the first
        // word's length, and Roboto covers [n, n+10), since "______test" has 10 characters;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking the span's font.
        String gayatriWord = "\u2020\u00eb\u00ff{\u00fe \u00af\u00ff\u00bf\u00af\u00ff\u00dc\u00ff\u00e6\u00c0\u00ff"; String englishWord = "______test"; String complexString = gayatriWord + englishWord; SpannableString ss = new SpannableString(complexString); CustomTypefaceSpan spanGayatri = new CustomTypefaceSpan("sans-serif",gayatriTypeFace); ss.setSpan(spanGayatri, 0, gayatriWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); CustomTypefaceSpan spanEnglish = new CustomTypefaceSpan("sans-serif", englishTypeFace); ss.setSpan(spanEnglish, gayatriWord.length(), gayatriWord.length()+ englishWord.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE); test.setText(ss);

        // The drawer must be set up here, before onResume, because getAllSTudentList leads to
        // addStudentList, which calls drawerFragment.setData.
        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);

        drawerFragment.setUp(R.id.fragment_navigation_drawer, drawerLayout, mToolbar);
        drawerFragment.setDrawerListener(this);
        // Two listeners are put on separate token requests: this one only logs on success and is
        // scoped to the activity, so Play services removes it when the activity stops.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        Log.e("newToken",newToken);
                    }
                });


        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // A failed task has no result, so it returns after logging the exception
                        // instead of reading a token.
                        if (!task.isSuccessful()) {
                            Log.w("failed", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        Log.d("tokentoken", token);
                    }
                });

    }

    private void getVersionData() {
        DataFetcher.getAllSubjectNames(this, contentVersionResponse(), List.class, updateErrorListener(), "https://api.learning.example/api/config-values/getContentVersions",UiUtil.getToken(this));
    }

    private Response.Listener<List> contentVersionResponse() {
        return new Response.Listener<List>() {
            @Override
            public void onResponse(List response) {
                Log.d(" getVersionDatagetV111", new Gson().toJson(response));
                String json = new Gson().toJson(response);
                Type listType = new TypeToken<List<ContentVersion>>(){}.getType();

                List<ContentVersion> contentVersion = new Gson().fromJson(json, listType);
                LocalManager.getInstance().setContentVersionList(contentVersion);

                for (ContentVersion contentVersion1 :contentVersion)
                    {
                        if(student.getClassName().getName().equals(contentVersion1.getName())) {

                            if(UiUtil.getVersionInfo(DashBoardActivity.this,student.getClassName().getName())!=null && UiUtil.getVersionInfo(DashBoardActivity.this,student.getClassName().getName())
                                    .equals(contentVersion1.getValue())){

                                fetchFromLocal();
                            }else {
                                getSUbjectBasedonCLassid(student.getClassName().getId());
                                UiUtil.addVersionInfo(DashBoardActivity.this, contentVersion1.getName(), contentVersion1.getValue());
                            }
                            break;
                        }
                    }
            }
        };
    }

    /**
     * Looks up the stored map of subject lists by the chosen student's id. A non-empty entry is
     * shown, while a missing map, missing entry or empty list falls back to a server request; for
     * example, with {7:[a,b]}, student 7 shows two rows and student 8 triggers a request. Needs
     * student to be set.
     */
    private void fetchFromLocal() {

        HashMap<Integer,List<SubjectBasedonClass>> allClassList=   UiUtil.getCLassList(DashBoardActivity.this);

        if(allClassList!=null && allClassList.get(student.getId())!=null && allClassList.get(student.getId()).size()!=0){
            addClasslistToRecycler(allClassList.get(student.getId()));
            // Assigned alongside the adapter update so that onClick's tag positions index the same
            // list that is on screen.
            subjectList = allClassList.get(student.getId());

        }else {
            getSUbjectBasedonCLassid(student.getClassName().getId());

        }
    }



    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER )
        {
            Toast.makeText(this, "YOU CLICKED ENTER KEY", Toast.LENGTH_LONG).show();
            return super.dispatchKeyEvent(event);
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
        {
            Toast.makeText(this, "YOU CLICKED ENTER KEY", Toast.LENGTH_LONG).show();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Finds the header texts and the loading indicator, then starts the class-name request, whose
     * response is only logged.
     */
    private void inItUi() {
        name = findViewById(R.id.name);
        className = findViewById(R.id.className);
        indicatorLoad=findViewById(R.id.indicatorLoad);
        getClassList();

    }

    /**
     * Runs each time the activity comes back to the foreground, so the student list and the header
     * texts are refreshed from storage every time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getAllSTudentList();
        name.setText(UiUtil.getName(this));
        className.setText(UiUtil.getCLass(this));

    }

    /**
     * A non-empty stored list is used directly with no network call; a null or empty one leads to
     * a server fetch. The log records only whether a token exists, never the token itself.
     */
    public void getAllSTudentList() {
        Log.d("Token", UiUtil.getToken(this) != null ? "token present" : "token missing");
        if(UiUtil.getStudentList(this)!=null && UiUtil.getStudentList(this).size()>0){
            addStudentList(UiUtil.getStudentList(this));
        }else {
            DataFetcher.getAllSubjectNames(this, studentList(), List.class, updateErrorListener(), "https://api.learning.example/api/students/getStudents", UiUtil.getToken(this));
        }
    }

    /**
     * The listener gets an untyped List; writing it back to JSON and parsing it again with a
     * TypeToken for List<Student> turns its raw elements into Student objects.
     */
    private Response.Listener<List> studentList() {
        return new Response.Listener<List>() {
            @Override
            public void onResponse(List response) {
                Log.d(" istgetAllSTudentList", new Gson().toJson(response));
                String json = new Gson().toJson(response);
                Type listType = new TypeToken<List<Student>>(){}.getType();
                List<Student> studentList = new Gson().fromJson(json, listType);

                addStudentList(studentList);
            }
        };
    }

    /**
     * Keeps the list both in the in-memory LocalManager and in stored preferences, then refreshes
     * the drawer. An empty list opens LoginActivity without finishing this screen.
     */
    private void addStudentList(List<Student> studentList) {
        LocalManager.getInstance().setStudentsList(studentList);
        UiUtil.addStudentList(this, studentList);
        drawerFragment.setData(this);
        if(studentList.size()==0){
            Intent intent =  new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The class id is appended as the last path segment of the subject request; the result goes to
     * updateSubjectList and failures go to updateErrorListener.
     */
    public void getSUbjectBasedonCLassid(int classID) {
        Response.Listener<List> listener = updateSubjectList();
        Response.ErrorListener errorListener = updateErrorListener();
        DataFetcher.getSubjectByClassid(this, listener, List.class, errorListener, "https://api.learning.example/api/subjects/ByClass/"+classID,UiUtil.getToken(this));
    }

    private Response.Listener<List> updateSubjectList() {
        return new Response.Listener<List>() {
            @Override
            public void onResponse(List response) {
                Log.d("getSubjectListg-----", new Gson().toJson(response));
                UiUtil.cancelProgressDialogue();
                String json = new Gson().toJson(response);
                Type listType = new TypeToken<List<SubjectBasedonClass>>() {
                }.getType();

                // Replaces the field's reference rather than changing the adapter's original list,
                // so addClasslistToRecycler must pass it on.
                subjectList = new Gson().fromJson(json, listType);
                addClasslistToRecycler(subjectList);

            }
        };
    }

    /**
     * Hides the loader only for a non-empty list, so an empty result leaves the spinner showing.
     * It then pushes the list to the adapter and merges it into the stored map under the current
     * student's id. For example, stored {3:[x]} with student 5 receiving [y,z] is saved as
     * {3:[x],5:[y,z]}.
     */
    private void addClasslistToRecycler(List<SubjectBasedonClass> subjectList) {

        if(subjectList.size()>0){
            indicatorLoad.setVisibility(View.GONE);

        }

        dashboardAdapter.notify(subjectList);
        dashboardRecycler.requestFocus();
        HashMap<Integer,List<SubjectBasedonClass>> allClassList = null;

        if(UiUtil.getCLassList(this) == null){
             allClassList=   new HashMap<>();
        }else {
             allClassList=  UiUtil.getCLassList(DashBoardActivity.this);
        }
        // Keyed by student id, not class id, and an existing entry for that student is
        // overwritten.
        allClassList.put(student.getId(),subjectList);
        UiUtil.addClassList(this,allClassList);
    }

    public void getClassList() {
      DataFetcher.getAllclassrooms(this,classListResponse(),List.class,updateErrorListener(),"https://api.learning.example/api/class-names",UiUtil.getToken(this));

    }
    private Response.Listener<List> classListResponse() {
        return new Response.Listener<List>() {
            @Override
            public void onResponse(List response) {
                Log.d("responseresponse3333", new Gson().toJson(response));
            }
        };
    }
    /**
     * A missing networkResponse, as when the request never reached the server, is treated like
     * HTTP 401 and leads to re-authentication; any other status is only printed.
     */
    private Response.ErrorListener updateErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if(error.networkResponse==null || error.networkResponse.statusCode==HttpURLConnection.HTTP_UNAUTHORIZED){
                    movetoReAuth();
                }

            }
        };
    }

    /**
     * A failed re-login does not start another one. When the server refuses the stored OTP, it is
     * dropped and the user is sent back to log in via OTP.
     */
    private Response.ErrorListener loginErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Only a server reply drops the OTP; when no response arrives at all, nothing
                // happens and the stored OTP is kept.
                if (error.networkResponse != null) {
                    UiUtil.addOtp(DashBoardActivity.this, null);
                    movetoReAuth();
                }
            }
        };
    }

    /**
     * With no stored OTP, it shows a toast, marks the user logged out, starts LoginActivity2 with
     * CLEAR_TOP and NEW_TASK, and finishes this screen. Otherwise it sends a login request with
     * the OTP as password and the stored mobile number as username.
     */
    private void movetoReAuth() {
        if(UiUtil.getOTP(this) == null){
            UiUtil.showToast(DashBoardActivity.this,"You have been logged out due to prolonged inactivity. Please relogin via OTP.");
            Intent intent = new Intent(this, LoginActivity2.class);
            UiUtil.addLoginToSharedPref(this,false);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }else {
            // Silently log in again with the stored OTP
            LoginReq loginReq = new LoginReq();
            loginReq.setPassword(UiUtil.getOTP(this));
            loginReq.setRememberMe(true);

            loginReq.setUsername(UiUtil.getMobile(this));

            // Failure here goes to loginErrorListener rather than updateErrorListener, so a
            // refused re-login does not lead back into movetoReAuth.
            DataFetcher.login(this, new Gson().toJson(loginReq), loginResponse(), LoginResponse.class, loginErrorListener(), "https://api.learning.example/api/authenticate");

        }

    }

    /**
     * On success it saves the new token and repeats the interrupted load: the student list if no
     * student has been chosen yet, otherwise that student's class subjects.
     */
    private Response.Listener<LoginResponse> loginResponse() {
        return new Response.Listener<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {
                UiUtil.cancelProgressDialogue();
                UiUtil.showToast(DashBoardActivity.this, "\u0b38\u0b2b\u0b33");
                Log.d("LoginResponse", "login succeeded");
                // The token is stored before the retry because each request reads it through
                // UiUtil.getToken.
                UiUtil.addTokenToSharedPref(DashBoardActivity.this,response.getId_token());

                if(student == null)
                    getAllSTudentList();
                else
                    getSUbjectBasedonCLassid(student.getClassName().getId());
            }
        };
    }

    private void setRecycler2(List someList) {
        dashboardRecycler = findViewById(R.id.dashboardRecycler);
        dashboardRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        dashboardAdapter2 = new DashboardAdapter2(this, someList,onClickListener);
        dashboardRecycler.setAdapter(dashboardAdapter2);
    }

    /**
     * The adapter is built over the initial, still empty subjectList; later lists reach it through
     * notify.
     */
    private void setRecycler() {
        dashboardRecycler = findViewById(R.id.dashboardRecycler);
        dashboardRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        dashboardAdapter = new DashboardAdapter(DashBoardActivity.this, drawbleList,this, subjectList);
        dashboardRecycler.setAdapter(dashboardAdapter);
        dashboardRecycler.requestFocus();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Toast.makeText(this, "YOU CLICKED onKeyUponKeyUp KEY"+event.getKeyCode(), Toast.LENGTH_LONG).show();
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Calls super first and returns its result for unconsumed down events. ENTER, D-pad up and
     * D-pad down are consumed. For up and down, the key code is passed to the adapter and the list
     * then scrolls one row before or after the adapter's focused position; for example, focused
     * position 4 scrolls to 3 on up and to 5 on down.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Toast.makeText(this, "YOU CLICKED onKeyDownonKeyDown KEY"+event.getKeyCode(), Toast.LENGTH_LONG).show();
        boolean handled = super.onKeyDown(keyCode,event);
        // D-pad center passes the ENTER code to the adapter, so selecting with the center key goes
        // through the same adapter path as ENTER.
        if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
        {

            dashboardAdapter.setFocussedPosition(KeyEvent.KEYCODE_ENTER);
        }
         if (event.getAction() == KeyEvent.ACTION_DOWN) {
             Log.d("event.getAction()", event.getAction() + "------" + event.getKeyCode());
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                dashboardAdapter.setFocussedPosition(KeyEvent.KEYCODE_ENTER);
                return true;
            }
             if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
             {
                 dashboardAdapter.setFocussedPosition(KeyEvent.KEYCODE_DPAD_UP);
                 dashboardRecycler.getLayoutManager().scrollToPosition(dashboardAdapter.getFocussedPos()-1);

                 return true;
             }
             if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
             {
                 dashboardAdapter.setFocussedPosition(KeyEvent.KEYCODE_DPAD_DOWN);
                 dashboardRecycler.getLayoutManager().scrollToPosition(dashboardAdapter.getFocussedPos()+1);
                 return true;
             }

            else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_L2) {

            }
            return handled;
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            Toast.makeText(this, "YOU CLICKED ENTER KEY11" + event.getKeyCode(), Toast.LENGTH_LONG).show();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        return false;
    }

    /**
     * Dispatches by view id. Rows carry their position as an Integer tag, and a parentConstraint
     * click opens chapter details with the subject id, class name and subject code taken from
     * subjectList at that position.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.feedbackFB:
                startActivity(new Intent(this,FeedbackActivity.class));
            break;
            case R.id.itemImage:
                int videoPos = (int) v.getTag();

                break;
            case R.id.parentConstraint:
                int pos = (int) v.getTag();
                Intent intentPLay = new Intent(this,ChapterDetailsACtivity.class);
                // The tag indexes subjectList, so this only works while subjectList is the same
                // list the adapter shows, which both fetchFromLocal and updateSubjectList keep
                // true.
                intentPLay.putExtra("POS", subjectList.get(pos).getId());
                intentPLay.putExtra("CLASS_NAME", subjectList.get(pos).getClassName().getName());
                intentPLay.putExtra("SUB_NAME", subjectList.get(pos).getSubjectName().getCode());
                startActivity(intentPLay);
                break;
        }

    }


    @Override
    public void onDrawerItemSelected(View view, int position) {
    }

    /**
     * Refreshes both header texts from stored values rather than from the argument.
     */
    public void changeName(String studentName) {
        name.setText(UiUtil.getName(this));
        className.setText(UiUtil.getCLass(this));
    }

    /**
     * With no class set, it only stores the student. Otherwise it shows and saves the class name,
     * shows any cached subjects at once, and always requests the class's subjects too, so the
     * server list later replaces the cached one.
     */
    public void setStudent(Student student) {
        this.student=student;
        if(student.getClassName()!= null){
            this.className.setText(student.getClassName().getName());
            UiUtil.addCHoosedStudent(DashBoardActivity.this,student.getClassName().getName());
            Log.d("studentstudent",student.getClassName().getId()+"");
            fetchFromLocal();
            getSUbjectBasedonCLassid(student.getClassName().getId());
        }

    }

    /**
     * Dismisses any open progress dialog before the activity is torn down, so none stays attached
     * to a finished window.
     */
    @Override
    protected void onDestroy() {
        UiUtil.cancelProgressDialogue();
        super.onDestroy();
    }
}
