package com.dalvofen.domanager.ui.interfaces;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalvofen.domanager.support.util.GlobalContext;

/**
 * Base of every screen. It reports its creation and destruction to GlobalContext, which keeps the
 * stack of open activities.
 */
public abstract class AbstractAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalContext.getInstance().onActivityCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        GlobalContext.getInstance().onActivityDestroy(this);
        super.onDestroy();
    }
}
