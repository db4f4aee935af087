package com.jaltavio.emenulib;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: an AppCompatActivity (a FragmentActivity), so that the screens can
 * show DialogFragments.
 */
public class BaseActivity extends AppCompatActivity {
}
