// Part of the stand-ins for the camera and the update server: answers an HTTP request for a file,
// whole (200) or the byte range a Range header asks for (206), as those servers do.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FileResponder {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private FileResponder() {
    }

    static void send(HttpExchange exchange, File file, String contentType) throws IOException {
        long size = file.length();
        long start = 0;
        long end = size - 1;
        int code = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null) {
            Matcher m = RANGE.matcher(range);
            if (!m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())
                    || (!m.group(1).isEmpty() && Long.parseLong(m.group(1)) >= size)) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + size);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            start = m.group(1).isEmpty() ? Math.max(0, size - Long.parseLong(m.group(2))) : Long.parseLong(m.group(1));
            end = m.group(1).isEmpty() || m.group(2).isEmpty() ? size - 1 : Math.min(Long.parseLong(m.group(2)), size - 1);
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", contentType);
        byte[] body = new byte[(int) (end - start + 1)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            in.readFully(body);
        }
        send(exchange, body, code);
    }

    /** Bodies go out at about 2 MB/s, as over the camera's Wi-Fi. */
    static void send(HttpExchange exchange, byte[] body, int code) throws IOException {
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        for (int offset = 0; offset < body.length; offset += 16384) {
            exchange.getResponseBody().write(body, offset, Math.min(16384, body.length - offset));
            try {
                Thread.sleep(8);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
    }
}
