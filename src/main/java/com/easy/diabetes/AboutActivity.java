/*
 * Shows an about screen built from the launcher icon and a fixed list of library licenses. On
 * create it sets a plain content layout and adds an AboutFragment unless one with the same tag is
 * already attached. It also enables the up arrow, which only finishes the activity.
 */
package com.easy.diabetes;

import android.os.Bundle;

import com.jalteren.bean.License;
import com.jalteren.fragment.AboutFragment;
import com.jalteren.util.FragmentUtil;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;

/**
 * Activity to show information about application
 */
@EActivity
public class AboutActivity extends BaseActivity {

    /**
     * Tag under which the fragment is added and looked up, so a recreated activity finds the
     * fragment the system restored instead of stacking a second one.
     */
    private static final String ABOUT_TAG = "AboutTAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_content_view);

        AboutFragment about = FragmentUtil
                .findFragmentByTag(this, ABOUT_TAG);
        // Null only on a first start; after a rotation the fragment manager has already reattached
        // the fragment under this tag, and the license list is not rebuilt.
        if (about == null) {
            FragmentUtil.addFragment(this, R.id.content_view,
                    AboutFragment.newInstance(
                            R.drawable.ic_launcher,
                            buildLicenseList()
                    ), ABOUT_TAG);
        }
        // The up arrow's tap reaches goUp through the options-item binding on that method.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @OptionsItem(android.R.id.home)
    protected void goUp() {
        // Up simply closes this screen and returns to the activity below it in the task.
        finish();
    }

    /**
     * @return the licenses of the third-party libraries used by the application
     */
    private ArrayList<License> buildLicenseList() {
        // A new list on each call; it is only built when the fragment is first added, and it is
        // handed to AboutFragment.newInstance.
        ArrayList<License> licenseList = new ArrayList<>();

        License license = new License();
        license.setName("greenDAO");
        license.setAuthor("Markus Junginger");
        license.setType(3);
        license.setUrl("http://greendao-orm.com/");
        licenseList.add(license);

        license = new License();
        license.setName("AndroidAnnotations");
        license.setAuthor("Pierre-Yves Ricau");
        license.setType(3);
        license.setUrl("http://androidannotations.org/");
        licenseList.add(license);

        license = new License();
        license.setName("MPAndroidChart");
        license.setAuthor("Philipp Jahoda");
        license.setType(3);
        license.setUrl("https://github.com/PhilJay/MPAndroidChart");
        licenseList.add(license);

        license = new License();
        license.setName("BetterPickers");
        license.setAuthor("Derek Brameyer");
        license.setType(3);
        license.setUrl("https://github.com/code-troopers/android-betterpickers.git");
        licenseList.add(license);

        license = new License();
        license.setName("Simple XML Serialization");
        license.setAuthor("Niall Gallagher");
        license.setType(3);
        license.setUrl("http://simple.sourceforge.net/");
        licenseList.add(license);

        // Unlike the entries above, this one sets no author, so that field keeps the bean's
        // default.
        license = new License();
        license.setName("Java Excel API");
        license.setType(5);
        license.setUrl("http://jexcelapi.sourceforge.net/");
        licenseList.add(license);

        return licenseList;
    }

}
