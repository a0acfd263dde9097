// Stand-in for the app's update server (the real one is not reachable here). It serves the files
// of a folder under /download/QX709/ over HTTP, whole or by byte range: the app's version JSON,
// the firmware JSON and the APK, firmware and MCU files they name.
// Start: java standin.UpdateServerStandIn <folder> [port]; the app reaches it through its
// "update_server" setting, e.g. 127.0.0.1:8090.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class UpdateServerStandIn {
    static final String ROOT = "/download/QX709/";

    private final File folder;
    private final HttpServer server;

    public UpdateServerStandIn(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
        server.createContext("/", this::serve);
    }

    public static void main(String[] args) throws Exception {
        UpdateServerStandIn stand = new UpdateServerStandIn(new File(args.length > 0 ? args[0] : "update-server"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        stand.start();
        System.out.println("update server stand-in serving " + stand.folder.getAbsolutePath());
        Thread.currentThread().join();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The folder's file at path, relative to /download/QX709/ (release/..., debug/...). */
    public File file(String path) {
        return new File(folder, path);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            File file = path.startsWith(ROOT) && !path.contains("..") ? new File(folder, path.substring(ROOT.length())) : null;
            if (file == null || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            FileResponder.send(exchange, file, path.endsWith(".json") ? "application/json" : "application/octet-stream");
        } finally {
            exchange.close();
        }
    }
}
