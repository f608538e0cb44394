/*
 * Puts ConsumeListFragment into the content view only on a fresh start: after a recreation the
 * FragmentManager restores the earlier fragment, and adding again would stack a second copy.
 */
package com.zenlevio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zenlevio.doctor.fragment.ConsumeListFragment;

/**
 * The launcher: shows the patient list.
 */
public class ConsumeListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ConsumeListFragment()).commit();
        }
    }
}
