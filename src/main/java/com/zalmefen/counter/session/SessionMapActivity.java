package com.zalmefen.counter.session;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment whose onCreate does only the Fragment's own part. It builds no state and no view.
 */
public class SessionMapActivity extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
