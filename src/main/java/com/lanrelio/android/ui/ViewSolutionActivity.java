/*
 * Shows the solutions from ViewSolutionAdapter, built with this activity as its context, in a
 * vertical scrolling list.
 */
package com.lanrelio.android.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrelio.android.R;
import com.lanrelio.android.adapter.ViewSolutionAdapter;

public class ViewSolutionActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView viewSolRecycler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewsolution);

        viewSolRecycler = findViewById(R.id.viewSolRecycler);
        // The adapter receives only this activity, not a data list; the layout manager lays items
        // out top to bottom, not reversed.
        ViewSolutionAdapter adapter = new ViewSolutionAdapter(ViewSolutionActivity.this);
        viewSolRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        viewSolRecycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
    }
}
