/*
 * Loads the signed-in user's profile into an edit form from Firestore, lets the user change it and
 * writes it back to that user's document in the users collection. Startup is one chain.
 * getDepartments, getCategories, getStates, getCountries and getUserInfo each start the next only
 * on success, and fillData at the end selects the saved values and closes the loading dialog. Any
 * failed fetch shows the error and stops the chain. Spinner listeners keep the selected* strings
 * in step with the spinners, filter departments by category and states by country, and re-select
 * the saved department and state from App's current user. Saving validates the form first, then
 * sends one field-map update.
 */
package com.quatevan.cvbox.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevan.cvbox.App;
import com.quatevan.cvbox.R;
import com.quatevan.cvbox.adapters.SpinnerAdapter;
import com.quatevan.cvbox.models.Category;
import com.quatevan.cvbox.models.Country;
import com.quatevan.cvbox.models.Department;
import com.quatevan.cvbox.models.SpinnerModel;
import com.quatevan.cvbox.models.State;
import com.quatevan.cvbox.models.User;
import com.quatevan.cvbox.utils.Dialogs;
import com.quatevan.cvbox.utils.Enums;
import com.quatevan.cvbox.utils.MyLogger;
import com.quatevan.cvbox.utils.NothingSelectedSpinnerAdapter;
import com.quatevan.cvbox.utils.SharedHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalInformationActivity extends BaseActivity {

    /**
     * The category and country spinners drive the department and state spinners. Every spinner's
     * adapter is wrapped in NothingSelectedSpinnerAdapter, so position 0 is always a hint row.
     */
    private Spinner category_spinner, countriesSpinner,
            department_spinner, state_spinner, marital_status_spinner, military_status_spinner, gender_spinner;
    /**
     * Fetched countries, kept index-aligned with countriesListName. The country listener maps
     * spinner position i to index i - 1 in both lists.
     */
    private List<Country> countries = new ArrayList<>();
    private List<String> countriesListName = new ArrayList<>();
    /**
     * Names of newDepartments, index-aligned with it and rebuilt on each category selection. The
     * department adapter displays this same list object.
     */
    private List<String> departmentsName = new ArrayList<>();
    /**
     * Names of the states whose country_id matches the selected country. The state listener reads
     * position i - 1 from here.
     */
    private List<String> statesListName = new ArrayList<>();
    /**
     * Departments of the currently selected category, filtered out of departments.
     */
    private List<Department> newDepartments = new ArrayList<>();
    /**
     * Every fetched state. getStates only appends to it, and the country listener filters it.
     */
    private List<State> states = new ArrayList<>();
    private List<Category> categories = new ArrayList<>();
    /**
     * Shared instance used for the list queries. initViews sets its settings before the first
     * query is issued.
     */
    private FirebaseFirestore reference = FirebaseFirestore.getInstance();
    private EditText years_experience, age, email, phone, job_title, city, name;
    /**
     * All departments in priority order. getDepartments replaces this list, and the category
     * listener filters it.
     */
    private List<Department> departments = new ArrayList<>();
    /**
     * An empty string means nothing is chosen. validateInputs rejects empty values, and
     * updatePersonalInfo sends these strings as they are.
     */
    private String selectedCategory = "", selectedDepartment = "", selectedCountry = "";
    private List<State> statesForCountry = new ArrayList<>();
    /**
     * Same empty-means-unset rule as the fields above. fillData seeds them directly from the
     * stored user.
     */
    private String selectedState = "", selectedMilitaryState= "", selectedMaritalStates= "", selectedGender= "";
    private View department_view, state_view, scroll_view, updateInfo, hideNote;
    private List<String> categoryListName = new ArrayList<>();
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
    private View note;
    private boolean fill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        initToolBar(getString(R.string.personal_information));
        // Not cancelable, so the form can't be used before the chain ends. It is dismissed by
        // fillData, by a failure branch or in onDestroy.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading personal info");
        progressDialog.setCancelable(false);
        progressDialog.show();
        initViews();
    }

    private void initViews() {
        note = findViewById(R.id.note);
        hideNote = findViewById(R.id.hideNote);
        // HIDE_NOTE is written by the hideNote button, so once the note is dismissed it stays gone
        // on later opens.
        if (SharedHelper.getBoolean(this, Enums.HIDE_NOTE.name())) {
            note.setVisibility(View.GONE);
        } else {
            note.setVisibility(View.VISIBLE);
        }

        category_spinner = findViewById(R.id.category_spinner);
        countriesSpinner = findViewById(R.id.country_spinner);
        department_spinner = findViewById(R.id.department_spinner);
        years_experience = findViewById(R.id.years_experience_spinner);
        state_spinner = findViewById(R.id.state_spinner);
        marital_status_spinner = findViewById(R.id.marital_status_spinner);
        military_status_spinner = findViewById(R.id.military_status_spinner);
        gender_spinner = findViewById(R.id.gender_spinner);
        age = findViewById(R.id.age);
        email = findViewById(R.id.email);
        phone = findViewById(R.id.phone);
        job_title = findViewById(R.id.job_title);
        city = findViewById(R.id.city);
        name = findViewById(R.id.name);
        city = findViewById(R.id.city);
        department_view = findViewById(R.id.department_view);
        state_view = findViewById(R.id.state_view);
        scroll_view = findViewById(R.id.scroll_view);
        updateInfo = findViewById(R.id.updateInfo);
        progressBar = findViewById(R.id.progressBar);
        // Applied here, before getDepartments below issues this activity's first query.
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build();
        reference.setFirestoreSettings(settings);
        // The fetch is asynchronous, so setSpinners and setListeners run before any list arrives.
        // Their listeners are therefore in place when the adapters are set and when fillData's
        // selections fire them.
        getDepartments();
        setSpinners();
        setListeners();

    }

    /**
     * Each fixed list is wrapped so that position 0 is a hint row. Real items therefore sit one
     * position higher than in the string arrays, which is why fillData adds 1 to indexOf.
     */
    private void setSpinners() {
        ArrayAdapter<String> gender = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.gender));
        gender_spinner.setAdapter(new NothingSelectedSpinnerAdapter(gender, R.layout.select_gender_layout, this));

        ArrayAdapter<String> marital_states = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.marital_states));
        marital_status_spinner.setAdapter(new NothingSelectedSpinnerAdapter(marital_states, R.layout.select_gender_layout, this));

        ArrayAdapter<String> military_states = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.military_states));
        military_status_spinner.setAdapter(new NothingSelectedSpinnerAdapter(military_states, R.layout.select_gender_layout, this));
    }

    /**
     * The category, department, country and state listeners turn position i into list index i - 1.
     * The hint row at 0 makes that index -1, which throws, and the catch turns it into an empty
     * selection. The category and country listeners also try to re-select the saved department or
     * state. If that value is absent, indexOf gives -1, and -1 + 1 selects position 0, the hint.
     */
    private void setListeners() {
        category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Both lists are cleared first, so a new category never keeps the previous
                    // category's departments.
                    newDepartments.clear();
                    departmentsName.clear();
                    MyLogger.d("AppLog", "onItemSelected: " + i);
                    // position 0 is the "nothing selected" hint row
                    selectedCategory = categories.get(i - 1).getName();
                    // Example: choosing the third real row gives i = 3 and category index 2. Only
                    // departments whose category_id equals that category's id are kept, in the
                    // priority order they were fetched in.
                    for (Department department : departments) {
                        if (categories.get(i - 1).getId().equals(department.getCategory_id())) {
                            newDepartments.add(department);
                            departmentsName.add(department.getName());
                        }
                    }
                    ArrayAdapter<String> departmentsArrayAdapter = new ArrayAdapter<>(PersonalInformationActivity.this,
                            R.layout.support_simple_spinner_dropdown_item, departmentsName);
                    department_spinner.setAdapter(new NothingSelectedSpinnerAdapter(departmentsArrayAdapter, R.layout.select_department_layout, PersonalInformationActivity.this));

                    department_view.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    selectedCategory = "";
                    department_view.setVisibility(View.GONE);
                    return;
                }
                try {
                    // getUserInfo sets App's current user before fillData selects the category, so
                    // on load this restores the first saved department. A null user or an empty
                    // list throws and is ignored, which leaves the hint. After a manual category
                    // change the saved department is usually absent, so the hint shows.
                    department_spinner.setSelection(departmentsName.indexOf(App.getCurrentUser().getDepartments().get(0)) + 1);
                } catch (Exception e) {

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        department_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {

                    // On the hint row i - 1 is -1, which throws and clears the selection.
                    selectedDepartment = newDepartments.get(i - 1).getName();
                } catch (Exception e) {
                    selectedDepartment = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        years_experience.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // This only marks the field. Empty or non-numeric text throws and is ignored,
                    // and nothing on save re-checks the limit. Example: 50 passes and 50.5 is
                    // flagged.
                    if (Float.parseFloat(charSequence.toString()) > 50) {
                        years_experience.setError("Required years experience less than 50 years");
                        return;
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        age.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // Example: 9 and 100 are flagged, while 10 and 99 pass. Typing 25 passes
                    // through 2, which is flagged on the first keystroke. Like the experience
                    // check, this does not block saving.
                    if (Float.parseFloat(charSequence.toString()) > 99 || Float.parseFloat(charSequence.toString()) < 10) {
                        age.setError("Required age years  more than 10 and less than 99 years");
                        return;
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        countriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The hint row throws here, which hides the state view and clears
                    // selectedCountry.
                    selectedCountry = countriesListName.get(i - 1);
                    // The names are cleared before refiltering, so the new state adapter, which
                    // shows this same list, holds only the chosen country's states.
                    statesListName.clear();
                    for (State state : states) {
                        if (countries.get(i - 1).getId().equals(state.getCountry_id())) {
                            statesForCountry.add(state);
                            statesListName.add(state.getName());
                        }
                    }
                    state_view.setVisibility(View.VISIBLE);
                    ArrayAdapter<String> statesForCountriesAdapter = new ArrayAdapter<>(PersonalInformationActivity.this,
                            android.R.layout.simple_spinner_dropdown_item, statesListName);
                    state_spinner.setAdapter(new NothingSelectedSpinnerAdapter(statesForCountriesAdapter, R.layout.select_state_layout, PersonalInformationActivity.this));
                } catch (Exception e) {
                    MyLogger.d("AppLog", "onItemSelected: " + e.getMessage());
                    state_view.setVisibility(View.GONE);
                    selectedCountry = "";
                    return;
                }
                try {
                    // After fillData's country selection, this restores the saved state. If that
                    // state is not in this country's list, -1 + 1 selects the hint row.
                    state_spinner.setSelection(statesListName.indexOf(App.getCurrentUser().getState()) + 1);
                } catch (Exception e) {

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        state_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // As with departments, the hint row's index of -1 throws and empties
                    // selectedState.
                    selectedState = statesListName.get(i - 1);
                } catch (Exception e) {
                    selectedState = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        military_status_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // For the three fixed-list spinners, the item is read from the wrapping
                    // adapter at position i itself, so no i - 1 offset applies. Any exception
                    // leaves the value empty, and validateInputs then reports it.
                    selectedMilitaryState = (String) military_status_spinner.getAdapter().getItem(i);
                    MyLogger.d("AppLog", "onItemSelected: " + selectedMilitaryState);
                } catch (Exception e) {
                    selectedMilitaryState = "";

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        marital_status_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    selectedMaritalStates = (String) marital_status_spinner.getAdapter().getItem(i);
                    MyLogger.d("AppLog", "onItemSelected: " + selectedMaritalStates);
                } catch (Exception e) {
                    selectedMaritalStates = "";

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        gender_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    selectedGender = (String) gender_spinner.getAdapter().getItem(i);
                    MyLogger.d("AppLog", "onItemSelected: " + selectedGender);
                } catch (Exception e) {
                    selectedGender = "";

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // An exception from validation or saving brings the button back and shows why.
        updateInfo.setOnClickListener(view -> {
            try {
                // validateInputs marks the first bad field and returns false. In that case nothing
                // is sent and the button stays visible.
                if (validateInputs()) {
                    updatePersonalInfo();
                }
            } catch (Exception e) {
                progressBar.setVisibility(View.GONE);
                updateInfo.setVisibility(View.VISIBLE);
                Dialogs.getInstance().showWorningDialog(this, e.getMessage());
            }

        });
        hideNote.setOnClickListener(view -> {
            note.setVisibility(View.GONE);
            // Saving the flag is what lets initViews keep the note hidden on the next open.
            SharedHelper.putBoolean(this, Enums.HIDE_NOTE.name(), true);
        });
    }


    /**
     * First link of the load chain. On success it replaces departments and calls getCategories. On
     * failure it shows the error if there is one, dismisses the loading dialog and stops, so the
     * later lists and the user are never loaded.
     */
    private void getDepartments() {
        reference.collection("departments").orderBy("priority", Query.Direction.ASCENDING).get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                departments = new ArrayList<>();

                for (QueryDocumentSnapshot document : task.getResult()) {
                    departments.add(document.toObject(Department.class));
                }
                runOnUiThread(() -> {
                    getCategories();
                });
            } else {
                if (task.getException() != null) {
                    Dialogs.getInstance().showWorningDialog(this, task.getException().getMessage());
                }
                progressDialog.dismiss();
                MyLogger.d("AppLog", "Error getting documents: " + task.getException());
            }
        });
    }

    /**
     * Second link. It builds categories and their names, shows them through SpinnerAdapter under a
     * hint row, then starts getStates. The adapter is set before getUserInfo runs, so fillData can
     * select the saved category.
     */
    private void getCategories() {
        reference.collection("categories").orderBy("priority", Query.Direction.ASCENDING).get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                categories = new ArrayList<>();

                for (QueryDocumentSnapshot document : task.getResult()) {
                    MyLogger.d("AppLog", document.getId() + " => " + document.getData());
                    categories.add(document.toObject(Category.class));
                    // categoryListName stays index-aligned with categories. fillData finds the
                    // saved category by name through it.
                    categoryListName.add(document.toObject(Category.class).getName());
                }
                SpinnerModel model = new SpinnerModel();
                model.setCategories(categories);
                model.setType(Category.class);
                model.setSize(categories.size());
                SpinnerAdapter categoryArrayAdapter = new SpinnerAdapter(this, model);
                category_spinner.setAdapter(new NothingSelectedSpinnerAdapter(categoryArrayAdapter, R.layout.select_category_layout, this));
                runOnUiThread(() -> {
                    getStates();
                });

            } else {
                if (task.getException() != null) {
                    Dialogs.getInstance().showWorningDialog(this, task.getException().getMessage());
                }
                progressDialog.dismiss();
                MyLogger.d("AppLog", "Error getting documents: " + task.getException());
            }
        });
    }

    /**
     * Last list fetch. getUserInfo runs only after the country adapter is set, so fillData can
     * select the saved country.
     */
    private void getCountries() {
        reference.collection("countries").orderBy("priority", Query.Direction.ASCENDING).get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                runOnUiThread(() -> {
                    countries = new ArrayList<>();

                    for (QueryDocumentSnapshot document : task.getResult()) {
                        countries.add(document.toObject(Country.class));
                        countriesListName.add(document.toObject(Country.class).getName());
                    }
                    ArrayAdapter<String> countriesArrayAdapter = new ArrayAdapter<>(this,
                            android.R.layout.simple_spinner_dropdown_item, countriesListName);
                    countriesSpinner.setAdapter(new NothingSelectedSpinnerAdapter(countriesArrayAdapter, R.layout.select_country_layout, PersonalInformationActivity.this));
                    getUserInfo();
                });
            } else {
                if (task.getException() != null) {
                    Dialogs.getInstance().showWorningDialog(this, task.getException().getMessage());
                }
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Copies the stored user into the form, then dismisses the loading dialog. Each saved spinner
     * value is looked up with indexOf in the list its adapter shows, then selected at index + 1 to
     * skip the hint. A value not in the list gives -1 + 1 = 0, the hint. Example: if the saved
     * gender is the second entry of the gender array, indexOf gives 1 and position 2 is selected.
     */
    private void fillData(User user) {
        name.setText(user.getName());
        email.setText(user.getEmail());
        phone.setText(user.getPhone());
        age.setText(String.valueOf(user.getAge()));
        List<String> genders = Arrays.asList(getResources().getStringArray(R.array.gender));
        try {
            int index = genders.indexOf(user.getGender());
            gender_spinner.setSelection(index + 1);
            // The selected* fields are also set directly, so they hold the saved values before the
            // spinner listeners run.
            selectedGender = user.getGender();
        } catch (Exception e) {

        }

        job_title.setText(user.getJob_title());
        try {
            int index = categoryListName.indexOf(user.getCategory());
            // This selection fires the category listener, which rebuilds the department spinner
            // and selects the saved department.
            category_spinner.setSelection(index + 1);
            selectedCategory = user.getCategory();
            // A null or empty departments list throws here and is ignored. selectedCategory has
            // already been set by then.
            selectedDepartment = user.getDepartments().get(0);
        } catch (Exception e) {

        }

        years_experience.setText(String.valueOf(user.getYear_experience()));
        city.setText(user.getCity());
        selectedCountry = user.getCountry();
        selectedState = user.getState();
        int spinnerPosition = countriesListName.indexOf(user.getCountry());
        // This fires the country listener, which fills the state spinner and selects the saved
        // state.
        countriesSpinner.setSelection(spinnerPosition + 1);

        selectedMaritalStates = user.getMarital_status();
        selectedMilitaryState = user.getMilitary_status();


        List<String> military_states = Arrays.asList(getResources().getStringArray(R.array.military_states));
        List<String> marital_states = Arrays.asList(getResources().getStringArray(R.array.marital_states));

        military_status_spinner.setSelection(military_states.indexOf(user.getMilitary_status()) + 1);
        marital_status_spinner.setSelection(marital_states.indexOf(user.getMarital_status()) + 1);


        // Only the success path of the load chain reaches this dismiss.
        progressDialog.dismiss();


    }

    /**
     * Third link. It appends every state to states and starts getCountries. States are filtered
     * only later, when a country is selected.
     */
    private void getStates() {
        reference.collection("states").orderBy("priority", Query.Direction.ASCENDING).get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {

                for (QueryDocumentSnapshot document : task.getResult()) {
                    states.add(document.toObject(State.class));
                }
                runOnUiThread(this::getCountries);
            } else {
                if (task.getException() != null) {
                    Dialogs.getInstance().showWorningDialog(this, task.getException().getMessage());
                }
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Hides the button and shows the progress bar until Firestore answers. The completion listener
     * restores both, whatever the outcome.
     */
    private void updatePersonalInfo() {
        progressBar.setVisibility(View.VISIBLE);
        updateInfo.setVisibility(View.GONE);
        Map<String, Object> userUpdates = new HashMap<>();
        userUpdates.put("name", name.getText().toString().trim());
        // Integer.valueOf throws on text like "12.5". validateInputs only checks that these fields
        // are not empty; the click handler's catch shows the error and brings the button back.
        userUpdates.put("age", Integer.valueOf(age.getText().toString().trim()));
        userUpdates.put("gender", selectedGender);
        userUpdates.put("phone", phone.getText().toString().trim());
        userUpdates.put("state", selectedState);
        userUpdates.put("country", selectedCountry);
        // created_at is set to the current time on every save.
        userUpdates.put("created_at", new Date());
        userUpdates.put("year_experience", Integer.valueOf(years_experience.getText().toString().trim()));
        userUpdates.put("category", selectedCategory);
        userUpdates.put("city", city.getText().toString().trim());
        userUpdates.put("job_title", job_title.getText().toString().trim());
        // Only one department is stored, as a one-element list. fillData and the category listener
        // read element 0.
        List<String> departmentsList = new ArrayList<>();
        departmentsList.add(selectedDepartment);
        userUpdates.put("departments", departmentsList);
        userUpdates.put("marital_status", selectedMaritalStates);
        userUpdates.put("military_status", selectedMilitaryState);
        // Every save that passes validation marks the profile ready, which the success toast
        // reports as ready in search.
        userUpdates.put("profile_ready", true);

        // update changes only the listed fields and fails if the user's document does not exist. A
        // failure is shown in a dialog.
        FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getUid())
                .update(userUpdates).addOnCompleteListener(task -> {
                    progressBar.setVisibility(View.GONE);
                    updateInfo.setVisibility(View.VISIBLE);
                    if (task.isSuccessful()) {
                        Toast.makeText(this, "Updated and ready in search", Toast.LENGTH_SHORT).show();
                        MyLogger.d("AppLog", "updatePersonalInfo: ");
                    } else {
                        if (task.getException() != null) {
                            Dialogs.getInstance().showWorningDialog(this, task.getException().getMessage());
                        }
                    }
                });

    }

    /**
     * Final link of the chain. It caches the user as JSON and in App before fillData, so listeners
     * fired by its selections can read App.getCurrentUser().
     */
    private void getUserInfo() {
        FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getUid())
                .get().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        User user = task.getResult().toObject(User.class);
                        Gson gson = new Gson();
                        String userJson = gson.toJson(user);
                        SharedHelper.putKey(PersonalInformationActivity.this, Enums.CURRENT_USER.name(), userJson);
                        App.setCurrentUser(user);
                        fillData(user);


                    } else {
                        if (task.getException() != null) {
                            Dialogs.getInstance().showWorningDialog(this, task.getException().getMessage());
                        }
                        progressDialog.dismiss();

                    }
                });

    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a still-showing dialog from outliving the activity's window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    private void scroll(View view) {
        // post waits for pending layout. scrollTo then puts the field's bottom edge, measured in
        // its parent, at the top of the visible area.
        scroll_view.post(() -> scroll_view.scrollTo(0, view.getBottom()));

    }

    /**
     * Checks fields in form order and stops at the first failure, so only one error shows at a
     * time. Text fields are checked for empty text after trimming and are scrolled into view.
     * Spinners are checked through their selected* strings and mark their current row view
     * instead, without scrolling. Number ranges and formats are not checked here.
     */
    private boolean validateInputs() {
        if (name.getText().toString().trim().equals("")) {
            name.setError("Fill name");
            scroll(name);
            return false;
        }
        if (age.getText().toString().trim().equals("")) {
            age.setError("Fill Age");
            scroll(age);
            return false;
        }
        if (phone.getText().toString().trim().equals("")) {
            phone.setError("Fill phone");
            scroll(phone);
            return false;
        }
        if (city.getText().toString().trim().equals("")) {
            city.setError("Fill City name");
            scroll(city);
            return false;
        }
        if (selectedGender.equals("")) {
            // The cast needs the spinner's current row view to be a TextView. A ClassCastException
            // or a null view falls through to the click handler's catch, which shows the message.
            TextView errorText = (TextView) gender_spinner.getSelectedView();
            errorText.setError("Select Gender");
            errorText.setTextColor(Color.RED);//just to highlight that this is an error
            errorText.setText("Select Gender ");//changes the selected item text to this
            return false;
        }
        if (job_title.getText().toString().trim().equals("")) {
            job_title.setError("Fill Job title");
            scroll(job_title);
            return false;
        }
        if (selectedCategory.equals("")) {
            TextView errorText = (TextView) category_spinner.getSelectedView();
            errorText.setError("Select Category");
            errorText.setTextColor(Color.RED);//just to highlight that this is an error
            errorText.setText("Select Category");//changes the selected item text to this
            return false;
        }
        if (selectedDepartment.equals("")) {
            TextView errorText = (TextView) department_spinner.getSelectedView();
            errorText.setError("Select Department");
            errorText.setTextColor(Color.RED);//just to highlight that this is an error
            errorText.setText("Select Department");//changes the selected item text to this
            return false;
        }
        if (years_experience.getText().toString().trim().equals("")) {
            years_experience.setError("Fill years experience");
            scroll(years_experience);
            return false;
        }
        if (selectedCountry.equals("")) {
            TextView errorText = (TextView) countriesSpinner.getSelectedView();
            errorText.setError("Select Country");
            errorText.setTextColor(Color.RED);//just to highlight that this is an error
            errorText.setText("Select Country");//changes the selected item text to this
            return false;
        }
        if (selectedState.equals("")) {
            TextView errorText = (TextView) state_spinner.getSelectedView();
            errorText.setError("Select state");
            errorText.setTextColor(Color.RED);//just to highlight that this is an error
            errorText.setText("Select state");//changes the selected item text to this
            return false;
        }

        if (selectedMaritalStates.equals("")) {
            TextView errorText = (TextView) marital_status_spinner.getSelectedView();
            errorText.setError("Select marital state");
            errorText.setTextColor(Color.RED);//just to highlight that this is an error
            errorText.setText("Select marital status");//changes the selected item text to this
            return false;
        }
        if (selectedMilitaryState.equals("")) {
            TextView errorText = (TextView) military_status_spinner.getSelectedView();
            errorText.setError("Select military state");
            errorText.setTextColor(Color.RED);//just to highlight that this is an error
            errorText.setText("Select military status");//changes the selected item text to this
            return false;
        }
        return true;
    }

}
