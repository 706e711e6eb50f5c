package com.jalteren.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalteren.R;
import com.jalteren.bean.License;
import com.jalteren.dialog.LicenseFragmentDialog;
import com.jalteren.manager.DialogManager;
import com.jalteren.util.LangUtil;
import com.jalteren.util.PackageManagerUtil;
import com.jalteren.util.StringUtil;
import com.jalteren.util.ViewUtil;

import java.util.ArrayList;
import java.util.Date;

public class AboutFragment extends Fragment implements View.OnClickListener {
    
    private static final String BUNDLE_LOGO_RES = "abount_res_logo";
    
    private static final String BUNDLE_OPEN_SOURCE = "abount_res_open_source";

    /**
     * Created in onCreate with the hosting activity and null before then.
     */
    protected DialogManager mDialogManager = null;

    /**
     * Use this factory rather than the bare constructor, because onCreateView and onClick read
     * both values back from the arguments it sets.
     */
    public static AboutFragment newInstance(int resLogo, ArrayList<License> openSource) {
        AboutFragment fragment = new AboutFragment();
        Bundle bundle = new Bundle(1);
        bundle.putInt(BUNDLE_LOGO_RES, resLogo);
        bundle.putParcelableArrayList(BUNDLE_OPEN_SOURCE, openSource);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogManager = new DialogManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        Bundle bundle = getArguments();
        // The logo is applied only when its key is in the arguments; otherwise the layout's own
        // image stays.
        if(bundle.containsKey(BUNDLE_LOGO_RES)) {
            ImageView iv = LangUtil.cast(view.findViewById(R.id.image_view_app_logo));
            iv.setImageResource(bundle.getInt(BUNDLE_LOGO_RES));
        }
        
        String appName = PackageManagerUtil.getApplicationName(getActivity());
        ViewUtil.setText(view, R.id.text_view_app_name, appName);
        
        String appVersion = StringUtil.formatString(getActivity(), R.string.about_version, PackageManagerUtil.getApplicationVersionName(getActivity()));
        ViewUtil.setText(view, R.id.text_view_app_version, appVersion);
        
        String rightHtml = StringUtil.formatString(getActivity(), R.string.about_copy_right, new Date());
        ViewUtil.setTextHtml(view, R.id.text_view_right, rightHtml);
        
        view.findViewById(R.id.button_licence).setOnClickListener(this);
        view.findViewById(R.id.button_open_license).setOnClickListener(this);
        view.findViewById(R.id.button_rate).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three buttons, told apart by view id; a click on any other view
        // does nothing.
        if(v.getId() == R.id.button_licence) {
            mDialogManager.showInfoDialog(R.string.about_legal_title, R.string.about_legal_body);
        } else if(v.getId() == R.id.button_rate) {
            mDialogManager.showRateDialogForced();
        } else if(v.getId() == R.id.button_open_license) {
            ArrayList<License> licenses = getArguments().getParcelableArrayList(BUNDLE_OPEN_SOURCE);
            LicenseFragmentDialog dialog = new LicenseFragmentDialog();
            dialog.setLicense(licenses);
            mDialogManager.show(dialog);
        }
    }

}
