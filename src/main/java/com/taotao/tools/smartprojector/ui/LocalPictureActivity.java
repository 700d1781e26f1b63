/*
 * Reuses LocalMusicActivity's screen logic with a picture layout. The storage permission helper is
 * built before the parent's onCreate runs. Every setContentView call loads activity_local_picture,
 * whatever id is passed.
 */
package com.taotao.tools.smartprojector.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taotao.core.permission.PermissionHelper;
import com.taotao.tools.smartprojector.R;

/**
 * Local pictures screen: hosts LocalImageFragment in its layout and shares the title, the connection
 * status line, the search icon and the service binding of LocalMusicActivity.
 */
public class LocalPictureActivity extends LocalMusicActivity {
    /**
     * Used by LocalImageFragment to ask for the storage permission before picking.
     */
    public PermissionHelper permissionChecker;

    public static void start(Context context) {
        Intent starter = new Intent(context, LocalPictureActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so the helper already exists while the parent's onCreate
        // runs.
        permissionChecker = new PermissionHelper(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the title bar it finds belongs to the picture layout
        // loaded through the override below.
        initTitleBar(getString(R.string.local_picture), "#FFFFFF", R.drawable.icon_btn_back);
    }

    /**
     * Puts in this screen's layout in place of the music one that LocalMusicActivity sets.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_local_picture);
    }
}
