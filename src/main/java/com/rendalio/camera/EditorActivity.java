/*
 * Editor screen that takes all its behaviour from the launcher MainActivity; onCreate only
 * delegates.
 */
package com.rendalio.camera;

import android.os.Bundle;

import com.aviary.launcher3d.MainActivity;

public class EditorActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
