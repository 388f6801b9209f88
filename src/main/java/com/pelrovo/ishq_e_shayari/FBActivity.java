/*
 * Forwards the text in the sms extra to the Facebook app as a plain-text send intent, then
 * finishes at once so this screen never stays open. setPackage narrows the chooser to that one
 * app.
 */
package com.pelrovo.ishq_e_shayari;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Shares the shayari it is given (extra "sms") to Facebook. */
public class FBActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.setPackage("com.facebook.katana");
        share.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("sms"));
        startActivity(Intent.createChooser(share, "Select app"));
        finish();
    }
}
