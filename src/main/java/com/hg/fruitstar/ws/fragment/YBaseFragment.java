package com.hg.fruitstar.ws.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galrilix.core.ActionClient;
import com.galrilix.core.util.DialogUtil;
import com.hg.fruitstar.ws.YApplication;

/**
 * Base for the app's fragments: the same context, application, actionClient and dialogUtil fields
 * as YBaseActivity, filled before a subclass's onCreateView. context is the activity here, so that
 * context.startActivity needs no new-task flag.
 */
public class YBaseFragment extends Fragment {
    public Context context;
    public YApplication application;
    public ActionClient actionClient;
    protected DialogUtil dialogUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        application = (YApplication) getActivity().getApplication();
        actionClient = application.getActionClient();
        dialogUtil = new DialogUtil(getActivity());
    }
}
