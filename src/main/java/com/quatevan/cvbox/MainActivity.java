/*
 * Home screen that shows the enabled categories in a two-column grid, a banner ad, and search and
 * profile shortcuts. onCreate sets the layout, loads the ad, finds the views and starts a
 * Firestore query for categories. It then shows either the login entry or the profile card,
 * depending on the Firebase sign-in state, and wires the click listeners. The query result fills
 * the adapter and is also cached as JSON in shared preferences. onResume refreshes the profile
 * picture from App's current user, and the lifecycle methods pause, resume and destroy the ad
 * view.
 */
package com.quatevan.cvbox;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevan.cvbox.activities.FindCVActivity;
import com.quatevan.cvbox.activities.LoginActivity;
import com.quatevan.cvbox.activities.ProfileActivity;
import com.quatevan.cvbox.adapters.CategoriesAdapter;
import com.quatevan.cvbox.fragments.RequestPermissionDialogFragment;
import com.quatevan.cvbox.models.Category;
import com.quatevan.cvbox.utils.Enums;
import com.quatevan.cvbox.utils.SharedHelper;
import com.quatevan.cvbox.utils.Tools;
import com.quatevan.cvbox.widget.SpacingItemDecoration;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private final String TAG = "MainActivity";
    private RecyclerView recyclerView;
    private CategoriesAdapter adapter;
    private AdView mAdView;
    private ProgressBar progressBar;
    private View mainView;
    /**
     * Warning shown in place of mainView when the category query fails.
     */
    private View wornning_text;
    private View search_bar;
    private View filter;
    private View et_search;
    private View filterView;
    private SimpleDraweeView profile_image;
    private View loginView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs after setContentView, because onCreateAds looks up the ad view in that layout.
        onCreateAds();

        initViews();
        checkLogin();
        setListeners();
        // If writing to external storage has not been granted, a dialog fragment is shown to ask
        // for it, tagged with TAG in the fragment manager.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            RequestPermissionDialogFragment fragment = new RequestPermissionDialogFragment();
            fragment.show(getSupportFragmentManager(), TAG);
        }

    }

    /**
     * Reads FirebaseAuth rather than App.getCurrentUser(). It runs only from onCreate, so the
     * visibility reflects the sign-in state when the activity was created.
     */
    private void checkLogin() {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            loginView.setVisibility(View.VISIBLE);
            findViewById(R.id.profile_card).setVisibility(View.GONE);
        } else {
            loginView.setVisibility(View.GONE);
            findViewById(R.id.profile_card).setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {

        mainView = findViewById(R.id.mainView);
        wornning_text = findViewById(R.id.wornning_text);
        search_bar = findViewById(R.id.search_bar);
        progressBar = findViewById(R.id.progressBar);
        filter = findViewById(R.id.filter);
        filterView = findViewById(R.id.filterView);
        et_search = findViewById(R.id.et_search);
        loginView = findViewById(R.id.loginView);
        recyclerView = findViewById(R.id.categories_recycler_view);
        profile_image = findViewById(R.id.profile_image);

        // The grid has two columns and 4dp of spacing converted to pixels. The adapter starts
        // empty and is filled when the query completes.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new SpacingItemDecoration(2, Tools.dpToPx(this, 4), true));
        adapter = new CategoriesAdapter(new ArrayList<>(), this);
        recyclerView.setAdapter(adapter);
        // Turns on local persistence so that query results are cached on the device. Firestore
        // accepts settings only before the instance is first used.
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build();
        FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
        firebaseFirestore.setFirestoreSettings(settings);
        // Fetches only documents whose enabled flag is true, sorted by priority, lowest first. In
        // Firestore, an equality filter combined with an orderBy on another field needs a
        // composite index.
        firebaseFirestore.collection("categories")
                .whereEqualTo("enabled", true)
                .orderBy("priority", Query.Direction.ASCENDING)
                .get()
                .addOnCompleteListener(task -> {
                    // The spinner is hidden whether the query succeeds or fails.
                    progressBar.setVisibility(View.GONE);
                    if (task.isSuccessful()) {
                        List<Category> list = new ArrayList<>();
                        // Each document is converted twice: once for the adapter and once for the
                        // list that is serialized below, so both hold the same categories in
                        // priority order.
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            adapter.addItem(document.toObject(Category.class));
                            list.add(document.toObject(Category.class));
                        }
                        // The whole fetched list is stored as one JSON string under the CATEFORIES
                        // enum name.
                        SharedHelper.putKey(MainActivity.this, Enums.CATEFORIES.name(),new Gson().toJson(list));
                        wornning_text.setVisibility(View.GONE);
                        mainView.setVisibility(View.VISIBLE);
                    } else {
                        // On failure the warning replaces the grid. Its click listener only writes
                        // a log line, so the query is not retried.
                        wornning_text.setVisibility(View.VISIBLE);
                        mainView.setVisibility(View.GONE);
                    }
                });
        // setListeners also runs from onCreate. Each view keeps a single click listener, so the
        // second call replaces the listeners set by the first.
        setListeners();
    }

    /**
     * The four search-related views all open FindCVActivity. The profile image opens
     * ProfileActivity, and the login view opens LoginActivity.
     */
    private void setListeners() {
        profile_image.setOnClickListener(view -> startActivity(new Intent(MainActivity.this,
                ProfileActivity.class)));
        loginView.setOnClickListener(view -> startActivity(new Intent(MainActivity.this,
                LoginActivity.class)));
        search_bar.setOnClickListener(v -> startActivity(new Intent(MainActivity.this,
                FindCVActivity.class)));
        et_search.setOnClickListener(v -> startActivity(new Intent(MainActivity.this,
                FindCVActivity.class)));
        filter.setOnClickListener(v -> startActivity(new Intent(MainActivity.this,
                FindCVActivity.class)));
        filterView.setOnClickListener(v -> startActivity(new Intent(MainActivity.this,
                FindCVActivity.class)));
        wornning_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: ");
            }
        });
    }

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        // The ad is paused before super.onPause, resumed after super.onResume and destroyed before
        // super.onDestroy.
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

        // getCurrentUser() can return null. The empty catch swallows the resulting exception,
        // along with any other, and leaves the image unchanged.
        try {
            profile_image.setImageURI(App.getCurrentUser().getProfile_image());
        }catch (Exception e){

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
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Must be called after setContentView. Otherwise findViewById returns null and loadAd throws.
     */
    protected void onCreateAds() {
        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

    }
}
