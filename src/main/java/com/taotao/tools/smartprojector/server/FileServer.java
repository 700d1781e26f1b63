/*
 * A NanoHTTPD server that treats each request URI as a file path on the device. It streams that
 * file with its length and a MIME type guessed from the file name.
 */
package com.taotao.tools.smartprojector.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLConnection;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves a local file by its absolute path, so that MainActivity.serverUrl + path reaches it.
 */
public class FileServer extends NanoHTTPD {

    public FileServer(int port) {
        super(port);
    }

    @Override
    public Response serve(IHTTPSession session) {
        // NanoHTTPD hands over the path already percent-decoded.
        File file = new File(session.getUri());
        try {
            // Names with no known extension fall back to application/octet-stream. For example,
            // "photo.jpg" is sent as image/jpeg.
            String mimeType = URLConnection.guessContentTypeFromName(file.getName());
            return newFixedLengthResponse(Response.Status.OK,
                    mimeType != null ? mimeType : "application/octet-stream",
                    new FileInputStream(file), file.length());
        } catch (FileNotFoundException e) {
            // If the file cannot be opened for reading, the response is a plain-text 404.
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }
    }
}
