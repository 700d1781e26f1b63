// Stand-in for Matisse (com.zhihu.matisse), the image and video picker: it hands the pick to the
// system's document picker and reads the picked Uris back from its result.
package com.zhihu.matisse;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    private final Fragment fragment;

    private Matisse(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The result comes back to this fragment's onActivityResult.
     */
    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(fragment, mimeTypes);
    }

    /**
     * The picked Uris: every item of a multiple pick, else the single one; a media document as the
     * media store's Uri, as Matisse hands it back.
     */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(mediaStoreUri(clipData.getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            uris.add(mediaStoreUri(data.getData()));
        }
        return uris;
    }

    /**
     * A document of the media documents provider (its id "type:id") as the media store's Uri of that
     * row; any other Uri as it came.
     */
    private static Uri mediaStoreUri(Uri uri) {
        if (!"com.android.providers.media.documents".equals(uri.getAuthority())) {
            return uri;
        }
        String id = DocumentsContract.getDocumentId(uri);
        return MediaStore.Files.getContentUri("external", Long.parseLong(id.substring(id.indexOf(':') + 1)));
    }
}
