/*
 * Hosts the display settings fragment in fl_content and wires a new presenter to it in both
 * directions on every create.
 */
package com.belriro.speed.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belriro.speed.activity.BaseActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.util.FragmentUtils;

public class SettingDisplayActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_display);
        ((LinearLayout) findViewById(R.id.back_layout)).setOnClickListener(backClickListener);
        // After a recreate the container may already hold the fragment. It is then reused and
        // still given a fresh presenter.
        DisplaySettingFragment fragment = (DisplaySettingFragment)getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if(fragment == null) {
            fragment = DisplaySettingFragment.newInstance();
        }
        SettingPresenter presenter = new SettingPresenter();
        // Both links are set before replaceFragment, so the presenter is in place when the
        // fragment's onCreateView calls requestData.
        fragment.accept(presenter);
        presenter.setView(fragment);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.fl_content);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

}
