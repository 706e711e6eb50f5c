package com.easy.diabetes;

import android.os.Bundle;

import com.easy.diabetes.fragment.MeasureDetailEditFragment_;
import com.jalteren.Constants;
import com.jalteren.util.FragmentUtil;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Hosts the edit fragment for the measure whose id comes as the "id" long extra; the fragment's
 * done/cancel bar closes it.
 */
@EActivity
public class MeasureDetailEditActivity extends BaseActivity {

    private static final String EDIT_TAG = "MeasureDetailEditTAG";

    @Extra(Constants.Bundle.ID)
    protected long mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_content_view);

        if (FragmentUtil.findFragmentByTag(this, EDIT_TAG) == null) {
            FragmentUtil.addFragment(this, R.id.content_view,
                    MeasureDetailEditFragment_.builder().arg(Constants.Bundle.ID, mId).build(), EDIT_TAG);
        }
    }
}
