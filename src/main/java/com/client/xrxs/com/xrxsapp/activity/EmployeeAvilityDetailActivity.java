/*
 * Shows an employee's ability dimensions under a gradient title bar, using the id passed in the
 * "employeeId" extra. DimensionPresenter builds the page and holds the dimension list. The
 * activity listens for the page's clicks and either closes with a slide or opens
 * MyTeamAbilityDataActivity with that list.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.callback.ItemSelectListener;
import com.client.xrxs.com.xrxsapp.presenter.DimensionPresenter;
import com.client.xrxs.com.xrxsapp.view.EmployeeAbilityDetailPage;
import com.client.xrxs.com.xrxsapp.view.TitleBarController;

public class EmployeeAvilityDetailActivity extends BaseActivity implements ItemSelectListener {

    private EmployeeAbilityDetailPage abilityView;

    private DimensionPresenter abilityController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        // This is null when the launcher did not add the extra; it is passed to the presenter
        // unchanged.
        String employeeId = getIntent().getStringExtra("employeeId");

        LinearLayout mainLayout = findViewById(R.id.ll_main);

        TitleBarController controller = new TitleBarController(this, false);
        controller.applyGradientStyle();


        abilityController = new DimensionPresenter(this, employeeId);
        abilityView = abilityController.getView();
        abilityView.setClickListener(this);

        mainLayout.addView(controller.getView());
        mainLayout.addView(abilityView.getRootView());
    }

    @Override
    public void onItemSelected(int viewId) {
        switch (viewId) {
            case R.id.iv_back:

                finishWithTransition();

                break;
            case R.id.tv_detail:
                // The dimension list goes inside a Bundle stored under "data", so the target must
                // read that Bundle before "dimensionList"; the slide-in that follows matches
                // playEnterTransition.
                Intent intent  = new Intent();
                intent.setClass(this,MyTeamAbilityDataActivity.class);

                Bundle dimensionBundle = new Bundle();
                dimensionBundle.putParcelableArrayList("dimensionList", abilityController.getDimensions());
                intent.putExtra("data", dimensionBundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
                break;
        }
    }
}
