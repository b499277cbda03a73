/*
 * Shows a User handed over in the launching intent under the CURRENT_USER key. It gives that
 * user's name to initToolBar and, on a fresh start, adds a PersonalInfoFragment to R.id.container
 * with the same User in its arguments.
 */
package com.quatevan.cvbox.activities;

import android.os.Bundle;

import com.quatevan.cvbox.R;
import com.quatevan.cvbox.fragments.PersonalInfoFragment;
import com.quatevan.cvbox.models.User;
import com.quatevan.cvbox.utils.Enums;

/**
 * Shows another person's profile, handed in under CURRENT_USER, through PersonalInfoFragment.
 */
public class PreviewProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_profile);
        // The starter must put a User under this key, because user.getName() is called right
        // after.
        User user = (User) getIntent().getSerializableExtra(Enums.CURRENT_USER.name());
        initToolBar(user.getName());
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // only when there is no saved state keeps a single copy.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putSerializable(Enums.CURRENT_USER.name(), user);
            PersonalInfoFragment fragment = new PersonalInfoFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
