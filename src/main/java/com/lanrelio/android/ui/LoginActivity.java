/*
 * Registers a student profile. The screen loads districts and class names into spinners, collects
 * name, school, gender and the device's Firebase token, and posts them as one JSON student record.
 * onCreate builds the UI, which starts the district and class requests, and separately fetches the
 * full student list, which addStudentList caches in LocalManager and UiUtil. Spinner choices are
 * kept in fields (selectedDistrict, selectedClassroom, maleOrFemale) that addStudentToDb reads at
 * submit time, so each is still null if its callback has not run yet. After a successful add the
 * student list is fetched again and cached, and the activity closes.
 */
package com.lanrelio.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrelio.android.R;
import com.lanrelio.android.network.DataFetcher;
import com.lanrelio.android.request.District;
import com.lanrelio.android.request.Student;
import com.lanrelio.android.request.UserAuthReq;
import com.lanrelio.android.response.ClassroomResponse;
import com.lanrelio.android.response.StudentWithoutId;
import com.lanrelio.android.response.UserAuthResponse;
import com.lanrelio.android.util.AppController;
import com.lanrelio.android.util.LocalManager;
import com.lanrelio.android.util.UiUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the register button and the background layout, and as an
 * item-selected listener that saves the chosen class name.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    EditText nameEdtTxt,  schoolEdtTxt, mobNoEdtTxt;
    ImageButton register;
    Spinner spiinerClass, spiinerDist;
    RelativeLayout parentView;
    Spinner spiinerSex;
    /**
     * Display names for the class spinner, added in the same order as classListResponse so one
     * spinner position indexes both lists.
     */
    List<String> classList = new ArrayList<>();
    List<ClassroomResponse> classListResponse;
    ClassroomResponse selectedClassroom;
    String maleOrFemale;
    /**
     * Display names for the district spinner, kept in step with districtRsponse the same way
     * classList is kept in step with classListResponse.
     */
    List<String> districtList = new ArrayList<>();
    List<District>districtRsponse;
    District selectedDistrict;
    /**
     * Firebase instance-ID token sent as the student's firebaseId; it is null until the
     * asynchronous token request in onCreate succeeds.
     */
    String fcmId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it configures is in place when the layout
        // inflates.
        AppController.setLocaleFa(this);
        setContentView(R.layout.activity_login);
        inItUi();
        Log.d("UiUtilUiUtil", new Gson().toJson(UiUtil.getStudent(this)));
        // The token arrives asynchronously; passing the activity to addOnSuccessListener scopes
        // the listener to it, so the callback is dropped once the activity stops.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        Log.e("newToken", "Token received");
                        fcmId = newToken;
                    }
                });

        // Fetches every student with the saved auth token and caches the result through
        // studentList().
        DataFetcher.getAllSubjectNames(this, studentList(), List.class, updateErrorListener()
                , "https://backend.example/api/students/getStudents", UiUtil.getToken(this));
    }

    /**
     * Volley hands back a raw List, so the response is turned back into JSON and parsed again with
     * a TypeToken to get typed Student objects before caching.
     */
    private Response.Listener<List> studentList() {
        return new Response.Listener<List>() {
            @Override
            public void onResponse(List response) {
                Log.d(" istgetAllSTudentList", new Gson().toJson(response));
                String res = new Gson().toJson(response);
                Type studentList = new TypeToken<List<Student>>() {
                }.getType();
                List<Student> list = new Gson().fromJson(res, studentList);
                addStudentList(list);
            }
        };
    }
    /**
     * Same parsing and caching as studentList(), used after a successful add; caching happens
     * before the confirmation toast and finish(), so the list is stored before the screen closes.
     */
    private Response.Listener<List> studentList2() {
        return new Response.Listener<List>() {
            @Override
            public void onResponse(List response) {
                Log.d(" istgetAllSTudentList", new Gson().toJson(response));
                String res = new Gson().toJson(response);
                Type studentList = new TypeToken<List<Student>>() {
                }.getType();
                List<Student> list = new Gson().fromJson(res, studentList);
                addStudentList(list);
                UiUtil.showToast(LoginActivity.this, "\u0b38\u0b2b\u0b33");
                finish();
            }
        };

    }

    /**
     * Stores the same list in two places: the LocalManager singleton and UiUtil.addStudentList.
     */
    private void addStudentList(List<Student> list) {
        LocalManager.getInstance().setStudentsList(list);
        UiUtil.addStudentList(this, list);
    }

    /**
     * Looks up views, wires listeners, fills the gender spinner locally and starts the district
     * and class requests; those two spinners stay empty until their responses arrive.
     */
    private void inItUi() {
        register = findViewById(R.id.register);
        register.setOnClickListener(this);
        parentView = findViewById(R.id.parentView);
        parentView.setOnClickListener(this);
        spiinerClass = findViewById(R.id.spiinerClass);

        nameEdtTxt = findViewById(R.id.nameEdtTxt);
        nameEdtTxt.requestFocus();
        schoolEdtTxt = findViewById(R.id.schoolEdtTxt);
        // A Spinner keeps only one item-selected listener, so the next call replaces this
        // registration, and setClassAdapter replaces that one again once the classes load.
        spiinerClass.setOnItemSelectedListener(this);
        spiinerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                Log.d("spiinerClass", ""+classList.get(position));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spiinerSex = findViewById(R.id.spiinerSex);

        // Positions 0, 1 and 2 map to these strings in order; picking position 1 stores "Female"
        // in maleOrFemale.
        List<String> sexCategories = new ArrayList<String>();
        sexCategories.add("Male");
        sexCategories.add("Female");
        sexCategories.add("Other");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sexCategories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spiinerSex.setAdapter(dataAdapter);
        spiinerSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                Log.d("spiinerSex", ""+position);
                // This string is what addStudentToDb sends as the gender.
                maleOrFemale = sexCategories.get(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });




        // This listener only logs; setDIstAdapter swaps in one that records the chosen District
        // once the districts load.
        spiinerDist = findViewById(R.id.spiinerDist);
        spiinerDist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                Log.d("spiinerDist", ""+position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Both requests run asynchronously and can finish in either order, because each response
        // fills only its own spinner.
        getDistList();
        getClassList();
    }

    public void getSubjectList(){
        DataFetcher.getAllSubjectNames(this, updateSubjectList(), List.class, updateErrorListener()
                , "https://backend.example/api/districts", UiUtil.getToken(this));
    }

    private Response.Listener<List> updateSubjectList() {
        return new Response.Listener<List>() {
            @Override
            public void onResponse(List response) {
                Log.d("distlist",  new Gson().toJson(response));
            }
        };
    }

    /**
     * Register checks that the name and then the school are non-empty, and shows a toast for the
     * first one that is empty; only when both pass is the student posted. A tap on the background
     * layout hides the keyboard.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register :
                    if(nameEdtTxt.getText().toString().length() == 0) {
                        Toast.makeText(this, "Please enter your name", Toast.LENGTH_SHORT).show();
                    }

                    else if( schoolEdtTxt.getText().toString().length() == 0) {
                        Toast.makeText(this, "Please enter your school name", Toast.LENGTH_SHORT).show();
                    }

                    else {
                        addStudentToDb();
                    }
                break;
            case R.id.parentView :
                hideKeyboard(view);
                break;
        }
    }
    /**
     * Uses the tapped view's window token, which is the window holding the focused field, so the
     * soft keyboard closes without a reference to the field itself.
     */
    public void hideKeyboard(View view) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Requests the districts and fills the district spinner through distListResponse().
     */
    public void getDistList(){
        DataFetcher.getAllclassrooms(this, distListResponse(), List.class, updateErrorListener()
                , "https://backend.example/api/districts2", UiUtil.getToken(this));
    }
    private Response.Listener<List> distListResponse() {


        return new Response.Listener<List>() {
            @Override
            public void onResponse(List response) {
                // Same JSON round trip as the student list, this time producing typed District
                // objects.
                String res = new Gson().toJson(response);
                Type resList = new TypeToken<List<District>>() {
                }.getType();

                districtRsponse = new Gson().fromJson(res, resList);
                Log.d("responseresponse3333",  new Gson().toJson(response));
                // Names are appended in response order, so spinner position i shows the name of
                // districtRsponse.get(i).
                for(District district : districtRsponse) {
                    districtList.add(district.getName());
                }
                setDIstAdapter(districtList);
            }
        };
    }

    /**
     * The listener set here records the whole District object, not just its name, for
     * addStudentToDb.
     */
    private void setDIstAdapter(List<String> dist) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dist);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spiinerDist.setAdapter(dataAdapter);
        spiinerDist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                Log.d("spiinerDist", ""+position);
                // For example, choosing the third entry stores districtRsponse.get(2).
                selectedDistrict =districtRsponse.get(position) ;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Requests the class names and fills the class spinner through classListResponse().
     */
    public void getClassList(){
        DataFetcher.getAllclassrooms(this, classListResponse(), List.class, updateErrorListener()
                , "https://backend.example/api/class-names", UiUtil.getToken(this));
    }
    private Response.Listener<List> classListResponse() {


        return new Response.Listener<List>() {
            @Override
            public void onResponse(List response) {
                String res = new Gson().toJson(response);
                Type resList = new TypeToken<List<ClassroomResponse>>() {
                }.getType();

                // classListResponse keeps the full ClassroomResponse objects, while classList
                // holds only their names for display.
                classListResponse = new Gson().fromJson(res, resList);
                Log.d("responseresponse3333",  new Gson().toJson(response));
                for(ClassroomResponse classroom : classListResponse) {
                    classList.add(classroom.getName());
                }
                setClassAdapter(classList);
            }
        };
    }

    /**
     * The new listener does two things: it stores the ClassroomResponse for the add request, and
     * it forwards to the activity's onItemSelected, which saves the class name through UiUtil.
     */
    private void setClassAdapter(List<String> classList) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, classList);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spiinerClass.setAdapter(dataAdapter);
        spiinerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                Log.d("spiinerDist", ""+position);
                // For example, picking the second class sets selectedClassroom to
                // classListResponse.get(1).
                selectedClassroom = classListResponse.get(position);
                LoginActivity.this.onItemSelected(parent, view, position, id);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }



    private void authUser() {

        UserAuthReq req= new UserAuthReq();

        startActivity(new Intent(this, VerifyOtpActivity.class));
        finish();

    }



    private Response.Listener<UserAuthResponse> updateToolResponse() {
        return new Response.Listener<UserAuthResponse>() {
            @Override
            public void onResponse(UserAuthResponse response) {


                if (response != null) {
                    UiUtil.cancelProgressDialogue();
                    Log.d("respose1-111111",  "Auth response received");
                    UiUtil.addTokenToSharedPref(LoginActivity.this, response.getId_token());
                    UiUtil.addLoginToSharedPref(LoginActivity.this, true);
                    startActivity(new Intent(LoginActivity.this, DashBoardActivity.class));
                    UiUtil.cancelProgressDialogue();
                    finish();

                } else {
                    Log.d("errorr-111111", "Unable to process your request");
                }

            }
        };
    }

    /**
     * Every request in this class uses this listener. It dismisses the progress dialog first,
     * which matters for addStudentToDb, the only method here that shows one, and then shows a
     * generic toast whatever the cause.
     */
    private Response.ErrorListener updateErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UiUtil.cancelProgressDialogue();
                UiUtil.showToast(LoginActivity.this, "Unable to process your request");
            }
        };
    }

    /**
     * Reads the label from the adapter, so it saves the string the spinner shows at that position,
     * which for the class spinner is classList.get(position).
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String class_name =  parent.getItemAtPosition(position).toString();
        UiUtil.addClass(this, class_name);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Builds the record from the current field values; the spinner-backed fields and fcmId hold
     * whatever their callbacks last set, possibly null. The progress dialog shown here is
     * dismissed by addStudentResponse or by the error listener.
     */
    public void addStudentToDb() {
        StudentWithoutId user = new StudentWithoutId();
        user.setName(nameEdtTxt.getText().toString());
        user.setSchoolName(schoolEdtTxt.getText().toString());
        user.setClassName(selectedClassroom);
        user.setDistrict(selectedDistrict);
        user.setGender(maleOrFemale);
        user.setFirebaseId(fcmId);
        UiUtil.showProgressDialogue(this, "", "Loading");
        DataFetcher.addStudent(this, new Gson().toJson(user), addStudentResponse()
                , Student.class, updateErrorListener(), "https://backend.example/api/students/AddNewStudent", UiUtil.getToken(this));
    }
    /**
     * On success the returned Student is not read. Instead the whole student list is fetched again
     * so the cache comes from the server, and studentList2 then closes the screen.
     */
    private Response.Listener<Student> addStudentResponse() {


        return new Response.Listener<Student>() {
            @Override
            public void onResponse(Student response) {
                UiUtil.cancelProgressDialogue();
                DataFetcher.getAllSubjectNames(LoginActivity.this, studentList2(), List.class, updateErrorListener()
                        , "https://backend.example/api/students/getStudents", UiUtil.getToken(LoginActivity.this));

            }
        };
    }
}
