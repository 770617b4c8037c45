// Stand-in for xUtils 2's RequestParams (com.lidroid.xutils is not served by any registry here):
// collects POST body fields and writes them as a url-encoded form, or as multipart/form-data
// once a file part has been added. BaseNetUtils sends it.
package com.lidroid.xutils.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private static final String BOUNDARY = "----RequestParamsBoundary7MA4YWxkTrZu0gW";

    private final List<String[]> fields = new ArrayList<String[]>();
    private final List<FilePart> files = new ArrayList<FilePart>();

    public RequestParams() {
    }

    /** A null value is sent as an empty field. */
    public void addBodyParameter(String name, String value) {
        fields.add(new String[]{name, value == null ? "" : value});
    }

    /** The stream is read and closed when the request is written. */
    public void addBodyParameter(String name, InputStream stream, long length, String fileName, String mimeType) {
        // The length argument is ignored in this stub: writeTo reads the stream until it ends,
        // whereas xUtils passes the length on to the multipart body part it builds.
        files.add(new FilePart(name, stream, fileName, mimeType));
    }

    public String getContentType() {
        if (files.isEmpty()) {
            return "application/x-www-form-urlencoded; charset=UTF-8";
        }
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    public void writeTo(OutputStream out) throws IOException {
        if (files.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String[] field : fields) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(field[0], "UTF-8")).append('=').append(URLEncoder.encode(field[1], "UTF-8"));
            }
            out.write(sb.toString().getBytes("UTF-8"));
            return;
        }
        for (String[] field : fields) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n"
                    + field[1] + "\r\n").getBytes("UTF-8"));
        }
        for (FilePart file : files) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.name
                    + "\"; filename=\"" + file.fileName + "\"\r\nContent-Type: " + file.mimeType + "\r\n\r\n").getBytes("UTF-8"));
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = file.stream.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                file.stream.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }

    private static class FilePart {
        final String name;
        final InputStream stream;
        final String fileName;
        final String mimeType;

        FilePart(String name, InputStream stream, String fileName, String mimeType) {
            this.name = name;
            this.stream = stream;
            this.fileName = fileName;
            this.mimeType = mimeType;
        }
    }
}
