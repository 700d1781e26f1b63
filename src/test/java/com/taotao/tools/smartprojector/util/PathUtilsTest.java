/*
 * Registers a media store provider whose only row is id 7, so PathUtils's content-Uri lookup has
 * something to query. It then checks getFilePath on four inputs: a file Uri, a content Uri that
 * finds a row, one that finds none, and null.
 */
package com.taotao.tools.smartprojector.util;

import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class PathUtilsTest {
    /** The media store: row 7 is /sdcard/a.mp4. */
    static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Answers every query with the requested columns, adding a row only for id 7. addRow needs
         * exactly one value per column, so a lookup that projects more than one column would throw
         * IllegalArgumentException here.
         */
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (ContentUris.parseId(uri) == 7) cursor.addRow(new Object[]{"/sdcard/a.mp4"});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void filePathOfFileAndContentUris() {
        Context context = RuntimeEnvironment.getApplication();
        // Registered under MediaStore.AUTHORITY, so the resolver sends the queries for both video
        // Uris below to Media.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Media());
        Uri video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // A file Uri yields its path without touching the provider.
        assertEquals("/sdcard/b.mp4", PathUtils.getFilePath(context, Uri.parse("file:///sdcard/b.mp4")));
        assertEquals("/sdcard/a.mp4", PathUtils.getFilePath(context, ContentUris.withAppendedId(video, 7)));
        // Id 8 gets an empty cursor, and getFilePath must answer null for it, just as it does for
        // a null Uri.
        assertNull(PathUtils.getFilePath(context, ContentUris.withAppendedId(video, 8)));
        assertNull(PathUtils.getFilePath(context, null));
    }
}
