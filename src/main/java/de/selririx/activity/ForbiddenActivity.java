/*
 * Shows a fixed screen whose title-bar view acts as a back button, and logs an analytics session
 * for each visible period between onStart and onStop.
 */
package de.selririx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.analytics.AnalyticsManager;

public class ForbiddenActivity extends FragmentActivity {

    /**
     * Title-bar view found in onCreate; clicking it behaves exactly like the system back key.
     */
    private TextView backView;

    protected int getLayoutId() {
        return R.layout.activity_anti_spider;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        backView = (TextView) findViewById(R.id.title_left);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the normal back handling, so the activity finishes unless a
                // subclass overrides onBackPressed.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with endSession in onStop, so each visible period is logged as one start and
        // one stop.
        AnalyticsManager.getAnalyticsLogger().startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsManager.getAnalyticsLogger().endSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 打开
     *
     * @param from
     */
    public static void start(Context from) {
        // FLAG_ACTIVITY_CLEAR_TOP: if an instance already sits in the task, activities above it
        // are removed instead of stacking a second copy.
        Intent intent = new Intent(from, ForbiddenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        from.startActivity(intent);
    }

}
