/*
 * Runs the app once under Robolectric and lends open and rows to ConsumeListTest. open writes the
 * doctor id into the default SharedPreferences, the store PreferenceUtils reads, starts the
 * launcher and keeps idling the main looper until the latest dialog closes. rows reads back the
 * nicks that the contact list shows.
 */
package com.zenlevio.doctor;

import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chatuidemo.R;
import com.hyphenate.easeui.widget.EaseContactList;
import com.zenlevio.doctor.activity.ConsumeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric, its host, for the doctor given as -Ddoctor, and prints the
 * rows that the list shows and the toast, if one came (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws InterruptedException {
        // With no -Ddoctor property the stored id is empty.
        ConsumeListActivity activity = open(System.getProperty("doctor", ""));
        for (String row : rows(activity)) {
            System.out.println(row);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println(ShadowToast.getTextOfLatestToast());
        }
    }

    /** Stores the doctor id as a login would, opens the launcher and waits (bounded) for the reply. */
    static ConsumeListActivity open(String doctor) throws InterruptedException {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("doct_Id", doctor).commit();
        ConsumeListActivity activity = Robolectric.buildActivity(ConsumeListActivity.class).setup().get();
        // Waits while the latest dialog shows, at most 200 rounds of 50 ms (about 10 seconds), so
        // a reply that never comes cannot hang the run.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            // Runs what background threads posted to the main looper, such as the HTTP callback,
            // so the reply is handled while this thread waits.
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    static List<String> rows(ConsumeListActivity activity) {
        ListView list = ((EaseContactList) activity.findViewById(R.id.contact_list)).getListView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built by the adapter's getView with no recycled view, so rows are read
            // one per position up to getCount, whatever child views the ListView has created.
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return rows;
    }
}
