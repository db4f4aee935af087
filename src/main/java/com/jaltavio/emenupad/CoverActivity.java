package com.jaltavio.emenupad;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The launcher: the cover pages of the picture menu.
 */
public class CoverActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cover);
        DishesApp.activities.add(this);
    }

    @Override
    protected void onDestroy() {
        DishesApp.activities.remove(this);
        super.onDestroy();
    }
}
