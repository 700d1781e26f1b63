/*
 * Turns picked Uris into file paths and finds this device's address on the local network.
 * getFilePath answers file Uris directly and asks the content resolver about content Uris.
 * getLocalIpAddress walks the network interfaces in the order the system lists them and returns
 * the first address that matches.
 */
package com.taotao.tools.smartprojector.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * File paths of picked Uris, and this device's address on the local network.
 */
public class PathUtils {

    /**
     * A "file" Uri's path, or a "content" Uri's file path as the media store records it (its _data
     * column); null when there is none.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // The scheme checks ignore case, so "FILE" and "Content" match too; any other scheme gives
        // null.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Only the DATA column is requested, since the result needs nothing else.
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The index is -1 when the provider has no such column, and moveToFirst is false
                // for an empty result; both cases fall through to null.
                if (column >= 0 && cursor.moveToFirst()) {
                    return cursor.getString(column);
                }
            } finally {
                // Runs on every path, including the early return above.
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The first non-loopback address of the given family (IPv4 or IPv6, the latter without its
     * "%zone" suffix), or null when there is none.
     */
    public static String getLocalIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    if (useIPv4 && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                    if (!useIPv4 && address instanceof Inet6Address) {
                        String host = address.getHostAddress();
                        int zone = host.indexOf('%');
                        // Link-local IPv6 addresses carry a zone: "fe80::1%wlan0" becomes
                        // "fe80::1".
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (SocketException e) {
            // An enumeration error gives null, as if no address had been found.
            e.printStackTrace();
        }
        return null;
    }
}
