/*
 * Builds a filter form for searching CVs and, on submit, hands the chosen values to
 * EmployeesActivity. onCreate shows a blocking progress dialog, then initViews wires the views and
 * starts a chain of Firestore reads: departments, then categories, then states, then countries.
 * Each read begins only after the previous one succeeds, and the last one dismisses the dialog.
 * Spinner listeners write the current choices into the selected* String fields, and the seek bars
 * write the age and experience ints. searchNow reads those fields, but sends nothing until
 * validateInputs finds both a category and a department.
 */
package com.quatevan.cvbox.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.quatevan.cvbox.App;
import com.quatevan.cvbox.R;
import com.quatevan.cvbox.adapters.SpinnerAdapter;
import com.quatevan.cvbox.models.Category;
import com.quatevan.cvbox.models.Country;
import com.quatevan.cvbox.models.Department;
import com.quatevan.cvbox.models.FilterUserOptions;
import com.quatevan.cvbox.models.SpinnerModel;
import com.quatevan.cvbox.models.State;
import com.quatevan.cvbox.utils.Dialogs;
import com.quatevan.cvbox.utils.Enums;
import com.quatevan.cvbox.utils.MyLogger;
import com.quatevan.cvbox.utils.NothingSelectedSpinnerAdapter;
import com.quatevan.cvbox.widget.RangeSeekBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.ArrayList;
import java.util.List;

public class FindCVActivity extends BaseActivity {


    /**
     * Country objects loaded by getCountries, parallel to countriesListName: index i in both lists
     * is the country shown at spinner position i + 1, since the countries listener reads
     * countries.get(position - 1).
     */
    private List<Country> countries = new ArrayList<>();
    private final List<String> countriesListName = new ArrayList<>();
    /**
     * Names of the departments in the current category, parallel to newDepartments; the category
     * listener rebuilds both on each pick, and the department listener maps a spinner position
     * back with newDepartments.get(position - 1).
     */
    private final List<String> departmentsName = new ArrayList<>();
    private final List<String> statesListName = new ArrayList<>();
    private final List<Department> newDepartments = new ArrayList<>();
    /**
     * Every state returned by getStates; the countries listener filters it by country id when a
     * country is picked.
     */
    private final List<State> states = new ArrayList<>();
    private List<Category> categories = new ArrayList<>();
    private FirebaseFirestore reference = FirebaseFirestore.getInstance();

    /**
     * An empty string means no choice; validateInputs rejects an empty category or department,
     * while the other selections may stay empty and are passed on as they are.
     */
    private String selectedCategory = "",
            selectedDepartment = "",
            selectedCountry = "";

    private List<State> statesForCountry = new ArrayList<>();
    private String selectedState = "",
            selectedMilitaryState = "",
            selectedMaritalStates = "",
            selectedGender = "";

    private View department_view;
    private View state_view;
    private View scroll_view;

    private List<String> categoryListName = new ArrayList<>();
    /**
     * Every department from getDepartments; it stays null until that read succeeds, so before then
     * the category listener's loop throws and lands in its catch.
     */
    private List<Department> departments;

    private TextView min_age_years;
    private TextView max_age_years;

    private Spinner
            category_spinner,
            department_spinner,
            gender_spinner,
            state_spinner,
            countriesSpinner;
    private Spinner marital_status_spinner;
    private Spinner military_status_spinner;
    /**
     * Defaults used when a seek bar is never moved: ages 10 to 99 and experience 0 to 50 years.
     */
    private int minAge = 10;
    private int maxAge = 99;
    private int minExperience = 0;
    private int maxExperience = 50;
    private TextView min_ex_years;
    private TextView max_ex_years;
    private RangeSeekBar ageSeekBar, exSeekBar;
    private View updateInfo;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    private boolean fill;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_cv);

        onCreateAds();
        initToolBar(getString(R.string.find_cv_by_filter));
        // The dialog is not cancelable, so the form can't be used until the load chain dismisses
        // it. That happens at the end of getCountries, on the first query that fails, or in
        // onDestroy.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Setup filter");
        progressDialog.setCancelable(false);
        progressDialog.show();
        initViews();

    }

    private void initViews() {
        ageSeekBar = findViewById(R.id.ageSeekBar);
        exSeekBar = findViewById(R.id.exSeekBar);
        min_age_years = findViewById(R.id.min_age_years);
        max_age_years = findViewById(R.id.max_age_years);
        min_ex_years = findViewById(R.id.min_ex_years);
        max_ex_years = findViewById(R.id.max_ex_years);
        category_spinner = findViewById(R.id.category_spinner);
        countriesSpinner = findViewById(R.id.country_spinner);
        department_spinner = findViewById(R.id.department_spinner);
        state_spinner = findViewById(R.id.state_spinner);
        marital_status_spinner = findViewById(R.id.marital_status_spinner);
        military_status_spinner = findViewById(R.id.military_status_spinner);
        gender_spinner = findViewById(R.id.gender_spinner);
        department_view = findViewById(R.id.department_view);
        state_view = findViewById(R.id.state_view);
        scroll_view = findViewById(R.id.scroll_view);
        updateInfo = findViewById(R.id.updateInfo);
        progressBar = findViewById(R.id.progressBar);
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build();
        // Persistence is switched on before getDepartments issues the first query; Firestore
        // rejects new settings once the instance has been used, so this must stay ahead of any
        // read.
        reference.setFirestoreSettings(settings);
        // Starts the load chain; setSpinners and setListeners run at once and don't wait for it,
        // so the category and country spinners have no adapters until their reads finish.
        getDepartments();
        setSpinners();
        setListeners();
    }

    private void setSpinners() {
        ArrayAdapter<CharSequence> gender = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.gender));
        // Each fixed string array is wrapped in NothingSelectedSpinnerAdapter with a prompt
        // layout; the listeners take that adapter's items as the choices and map null to the empty
        // string.
        gender_spinner.setAdapter(new NothingSelectedSpinnerAdapter(gender, R.layout.select_gender_layout,
                this));
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.marital_states_filter));
        marital_status_spinner.setAdapter(new NothingSelectedSpinnerAdapter(adapter, R.layout.select_gender_layout, this));
        ArrayAdapter<CharSequence> military_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.military_states_filter));
        military_status_spinner.setAdapter(new NothingSelectedSpinnerAdapter(military_adapter, R.layout.select_gender_layout, this));

    }


    private void setListeners() {
        // On a category pick, rebuilds the department list from the departments whose category id
        // matches, shows the department row, then preselects the current user's first department.
        // Position 0 is the prompt: categories.get(-1) throws, so the catch clears the category
        // and hides the departments. For categories [IT, Sales], position 2 picks Sales at index
        // 1.
        category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    newDepartments.clear();
                    departmentsName.clear();
                    selectedCategory = categories.get(position - 1).getName();
                    for (Department department : departments) {
                        if (categories.get(position - 1).getId().equals(department.getCategory_id())) {
                            newDepartments.add(department);
                            departmentsName.add(department.getName());
                        }
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(FindCVActivity.this, R.layout.support_simple_spinner_dropdown_item, departmentsName);
                    department_spinner.setAdapter(new NothingSelectedSpinnerAdapter(adapter,
                            R.layout.select_department_layout,
                            FindCVActivity.this));
                    department_view.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    selectedCategory = "";
                    department_view.setVisibility(View.GONE);
                    return;
                }
                try {
                    // indexOf gives -1 when the user's department isn't in this category, and k +
                    // 1 = 0 then selects the prompt; for departmentsName [A, B] and department B,
                    // k is 1 and position 2 is chosen. A null user or an empty department list
                    // throws and is ignored.
                    int k = departmentsName.indexOf(App.getCurrentUser().getDepartments().get(0));
                    department_spinner.setSelection(k+1);
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        department_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Position 0, the prompt, makes get(-1) throw, so the department goes back to
                    // empty and validateInputs will reject the form.
                    selectedDepartment = newDepartments.get(position - 1).getName();
                } catch (Exception e) {
                    selectedDepartment = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        countriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // The country name comes from the adapter, while the matching id comes from
                    // countries.get(position - 1); on the prompt row that lookup throws, which
                    // hides the state row and clears the country.
                    selectedCountry = (String) countriesSpinner.getAdapter().getItem(position);
                    if (selectedCountry == null)
                        selectedCountry = "";
                    statesListName.clear();
                    for (State state : states) {
                        if (countries.get(position - 1).getId().equals(state.getCountry_id())) {
                            statesForCountry.add(state);
                            statesListName.add(state.getName());
                        }
                    }
                    state_view.setVisibility(View.VISIBLE);
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(FindCVActivity.this, android.R.layout.simple_spinner_dropdown_item, statesListName);
                    state_spinner.setAdapter(new NothingSelectedSpinnerAdapter(adapter,
                            R.layout.select_state_layout,
                            FindCVActivity.this));
                } catch (Exception e) {
                    state_view.setVisibility(View.GONE);
                    selectedCountry = "";
                    return;
                }
                try {
                    // Same preselect rule as for departments: a user state not in this country
                    // gives k = -1 and selects the prompt row.
                    int k = statesListName.indexOf(App.getCurrentUser().getState());
                    state_spinner.setSelection(k+1);
                } catch (Exception ignored) {

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        state_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Takes the state name shown in the spinner; null or any exception maps to the
                    // empty string, meaning no state chosen.
                    selectedState = (String) state_spinner.getAdapter().getItem(position);
                    if (selectedState == null)
                        selectedState = "";
                } catch (Exception e) {
                    selectedState = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The military, marital and gender listeners follow the same rule as the state one: the
        // adapter's item text, or the empty string when it is null or the lookup fails.
        military_status_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectedMilitaryState = (String) military_status_spinner.getAdapter().getItem(position);
                    if (selectedMilitaryState == null)
                        selectedMilitaryState = "";
                } catch (Exception e) {
                    selectedMilitaryState = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        marital_status_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectedMaritalStates = (String) marital_status_spinner.getAdapter().getItem(position);
                    if (selectedMaritalStates == null)
                        selectedMaritalStates = "";
                } catch (Exception e) {
                    selectedMaritalStates = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        gender_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectedGender = (String) gender_spinner.getAdapter().getItem(position);
                    if (selectedGender == null)
                        selectedGender = "";
                } catch (Exception e) {
                    selectedGender = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Shows each bound with a " Years" suffix and stores it as an int parsed from its decimal
        // text; a range of 25 to 40 shows "25 Years" and "40 Years" and sets minAge 25 and maxAge
        // 40.
        ageSeekBar.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {
            min_age_years.setText(String.valueOf(minValue) + " Years");
            max_age_years.setText(String.valueOf(maxValue) + " Years");
            minAge = Integer.valueOf(String.valueOf(minValue));
            maxAge = Integer.valueOf(String.valueOf(maxValue));
        });

        exSeekBar.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {
            min_ex_years.setText(String.valueOf(minValue) + " Years");
            max_ex_years.setText(String.valueOf(maxValue) + " Years");

            minExperience = Integer.valueOf(String.valueOf(minValue));
            maxExperience = Integer.valueOf(String.valueOf(maxValue));
        });

        // Submit button; search is set to true here and back to false in onBackPressed.
        updateInfo.setOnClickListener(v -> {
            search = true;
            searchNow();
        });
    }


    /**
     * Copies every selection field into a FilterUserOptions and starts EmployeesActivity with it
     * under FILTER_OPTIONS, plus INTENT_TYPE set to true. When validation fails nothing is
     * started, because validateInputs has already marked the spinner and scrolled to it.
     */
    private void searchNow() {
        if (validateInputs()) {
            FilterUserOptions filterUserOptions = new FilterUserOptions();
            filterUserOptions.setCategory(selectedCategory);
            filterUserOptions.setDepartment(selectedDepartment);
            filterUserOptions.setMinAge(minAge);
            filterUserOptions.setMinExperience(minExperience);
            filterUserOptions.setMaxAge(maxAge);
            filterUserOptions.setMaxExperience(maxExperience);
            filterUserOptions.setGender(selectedGender);
            filterUserOptions.setCountry(selectedCountry);
            filterUserOptions.setState(selectedState);
            filterUserOptions.setMarital(selectedMaritalStates);
            filterUserOptions.setMilitary(selectedMilitaryState);
            Intent employeesIntent = new Intent(FindCVActivity.this, EmployeesActivity.class);
            employeesIntent.putExtra(Enums.INTENT_TYPE.name(), true);
            employeesIntent.putExtra(Enums.FILTER_OPTIONS.name(), filterUserOptions);
            startActivity(employeesIntent);
        }
    }

    boolean search;

    /**
     * First read in the chain. Documents are ordered by their priority field and mapped to
     * Department. On success getCategories runs next; on failure a warning shows the exception
     * message and the progress dialog is dismissed, which ends the chain.
     */
    private void getDepartments() {
        reference.collection("departments")
                .orderBy("priority", Query.Direction.ASCENDING)
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // A fresh list each time, so departments becomes non-null only on a
                        // successful read.
                        departments = new ArrayList<>();
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            departments.add(document.toObject(Department.class));
                        }
                        runOnUiThread(
                                this::getCategories

                        );
                    } else {
                        if (task.getException() != null) {
                            Dialogs.getInstance().showWorningDialog(FindCVActivity.this, task.getException().getMessage());
                        }
                        progressDialog.dismiss();
                    }
                });
    }


    /**
     * Second read. The category spinner gets its adapter only here, after departments exist, so
     * the category listener always has departments to filter once a real category can be picked.
     */
    private void getCategories() {
        reference.collection("categories")
                .orderBy("priority", Query.Direction.ASCENDING)
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        categories = new ArrayList<>();
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            MyLogger.d("janedoe", document.getId() + " => " + document.getData());
                            categories.add(document.toObject(Category.class));
                            categoryListName.add(document.toObject(Category.class).getName());
                        }
                        // SpinnerModel carries the category list, its type and its size to
                        // SpinnerAdapter, which is then wrapped with a prompt row like the other
                        // spinners.
                        SpinnerModel spinnerModel = new SpinnerModel();
                        spinnerModel.setCategories(categories);
                        spinnerModel.setType(Category.class);
                        spinnerModel.setSize(categories.size());
                        SpinnerAdapter categoryAdapter = new SpinnerAdapter(this, spinnerModel);
                        category_spinner.setAdapter(new NothingSelectedSpinnerAdapter(categoryAdapter,
                                R.layout.select_category_layout,
                                this));
                        runOnUiThread(this::getStates);
                    } else {
                        if (task.getException() != null) {
                            Dialogs.getInstance().showWorningDialog(FindCVActivity.this, task.getException().getMessage());
                        }
                        progressDialog.dismiss();
                        MyLogger.d("janedoe", "Error getting documents: " + task.getException());
                    }
                });
    }

    /**
     * Last read in the chain. The country lists and spinner are filled on the UI thread, and only
     * here does a success dismiss the progress dialog, which unlocks the form.
     */
    private void getCountries() {
        reference.collection("countries")
                .orderBy("priority", Query.Direction.ASCENDING)
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {

                        runOnUiThread(() -> {
                            countries = new ArrayList<>();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                countries.add(document.toObject(Country.class));
                                countriesListName.add(document.toObject(Country.class).getName());
                            }

                            ArrayAdapter<String> countriesNames = new ArrayAdapter<>(FindCVActivity.this, android.R.layout.simple_spinner_dropdown_item, countriesListName);
                            countriesSpinner.setAdapter(new NothingSelectedSpinnerAdapter(countriesNames,
                                    R.layout.select_country_layout,
                                    FindCVActivity.this));
                        });

                        progressDialog.dismiss();

                    } else {
                        if (task.getException() != null) {
                            Dialogs.getInstance().showWorningDialog(FindCVActivity.this, task.getException().getMessage());
                        }
                        progressDialog.dismiss();
                        MyLogger.d("janedoe", "Error getting documents: " + task.getException());
                    }
                });
    }

    /**
     * Third read. States are only collected here and filtered per country later in the countries
     * listener; a success starts getCountries.
     */
    private void getStates() {
        reference.collection("states")
                .orderBy("priority", Query.Direction.ASCENDING)
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            states.add(document.toObject(State.class));
                        }
                        runOnUiThread(
                                this::getCountries
                        );

                    } else {
                        if (task.getException() != null) {
                            Dialogs.getInstance().showWorningDialog(FindCVActivity.this, task.getException().getMessage());
                        }
                        progressDialog.dismiss();
                    }
                });
    }


    //scroll to the bottom of the given view
    private void scroll(final View v) {
        // Posted so the scroll runs after the current layout pass; the view's bottom edge within
        // its parent is used as the scroll offset.
        scroll_view.post(() -> scroll_view.scrollTo(0, v.getBottom()));
    }

    /**
     * Validate inputs
     */
    private boolean validateInputs() {
        // Checks category before department and stops at the first empty one; each error marks the
        // spinner's selected view red, replaces its text with the message and scrolls to that
        // spinner.
        TextView errorText;
        if (selectedCategory.equals("")) {
            {
                errorText = (TextView) category_spinner.getSelectedView();
                // No selected view while the categories have not loaded.
                if (errorText != null) {
                    errorText.setError("Select Category");
                    errorText.setTextColor(Color.RED);//just to highlight that this is an error
                    errorText.setText("Select Category");//changes the selected item text to this
                }
                scroll(category_spinner);
                return false;

            }
        } else if (selectedDepartment.equals("")) {
            {
                errorText = (TextView) department_spinner.getSelectedView();
                errorText.setError("Select Department");
                errorText.setTextColor(Color.RED);//just to highlight that this is an error
                errorText.setText("Select Department");//changes the selected item text to this
                scroll(department_spinner);
                return false;
            }
        }

        return true;
    }


    /**
     * Loads a banner into the adView layout view; it runs before the progress dialog and the other
     * views are set up, and the lifecycle methods below pause, resume and destroy this same
     * AdView.
     */
    protected void onCreateAds() {
        // Google Ads
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * pause the ad on pause
     */
    @Override
    public void onPause() {
        if (mAdView != null)
            mAdView.pause();
        super.onPause();
    }

    /**
     * resume the ad on resume
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null)
            mAdView.resume();
    }

    /**
     * destroy Ads
     */
    @Override
    public void onDestroy() {
        if (mAdView != null)
            mAdView.destroy();
        // Also dismissed here so the dialog is not left attached to a finished activity when the
        // load chain never ended.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Clears the search flag set by the submit button before the default back handling.
        search = false;
        super.onBackPressed();
    }
}
