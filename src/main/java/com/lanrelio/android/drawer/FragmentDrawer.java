/*
 * Runs the navigation drawer: a two-entry menu that closes the drawer and opens the login or
 * feedback screen, a header showing the class from UiUtil, and a spinner for switching the current
 * student. The host must call setUp before any tap or spinner choice, because both close the
 * drawer through mDrawerLayout and containerView, which only setUp assigns. setData needs
 * onCreateView to have run first, since it fills profile_name. A spinner choice goes to shared
 * preferences, the host DashBoardActivity and LocalManager, in that order.
 */
package com.lanrelio.android.drawer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrelio.android.R;
import com.lanrelio.android.request.Student;
import com.lanrelio.android.ui.DashBoardActivity;
import com.lanrelio.android.ui.FeedbackActivity;
import com.lanrelio.android.ui.LoginActivity;
import com.lanrelio.android.util.LocalManager;
import com.lanrelio.android.util.UiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentDrawer extends Fragment implements AdapterView.OnItemSelectedListener {

    Spinner profile_name;
    private static String TAG = "FragmentDrawer";
    private RecyclerView recyclerView;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private NavigationDrawerAdapter adapter;
    private View containerView;
    private static String[] titles;
    private FragmentDrawerListener drawerListener;
    private ImageView profile_image;
    private TextView profile_email;

    public FragmentDrawer() {
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Menu entries in display order; positions 0 and 1 are what the tap handler in onCreateView
     * maps to the login and feedback screens.
     */
    public static List<NavDrawerItem> getData() {
        List<NavDrawerItem> data = new ArrayList<>();
        data.add(new NavDrawerItem("\u0b06\u0b09 \u0b17\u0b4b\u0b1f\u0b47 \u0b1b\u0b3e\u0b24\u0b4d\u0b30 \u0b2f\u0b4b\u0b17 \u0b15\u0b30", R.drawable.profile_64));
        data.add(new NavDrawerItem("\u0b06\u0b2a\u0b23\u0b19\u0b4d\u0b15 \u0b2e\u0b24\u0b3e\u0b2e\u0b24 \u0b26\u0b3f\u0b05\u0b28\u0b4d\u0b24\u0b41", R.drawable.feedback));
        return data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        recyclerView = layout.findViewById(R.id.drawerList);
        profile_name = layout.findViewById(R.id.profile_name);
        // The fragment's own listener does nothing and is replaced once setData runs.
        profile_name.setOnItemSelectedListener(this);

        if (UiUtil.getStudent(getActivity()) != null) {
            UiUtil.getStudent(getActivity());
        }


        profile_email = layout.findViewById(R.id.profile_email);
        profile_image = layout.findViewById(R.id.profile_image);
        profile_email.setText(UiUtil.getCLass(getActivity()));

        adapter = new NavigationDrawerAdapter(getActivity(), getData());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Taps arrive as positions through RecyclerTouchListener rather than through the adapter.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Closing the drawer first relies on setUp having run, or mDrawerLayout is still
                // null.
                mDrawerLayout.closeDrawer(containerView);
                if (position == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else if (position == 1) {
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                }


            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return layout;
    }

    /**
     * Builds a view intent for a fixed web address; the system picks an app or browser able to
     * open it.
     */
    public static Intent getOpenFacebookIntent(Context context) {

        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/example-group"));

    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // The toggle links the toolbar's drawer icon to the drawer and is registered as the drawer
        // listener below.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Invalidating the options menu lets the activity rebuild its menu for the open or
                // closed state.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Fades the toolbar from full opacity to half as the drawer opens: offset 0 gives
                // 1, offset 0.5 gives 0.75, and fully open gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Posted rather than called directly so the indicator is synced after the drawer has been
        // attached and laid out.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    public void setData(final Context context) {
        List<String> categories =  LocalManager.getInstance().getStudentList();
        // A missing student list becomes an empty spinner rather than failing.
        if(categories == null){
            categories = new ArrayList<>();
        }
        // With no context nothing is built, so the spinner keeps whatever adapter and listener it
        // had.
        if(context !=null) {

            // Drops every null name before the list reaches the ArrayAdapter. shownStudents leaves
            // out the same students, so a spinner position picks the student that it shows.
            categories.removeAll(Collections.singletonList(null));
            List<Student> shownStudents = new ArrayList<>();
            if (LocalManager.getInstance().getStudentsList() != null) {
                for (Student shown : LocalManager.getInstance().getStudentsList()) {
                    if (shown.getName() != null) {
                        shownStudents.add(shown);
                    }
                }
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, categories);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            profile_name.setAdapter(dataAdapter);

            // Preselects the row whose text equals the stored student's name, found through
            // ArrayAdapter.getPosition.
            Student student = LocalManager.getInstance().getSelectedStudent();
            if(student != null ) {
                int pos = dataAdapter.getPosition(student.getName());
                profile_name.setSelection(pos);
            }
            // categories is reassigned above, so the anonymous listener needs this unchanging copy
            // to capture it.
            List<String> finalCategories = categories;
            // Replaces the fragment's own listener set in onCreateView, so from here on spinner
            // choices are handled only here.
            profile_name.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, final int pos, long id) {

                    // The host activity must be a DashBoardActivity, or the casts below throw
                    // ClassCastException.
                    Log.e("pospospos", finalCategories.get(pos));
                    UiUtil.addNameToSharedPref(getActivity(), finalCategories.get(pos));
                    ((DashBoardActivity) getActivity()).changeName(finalCategories.get(pos));
                    ((DashBoardActivity)getActivity()).setStudent(shownStudents.get(pos));
                    mDrawerLayout.closeDrawer(containerView);
                    LocalManager.getInstance().setSelectedStudent(shownStudents.get(pos));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Stays empty; it only receives calls until setData installs its own listener.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }


    /**
     * Turns raw touches on the list into click and long-click callbacks carrying the touched child
     * and its position.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are reported from the detector itself, for the child under the
                    // press point if there is one.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector only sees events that land on a child while a listener exists, and a
            // click fires on the up event of a single tap.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Never intercepting leaves scrolling and child views working, since the listener only
            // observes.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Callbacks from RecyclerTouchListener; the one in onCreateView acts only on onClick.
     */
    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }
}
