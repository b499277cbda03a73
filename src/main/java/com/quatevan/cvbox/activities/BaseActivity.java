/*
 * Base for screens whose layout contains a back image and a title text. Subclasses call
 * initToolBar after setContentView to set the title and make the back image act like the system
 * back action.
 */
package com.quatevan.cvbox.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quatevan.cvbox.R;

public class BaseActivity extends AppCompatActivity {
    public final String TAG = "jdoe";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Both ids must exist in the current layout; otherwise findViewById returns null and the first
     * call on that view throws.
     */
    public void initToolBar(String title) {
        ImageView back = findViewById(R.id.back);
        TextView title_tv = findViewById(R.id.title);
        title_tv.setText(title);
        back.setOnClickListener(v -> onBackPressed());
    }
}
