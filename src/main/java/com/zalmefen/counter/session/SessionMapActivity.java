package com.zalmefen.counter.session;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment with an empty onCreate. It builds no state and no view.
 */
public class SessionMapActivity extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

}
