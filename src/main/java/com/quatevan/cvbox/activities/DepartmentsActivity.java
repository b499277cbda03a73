/*
 * Lists the departments of one category in a vertical list. onCreate builds the toolbar and an
 * empty adapter first. It then reads the Category passed as a Serializable extra under the
 * CATEFORIES enum name. Finally it queries Firestore for departments with that category id, sorted
 * by priority from lowest, and appends each result to the adapter.
 */
package com.quatevan.cvbox.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevan.cvbox.R;
import com.quatevan.cvbox.adapters.DepartmentsAdapter;
import com.quatevan.cvbox.models.Category;
import com.quatevan.cvbox.models.Department;
import com.quatevan.cvbox.utils.Enums;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.ArrayList;

public class DepartmentsActivity extends BaseActivity {
    private RecyclerView departmentsRecyclerView;
    private DepartmentsAdapter departmentsAdapter;

    /**
     * Set only from the intent extra. It must be non-null before getDepartments runs, because the
     * query reads its id.
     */
    private Category category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_departments);
        initToolBar(getString(R.string.departments));
        initViews();
        // initViews runs first so that the adapter exists before any query result arrives.
        initIntent();
    }

    private void initIntent() {
        category = (Category) getIntent().getSerializableExtra(Enums.CATEFORIES.name());
        getDepartments();

    }

    /**
     * Enables persistence in the same way as MainActivity. Firestore applies settings only to an
     * instance that has not been used yet.
     */
    private void getDepartments() {
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build();
        FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
        firebaseFirestore.setFirestoreSettings(settings);

        // Filtering by category_id with an equality filter and sorting by priority needs a
        // composite index. On failure nothing is shown and the list stays empty.
        firebaseFirestore.collection("departments")
                .whereEqualTo("category_id", category.getId())
                .orderBy("priority", Query.Direction.ASCENDING)
                .get()
                .addOnCompleteListener(task -> {

                    if (task.isSuccessful()) {
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            // Firestore runs this listener on the main thread, where runOnUiThread
                            // executes the action at once, so items are added in query order.
                            runOnUiThread(() -> departmentsAdapter.addItem(document.toObject(Department.class)));
                        }
                    }
                });
    }

    /**
     * The adapter starts empty. getDepartments fills it item by item.
     */
    private void initViews() {
        departmentsRecyclerView = findViewById(R.id.departments_recycler_view);
        departmentsAdapter = new DepartmentsAdapter(new ArrayList<>(), this);
        departmentsRecyclerView.setAdapter(departmentsAdapter);
        departmentsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
