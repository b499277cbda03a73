/*
 * Shows the user profiles that match either a set of filter options or a single department, fed by
 * a live Firestore query. onCreate loads a banner ad, sets the toolbar and views, then reads the
 * intent extras and calls onFilter. onFilter builds the query and binds it to an anonymous
 * UsersAdapter subclass. The adapter starts listening in onStart and stops in onDestroy, and its
 * callbacks toggle the spinner and an empty-state image. Selecting a user opens
 * PreviewProfileActivity with that user.
 */
package com.quatevan.cvbox.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevan.cvbox.R;
import com.quatevan.cvbox.adapters.UsersAdapter;
import com.quatevan.cvbox.models.Department;
import com.quatevan.cvbox.models.FilterUserOptions;
import com.quatevan.cvbox.models.User;
import com.quatevan.cvbox.utils.Enums;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;

public class EmployeesActivity extends BaseActivity implements UsersAdapter.OnUserSelectedListener {

    private Department department;
    /**
     * When present, these options take priority over department, which is then ignored.
     */
    private FilterUserOptions options;
    private RecyclerView usersRecyclerView;
    private FirebaseFirestore mFirestore;
    /**
     * Rebuilt from the users collection on each onFilter call. Each where call returns a new
     * Query, so the result must be reassigned.
     */
    private Query mQuery;
    private UsersAdapter mAdapter;
    private ProgressBar progressBar;
    private ImageView bg_image;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employees);
        onCreateAds();
        initToolBar(getString(R.string.employees));
        initViews();
        // initViews runs first because onFilter, reached from initIntent, uses the recycler view,
        // spinner and background image.
        initIntent();
    }

    private void initViews() {
        usersRecyclerView = findViewById(R.id.departments_recycler_view);
        progressBar = findViewById(R.id.progressBar);
        bg_image = findViewById(R.id.bg_image);
    }

    private void initIntent() {
        Intent intent = getIntent();
        options = (FilterUserOptions) intent.getSerializableExtra(Enums.FILTER_OPTIONS.name());
        department = (Department) intent.getSerializableExtra(Enums.DEPARTMENT.name());
        onFilter();
    }

    /**
     * Only profiles with profile_ready and cv_ready both true are listed, in both branches.
     */
    public void onFilter() {
        mFirestore = FirebaseFirestore.getInstance();
        mQuery = mFirestore.collection("users");
        if (options != null) {
            mQuery = mQuery.whereEqualTo("category", options.getCategory());
            mQuery = mQuery.whereArrayContains("departments", options.getDepartment());
            mQuery = mQuery.whereEqualTo("profile_ready", true);
            mQuery = mQuery.whereEqualTo("cv_ready", true);
            // Inclusive range on year_experience: with a minimum of 2 and a maximum of 5, a user
            // with 2, 3, 4 or 5 years matches.
            mQuery = mQuery.whereGreaterThanOrEqualTo("year_experience", options.getMinExperience());
            mQuery = mQuery.whereLessThanOrEqualTo("year_experience", options.getMaxExperience());
            // An empty string means no constraint on that field. The getters must not return null,
            // or equals throws.
            if (!options.getCountry().equals("")) {
                mQuery = mQuery.whereEqualTo("country", options.getCountry());
            }
            if (!options.getGender().equals("")) {
                mQuery = mQuery.whereEqualTo("gender", options.getGender());
            }
            if (!options.getState().equals("")) {
                mQuery = mQuery.whereEqualTo("state", options.getState());
            }
            // Military and marital status also treat "All" as no constraint, while country, gender
            // and state skip only the empty string.
            if (!options.getMilitary().equals("") && !options.getMilitary().equals("All")) {
                mQuery = mQuery.whereEqualTo("military_status", options.getMilitary());
            }
            if (!options.getMarital().equals("") && !options.getMarital().equals("All")) {
                mQuery = mQuery.whereEqualTo("marital_status", options.getMarital());
            }

        } else {
            // Used when no options were passed, so department must be non-null here. Only this
            // branch sorts, by avg_rating from highest to lowest.
            mQuery = mQuery.whereArrayContains("departments", department.getName()).orderBy("avg_rating", Query.Direction.DESCENDING);
            mQuery = mQuery.whereEqualTo("profile_ready", true);
            mQuery = mQuery.whereEqualTo("cv_ready", true);
        }

        // The adapter is created with the finished query. Its two overridden hooks update this
        // screen.
        mAdapter = new UsersAdapter(mQuery, this) {

            @Override
            protected void onDataChanged() {
                // Show/hide content if the query returns empty.
                if (getItemCount() == 0) {
                    Snackbar.make(findViewById(android.R.id.content), "No CVs Yet", Snackbar.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    bg_image.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    bg_image.setVisibility(View.GONE);
                }
            }

            // Only a snackbar is shown, so the spinner stays visible after an error. Queries that
            // lack a matching composite index fail this way.
            @Override
            protected void onError(FirebaseFirestoreException e) {
                // Show a snackbar on errors
                Snackbar.make(findViewById(android.R.id.content),
                        "Error Indexing", Snackbar.LENGTH_LONG).show();
            }
        };
        usersRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        usersRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onUserSelected(User user) {
        // The selected user is passed under the CURRENT_USER enum name for the preview screen to
        // read.
        Intent intent = new Intent(this, PreviewProfileActivity.class);
        intent.putExtra(Enums.CURRENT_USER.name(), user);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart follows onCreate, so onFilter has normally already created the adapter.
        if (mAdapter != null) {
            mAdapter.startListening();
        }
    }

    /**
     * Must run after setContentView so that the ad view can be found.
     */
    protected void onCreateAds() {
        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

    }

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }


    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Listening stops here rather than in onStop, so updates keep arriving while the activity
        // is in the background. onStart calls startListening again on each return.
        if (mAdapter != null) {
            mAdapter.stopListening();
        }
        super.onDestroy();
    }
}
