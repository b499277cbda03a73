/*
 * Shows a two-page login and sign-up screen: a ViewPager holds one LoginFragment and one
 * RegisterFragment, created once in onCreate, and two buttons switch between the pages. Tapping a
 * button moves the pager and restyles both buttons, and the page change listener applies the same
 * styling on swipes, so the highlighted button follows the shown page.
 */
package com.quatevan.cvbox.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quatevan.cvbox.R;
import com.quatevan.cvbox.fragments.LoginFragment;
import com.quatevan.cvbox.fragments.RegisterFragment;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";
    private ViewPager viewPager;
    private Button login;
    private Button sign_up;
    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;
    private SectionsPagerAdapter sectionsPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        loginFragment = new LoginFragment();
        registerFragment = new RegisterFragment();

        initViews();
    }

    private void initViews() {
        viewPager = findViewById(R.id.view_pager);
        // A limit of 2 keeps both pages alive, and destroyItem below does nothing, so the fragment
        // views are not torn down while switching.
        viewPager.setOffscreenPageLimit(2);
        login = findViewById(R.id.login);
        sign_up = findViewById(R.id.sign_up);

        initPager();
        setListeners();
    }

    public void initPager() {
        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(sectionsPagerAdapter);

        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
    }

    private void setListeners() {
        login.setOnClickListener(v -> showLogin());

        sign_up.setOnClickListener(v -> showSignUp());
    }

    /**
     * Page 0 is login: its button turns blue with white text and the other turns white with grey
     * text; showSignUp mirrors this for page 1.
     */
    private void showLogin() {
        viewPager.setCurrentItem(0);
        login.setBackgroundResource(R.drawable.btn_rounded_blue);
        sign_up.setBackgroundResource(R.drawable.btn_rounded_white);
        sign_up.setTextColor(getResources().getColor(R.color.grey_600));
        login.setTextColor(getResources().getColor(R.color.white));
    }

    private void showSignUp() {
        viewPager.setCurrentItem(1);
        sign_up.setBackgroundResource(R.drawable.btn_rounded_blue);
        login.setBackgroundResource(R.drawable.btn_rounded_white);
        login.setTextColor(getResources().getColor(R.color.grey_600));
        sign_up.setTextColor(getResources().getColor(R.color.white));
    }

    private ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Any position other than 0 counts as sign-up, which covers every page because
            // getCount returns 2.
            if (position == 0) {
                showLogin();
            } else {
                showSignUp();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    public class SectionsPagerAdapter extends FragmentPagerAdapter {


        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the same two fragment instances each time instead of creating new ones.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return loginFragment;
            } else {
                return registerFragment;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        // pages are kept, never destroyed
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

        }
    }

}
