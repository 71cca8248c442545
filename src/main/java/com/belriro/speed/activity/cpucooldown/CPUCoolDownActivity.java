/*
 * Hosts the CPU cool-down screen. It reuses or adds a CoolDownFragment in the content container,
 * builds a CoolDownPresenter around it and hands it back through accept, and wires a back arrow to
 * the same path as the back key. The flag saying whether the screen came from a notification
 * travels in the launch intent, then into the fragment's arguments, and decides where back
 * navigation leads.
 */
package com.belriro.speed.activity.cpucooldown;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belriro.speed.activity.BaseActivity;
import com.belriro.speed.activity.main.MainActivity;
import com.belriro.speed.activity.wallpaper.WallpaperUtils;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.statistics.CommonStatistics;
import com.belriro.speed.util.FragmentUtils;
import com.belriro.speed.util.ThreadUtils;

public class CPUCoolDownActivity extends BaseActivity {
    private boolean enterFromNotify;
    private CoolDownFragment coolDownFragment;
    private ImageView backArrow;
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * The flag is stored under the key onCreate reads, and onCreate falls back to false when it is
     * absent.
     */
    public static void start(Context context, boolean enterFromNotify) {
        Intent intent = new Intent(context, CPUCoolDownActivity.class);
        intent.putExtra("key_enter_from_notify", enterFromNotify);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cool_down);
        enterFromNotify = getIntent().getBooleanExtra("key_enter_from_notify", false);
        // A fragment the fragment manager restored is reused; a new one is created only when the
        // container holds none.
        coolDownFragment = (CoolDownFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (coolDownFragment == null) {
            // newInstance is static, so calling it through the still-null field does not
            // dereference the field.
            coolDownFragment = coolDownFragment.newInstance(enterFromNotify);

            FragmentUtils.addFragment(getSupportFragmentManager(), coolDownFragment, R.id.fl_content);
        }

        //new presenter
        CoolDownPresenter coolDownPresenter = new CoolDownPresenter(coolDownFragment);
        coolDownFragment.accept(coolDownPresenter);
        backArrow = (ImageView) findViewById(R.id.iv_back_arrow);
        backArrow.setOnClickListener(backClickListener);
    }

    /**
     * The result-page back event is logged only once showResult has run. A screen opened from a
     * notification opens MainActivity before closing, while any other entry just closes.
     */
    @Override
    public void onBackPressed() {
        if (coolDownFragment != null && coolDownFragment.isResultShown()) {
            CommonStatistics.logEvent("c000_tool_cpu_result_back");
        }
        if (enterFromNotify) {
            Intent intent = new Intent(CPUCoolDownActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Every way out of the screen passes here, so ThreadUtils' pending callbacks are removed and
     * WallpaperUtils is told the result page was left.
     */
    @Override
    public void finish() {
        super.finish();
        ThreadUtils.removeAllCallbacks();
        WallpaperUtils.markBackFromResultPage();
    }
}
