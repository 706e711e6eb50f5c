/*
 * Action mode handler that switches a ListView to multiple-choice mode when its mode starts and
 * clears the list's choices through ViewUtil when the mode ends.
 */
package com.jalteren.manager;

import android.widget.ListView;

import com.jalteren.util.ViewUtil;

public class ListViewActionModeManagerHandler extends ActionModeManagerHandler {
    
    private ListView mListView = null;

    public ListViewActionModeManagerHandler(ListView listView) {
        super();
        mListView = listView;
    }
    
    @Override
    public void onCreateInstance() {
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    public void onDestoryInstance() {
        ViewUtil.clearListViewChoices(mListView);
    }

    
}
