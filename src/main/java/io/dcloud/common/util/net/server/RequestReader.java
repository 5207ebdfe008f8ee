package io.dcloud.common.util.net.server;

import java.io.IOException;
import java.io.InputStream;

public class RequestReader {

    private InputStream input;
    private String rawRequest;
    private String path;

    public RequestReader(InputStream stream) {
        this.input = stream;
    }

    /**
     * This method reads up to 2k of data from the input stream.
     * It then parses out the requested path.
     *
     */
    public void read() {

        // Does a single read() of at most 2048 bytes, so a longer or split request is cut short.
        StringBuffer request = new StringBuffer(2048);
        byte[] bytes = new byte[2048];
        int i = -1;
        try {
            i = input.read(bytes);
        }  catch (IOException e) {
            e.printStackTrace();
            // A failed read leaves empty rawRequest, so path becomes null.
            i = -1;
        }

        for ( int j=0; j<i; j++ ) {
            // Each byte is cast to a char, so only ASCII text survives intact.
            request.append((char)bytes[j]);
        }

        rawRequest = request.toString();

        path = parsePath(rawRequest);

        // Drops one leading slash, so "GET /a/b HTTP/1.1" gives "a/b" and "GET / HTTP/1.1" gives
        // "".
        path = (path!=null && path.startsWith("/")?path.substring(1):path);
    }


    /**
     * This method parses out the path from the raw request.  The method
     * assumes that the path will be surrounded  by spaces (as in
     * 'GET / HTTP/1.1').
     * @param request the raw request text
     * @return the path of the request, or null if it can't be found.
     */
    private String parsePath(String request){
        String path = null;

        int firstIndex = request.indexOf(' ');

        if(firstIndex != -1){
            // the space after the path
            int endIndex = request.indexOf(' ', firstIndex + 1);

            // Needs a second space, so a request line with no version such as "GET /x" gives null.
            if(endIndex > firstIndex) {
                path = request.substring(firstIndex +1, endIndex);
            }
        }

        return path;
    }

    public String getPath() {
        return path;
    }

    public String getRawRequest() {
        return rawRequest;
    }
}
