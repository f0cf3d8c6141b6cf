/*
 * Runs an exam whose questions are fetched for the chapter id passed in the "POSITION" extra,
 * showing one page per question in a ViewPager tied to a TabLayout. onCreate starts the request,
 * resets the answer and question maps in LocalManager, binds the header and navigation views, and
 * switches the base context to the "de" locale. When the response arrives it is re-parsed into
 * Questions, stored in LocalManager and turned into pages: MatchingFragment for type "MATCH" and
 * ShortExamFragment otherwise. Each page gets its index as "POS". currentPos follows the selected
 * tab and the prev/next controls. Going past the last page, pressing submit or calling moveNext
 * opens ScorePreviewActivity and finishes this screen.
 */
package com.lanrelio.android.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrelio.android.R;
import com.lanrelio.android.model.QuizQuestionModel;
import com.lanrelio.android.network.DataFetcher;
import com.lanrelio.android.response.exam.Questions;
import com.lanrelio.android.ui.fragment.MatchingFragment;
import com.lanrelio.android.ui.fragment.ShortExamFragment;
import com.lanrelio.android.util.LocalManager;
import com.lanrelio.android.util.UiConstants;
import com.lanrelio.android.util.UiUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ShortExamNewActivity extends BaseActivity implements View.OnClickListener {
    private int chapterId;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    List<String> clickedResult=new ArrayList<>();
    private LinearLayout nextLL,prevLL;
    private TextView submit,name,className;

    private TextView question_desc, ans_optionC, ans_optionD, timer;
    private LinearLayout layoutans_optionA, layoutans_optionB, layoutans_optionC, layoutans_optionD;
    private CardView question_card;
    private Button next, skip;
    private Boolean isClicked = false;
    int currentPos = 0;
    List<QuizQuestionModel> tempList;
    /**
     * Stays empty until the response arrives, so before that the navigation checks treat the exam
     * as having no pages.
     */
    List<Questions> chapterList= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortexamnew);
        // Falls back to 0 when the extra is missing.
        chapterId = getIntent().getIntExtra("POSITION",0);
        Log.d("chapterIdchapterId",""+chapterId);
        // viewPager is only assigned further down this method; the response listener reads the
        // field when it runs.
        getData(chapterId);

        // Each time this screen is created, fresh empty maps replace whatever LocalManager held
        // before, and the mapped value is cleared to null.
        HashMap<Integer,Boolean> resultMap = new HashMap<>();
        LocalManager.getInstance().setSelectedQuestionAnswer(resultMap);

        HashMap<Integer,Integer> questionMap = new HashMap<>();
        LocalManager.getInstance().setSelectedQuestion(questionMap);
        LocalManager.getInstance().setMappedValue(null);

        inItUi();

        viewPager = findViewById(R.id.viewpager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Keeps currentPos equal to the selected tab, so prev/next step from the page on screen.
        // This includes swipes, because setupWithViewPager selects the tab of the page being
        // shown.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                Log.d("positionposition",""+position);
                currentPos = position;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });



        // Changes both the process default locale and the base context's resource configuration.
        // This runs after setContentView, so views that are already inflated keep their current
        // text.
        Locale locale = new Locale("de");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


    }

    /**
     * Shows a progress dialog, then requests the chapter's questions with the stored token. The
     * response arrives as a raw List and is parsed later in the listener.
     */
    public void getData(int id) {
        UiUtil.showProgressDialogue(this, "", "Loading");
        Response.Listener<List> listener = updateQuestionList();
        Response.ErrorListener errorListener = updateErrorListener();
        DataFetcher.getSubjectByClassid(ShortExamNewActivity.this, listener, List.class, errorListener, "https://api.exam-service.example/api/component-edus/GetByChapterId/" + id, UiUtil.getToken(ShortExamNewActivity.this));
    }

    private Response.Listener<List> updateQuestionList() {
        return new Response.Listener<List>() {
            @Override
            public void onResponse(List response) {
                Log.d("QuestionModelQuesti",new Gson().toJson(response));
                UiUtil.cancelProgressDialogue();

                // Serialising the untyped List back to JSON and parsing it with a TypeToken turns
                // whatever element type it holds into Questions objects.
                String json = new Gson().toJson(response);
                Type type = new TypeToken<List<Questions>>() {
                }.getType();
                chapterList = new Gson().fromJson(json, type);
                // Stored centrally, so the "POS" index given to each page matches a position in
                // this stored list.
                LocalManager.getInstance().setQuestionList(chapterList);
                setupViewPager(viewPager);
            }
        };
    }

    private Response.ErrorListener updateErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UiUtil.cancelProgressDialogue();
                // On failure chapterList stays empty and the pager gets no adapter; a message says so.
                UiUtil.showToast(ShortExamNewActivity.this, "Unable to process your request");
                error.printStackTrace();
            }
        };
    }

    /**
     * Tab titles are 1-based while "POS" is the 0-based index into chapterList. For example, the
     * question at index 2 gets the title "3" and "POS" 2.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        tempList= new UiConstants().getQuestionList();
        int id = 1;
        for (int i = 0; i < chapterList.size(); i++) {
            int pos = id + i;
            // The comparison is exact and case-sensitive; any other type value gets a
            // ShortExamFragment.
            if (chapterList.get(i).getType().equals("MATCH")){
                Fragment fragment = new MatchingFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("POS",i);
                fragment.setArguments(bundle);
                adapter.addFragment(fragment, ""+pos);
            }else {
                Fragment fragment = new ShortExamFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("POS",i);
                fragment.setArguments(bundle);
                adapter.addFragment(fragment, ""+pos);
            }
        }

        // Setting the adapter also fills the tabs, through the earlier setupWithViewPager call,
        // and every page is added before this point.
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                Intent intent = new Intent(ShortExamNewActivity.this,ScorePreviewActivity.class);
                startActivity(intent);
                finish();
                break;
            // With 5 pages, currentPos 3 moves to index 4, while at index 4 the score preview
            // opens. With an empty chapterList the limit is -1, so next goes straight to the score
            // preview.
            case R.id.nextLL:
                if (currentPos < chapterList.size()-1){
                    viewPager.setCurrentItem(++currentPos);
                }else {
                    Intent intent1 = new Intent(ShortExamNewActivity.this,ScorePreviewActivity.class);
                    startActivity(intent1);
                    finish();
                }
                break;

            case R.id.prevLL:
                // Stops at the first page, so currentPos never goes below 0.
                if (currentPos > 0){
                    viewPager.setCurrentItem(--currentPos);
                }
                break;
        }
    }

    /**
     * Follows the same rule as the next control, but can be called outside the click handler.
     */
    public void moveNext(){
        if (currentPos < chapterList.size()-1){
            viewPager.setCurrentItem(++currentPos);
        }else {
            Intent intent1 = new Intent(ShortExamNewActivity.this,ScorePreviewActivity.class);
            startActivity(intent1);
            finish();
        }
    }

    private void inItUi(){
        name = findViewById(R.id.name);
        className = findViewById(R.id.className);
        name.setText(UiUtil.getName(this));
        // The class line is filled only when a selected student is stored; otherwise the layout's
        // own text stays.
        if (UiUtil.getSelectedStudent(this)!=null){
            className.setText(UiUtil.getSelectedStudent(this));
        }
        prevLL = findViewById(R.id.prevLL);
        nextLL = findViewById(R.id.nextLL);
        nextLL.setOnClickListener(this);
        prevLL.setOnClickListener(this);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    /**
     * Keeps pages and titles in two parallel lists whose indexes match. getCount reads the page
     * list size, so the pages added in setupViewPager before setAdapter set the page count.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
