package com.dalvofen.domanager.ui.interfaces;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the app's support fragments. Same start-state rules as AbstractAppLazyFragment.
 */
public abstract class AbstractAppFragment extends Fragment {
    boolean isFirstTimeStartFlag = true;
    //fragment window status
    protected final int FIRST_TIME_START = 0;
    protected final int SCREEN_ROTATE = 1;
    protected final int ACTIVITY_DESTROY_AND_CREATE = 2;

    /**
     * Returns FIRST_TIME_START on the first call with no saved state and clears the flag. A later
     * call with no saved state reports SCREEN_ROTATE. Any saved state reports
     * ACTIVITY_DESTROY_AND_CREATE.
     */
    protected int getCurrentState(Bundle savedInstanceState) {
        int restoreType = FIRST_TIME_START;
        if (savedInstanceState != null) {
            isFirstTimeStartFlag = false;
            restoreType = ACTIVITY_DESTROY_AND_CREATE;
        } else if (!isFirstTimeStartFlag) {
            restoreType = SCREEN_ROTATE;
        } else {
            isFirstTimeStartFlag = false;
        }
        return restoreType;
    }
}
