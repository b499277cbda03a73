/*
 * Shows a read-only profile for one User passed in through the fragment arguments. onCreateView
 * inflates the layout, and onViewCreated reads the User from the arguments before binding any
 * views. initViews looks up each TextView and then calls fillViews, which copies the user's fields
 * into them, so the user field must be set before initViews runs.
 */
package com.quatevan.cvbox.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quatevan.cvbox.R;
import com.quatevan.cvbox.models.User;
import com.quatevan.cvbox.utils.Enums;

public class PersonalInfoFragment extends Fragment {

    private User user;
    private TextView category, department, job_title, city,
            years_experience, state, marital_status, military_status,
            gender, age, email, phone, name;
    private TextView country;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must hold a serialized User under the CURRENT_USER key name; if no
        // arguments were set, getArguments() returns null and this line throws.
        user = (User) getArguments().getSerializable(Enums.CURRENT_USER.name());
        initViews(view);
    }

    private void initViews(View view) {
        category = view.findViewById(R.id.category);
        country = view.findViewById(R.id.country);
        department = view.findViewById(R.id.department);
        years_experience = view.findViewById(R.id.years_experience);
        state = view.findViewById(R.id.state);
        marital_status = view.findViewById(R.id.marital_status);
        military_status = view.findViewById(R.id.military_status);
        gender = view.findViewById(R.id.gender);
        age = view.findViewById(R.id.age);
        email = view.findViewById(R.id.email);
        phone = view.findViewById(R.id.phone);
        city = view.findViewById(R.id.city);

        // Filling happens only after every view reference above is assigned, since fillViews
        // dereferences each of them.
        fillViews();

    }

    private void fillViews() {
        category.setText(user.getCategory());
        // Only the first department is shown, so the list must hold at least one entry.
        department.setText(user.getDepartments().get(0));

        country.setText(user.getCountry());

        phone.setText(user.getPhone());
        // Numbers go through String.valueOf because setText(int) would treat the value as a string
        // resource id.
        years_experience.setText(String.valueOf(user.getYear_experience()));
        marital_status.setText(user.getMarital_status());
        military_status.setText(user.getMilitary_status());
        gender.setText(user.getGender());
        email.setText(user.getEmail());
        age.setText(String.valueOf(user.getAge()));
        city.setText(user.getCity());
        state.setText(user.getState());
    }


}
