/*
 * As the Application, its onCreate runs before any activity's, so PreferenceUtils is ready when
 * screens ask for it.
 */
package com.zenlevio.doctor;

import android.app.Application;

import com.hyphenate.easeui.utils.PreferenceUtils;

public class DoctorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceUtils.init(this);
    }
}
