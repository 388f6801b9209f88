package com.pelrovo.ishq_e_shayari;

import android.app.Activity;
import android.os.Bundle;

/** The thank-you screen shown on leaving the home screen. */
public class Thanks extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thanks);
    }
}
