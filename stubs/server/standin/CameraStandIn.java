// Stand-in for the Wi-Fi dash camera (the device itself is not available here).
// It speaks the camera's side of the app's protocols on this machine: UDP discovery, the $SKY
// framed control link (8888), the heartbeat (8000), the firmware transfer (12306), the raw
// firmware upload (18890) and an HTTP server (80) for the recordings, photos, thumbnails and the
// live stream. It keeps the camera's state (settings, Wi-Fi, recording, SD card, clock, firmware)
// and answers every command from that state; its recordings and photos are the files of a folder.
// Start: java standin.CameraStandIn <folder> [wifi name]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public class CameraStandIn {
    /** The ports the app uses; discovery is MainActivity.UDP_PORT_SEND. */
    public static final int DISCOVERY_PORT = 8060;
    public static final int CONTROL_PORT = 8888;
    public static final int HEARTBEAT_PORT = 8000;
    public static final int TRANSFER_PORT = 12306;
    public static final int UPLOAD_PORT = 18890;
    public static final int HTTP_PORT = 80;
    static final String FILE_PATH = "/files/";

    private final File folder;
    private final InetAddress address;
    private final List<Closeable> resources = new CopyOnWriteArrayList<>();
    private final List<Link> controlLinks = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;

    // The camera's state.
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final Map<String, String> debugSettings = new LinkedHashMap<>();
    private String wifiName;
    private String wifiPassword = "12345678";
    private String cameraType = "CAMS-GC2023A";
    private int firmwareVersion = 20;
    private int mcuVersion = 3;
    private volatile boolean busy = false;
    private volatile boolean recording = true;
    private volatile boolean live = false;
    private volatile boolean formatting = false;
    private volatile boolean rearCamera = true;
    private volatile String sdStatus = "Mount";
    private volatile long clockOffset = 0;
    private volatile String otaCrc = null;
    private volatile int damagedChunks = 0;
    private final List<String> commands = new CopyOnWriteArrayList<>();

    interface Closeable {
        void close() throws IOException;
    }

    public CameraStandIn(File folder, String wifiName) {
        this(folder, wifiName, InetAddress.getLoopbackAddress());
    }

    public CameraStandIn(File folder, String wifiName, InetAddress address) {
        this.folder = folder;
        this.wifiName = wifiName;
        this.address = address;
        folder.mkdirs();
        resetSettings();
    }

    private void resetSettings() {
        settings.clear();
        settings.put("Language", "EN");
        settings.put("DataStamp", "ON");
        settings.put("VoiceBroadcast", "ON");
        settings.put("RecordAudio", "ON");
        settings.put("KeyTip", "ON");
        settings.put("PakingMonitor", "OFF");
        settings.put("ColloLevel", "Middle");
        settings.put("Exposure", "0");
        settings.put("WhiteBalance", "Auto");
        settings.put("3DNR", "ON");
        settings.put("Frequency", "50HZ");
        settings.put("Calibration", "OFF");
        settings.put("Videolength", "3min");
        settings.put("RecordMode", "Double");
        settings.put("Bright", "mid");
        settings.put("BootRecord", "ON");
        settings.put("ADAS_LDW", "OFF");
        settings.put("Font_camera", "font1");
        settings.put("Back_camera", "font1");
        settings.put("COLLOVALUE", "128");
        debugSettings.put("debug_bit_rate_per_pixel", "8");
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : "camera-files");
        CameraStandIn camera = new CameraStandIn(folder, args.length > 1 ? args[1] : "CarDVR");
        camera.start();
        System.out.println("camera stand-in serving " + folder.getAbsolutePath() + " on " + camera.address.getHostAddress());
        Thread.currentThread().join();
    }

    public void start() throws IOException {
        DatagramSocket discovery = new DatagramSocket(null);
        discovery.setReuseAddress(true);
        discovery.bind(new InetSocketAddress(address, DISCOVERY_PORT));
        resources.add(discovery::close);
        thread("discovery", () -> discover(discovery));
        listen(CONTROL_PORT, this::control);
        listen(HEARTBEAT_PORT, this::heartbeat);
        listen(TRANSFER_PORT, this::transfer);
        listen(UPLOAD_PORT, this::upload);
        HttpServer http = HttpServer.create(new InetSocketAddress(address, HTTP_PORT), 16);
        http.createContext("/", this::http);
        http.start();
        resources.add(() -> http.stop(0));
    }

    /** Stops the camera: every link drops, as when it is switched off. */
    public void stop() {
        running = false;
        for (Closeable resource : resources) {
            try {
                resource.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---- settings a test or a user of the stand-in can change, as on the real camera ----

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /** Mount, Unmount, Readonly or Error; the camera tells the app at once. */
    public void setSdStatus(String status) {
        sdStatus = status;
        push("CMD_Control_Sdcard_" + status);
    }

    public void setRearCamera(boolean connected) {
        rearCamera = connected;
    }

    public void setCameraType(String type) {
        cameraType = type;
    }

    public void setClockOffset(long millis) {
        clockOffset = millis;
    }

    public long getClockOffset() {
        return clockOffset;
    }

    public String getSetting(String key) {
        return settings.get(key);
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isLive() {
        return live;
    }

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getDebugSetting(String key) {
        return debugSettings.get(key);
    }

    /** Every command the app sent, in order. */
    public List<String> getCommands() {
        return commands;
    }

    /** The next count firmware data chunks arrive damaged, as over a poor Wi-Fi link; the camera asks for each again. */
    public void damageChunks(int count) {
        damagedChunks = count;
    }

    /** The camera's collision sensor fired. */
    public void collide() {
        push("CMD_Control_Collision_Happened");
    }

    /** A new recording appears on the card, as when the camera closes a clip. */
    public File record(String name, byte[] content) throws IOException {
        File file = new File(folder, name);
        Files.write(file.toPath(), content);
        push("CMD_CAMFILE_RENAME:DELETE:NULLADD:" + entry(file) + "END");
        push("CMD_RECORD_FINISH_ONE");
        return file;
    }

    public File getFolder() {
        return folder;
    }

    /** The camera closes its control links (8888), as when its control service restarts; the heartbeat goes on. */
    public void closeControlLinks() throws IOException {
        for (Link link : controlLinks) {
            link.socket.close();
        }
    }

    // ---- UDP discovery ----

    private void discover(DatagramSocket socket) {
        byte[] buffer = new byte[1024];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String request = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
                if (!request.startsWith("CMD_DISCOVER")) {
                    continue;
                }
                String reply = "CMD_DISCOVER_ACK:" + (busy ? "busy" : "idle") + " WIFINAME:" + wifiName + "SID:" + wifiName + "END";
                byte[] data = reply.getBytes(StandardCharsets.US_ASCII);
                socket.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    // ---- TCP links ----

    private interface LinkHandler {
        void handle(Socket socket) throws IOException;
    }

    private void listen(int port, LinkHandler handler) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(address, port));
        resources.add(server::close);
        thread("listen-" + port, () -> {
            while (running) {
                try {
                    Socket socket = server.accept();
                    resources.add(socket::close);
                    thread("link-" + port, () -> {
                        try {
                            handler.handle(socket);
                        } catch (IOException ignored) {
                        } finally {
                            try {
                                socket.close();
                            } catch (IOException ignored) {
                            }
                        }
                    });
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** Runs action after millis, as the camera finishes work that takes it a while. */
    private static void later(long millis, Runnable action) {
        thread("later", () -> {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                return;
            }
            action.run();
        });
    }

    private static void thread(String name, Runnable body) {
        Thread thread = new Thread(body, "camera-" + name);
        thread.setDaemon(true);
        thread.start();
    }

    /** One framed connection: "$SKY", big-endian length (payload + 4), payload, 00 00 00 01. */
    static final class Link {
        private final Socket socket;
        private final DataInputStream in;
        private final OutputStream out;

        Link(Socket socket) throws IOException {
            this.socket = socket;
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
        }

        /** The next frame's payload, or null at the end of the stream. */
        byte[] read() throws IOException {
            int matched = 0;
            while (matched < 4) {
                int b = in.read();
                if (b < 0) {
                    return null;
                }
                matched = b == "$SKY".charAt(matched) ? matched + 1 : (b == '$' ? 1 : 0);
            }
            int length = in.readInt();
            byte[] payload = new byte[Math.max(length - 4, 0)];
            in.readFully(payload);
            in.readInt();
            return payload;
        }

        synchronized void send(String message) throws IOException {
            byte[] payload = message.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write("$SKY".getBytes(StandardCharsets.US_ASCII));
            int length = payload.length + 4;
            frame.write(new byte[]{(byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length});
            frame.write(payload);
            frame.write(new byte[]{0, 0, 0, 1});
            out.write(frame.toByteArray());
            out.flush();
        }
    }

    private void push(String message) {
        for (Link link : controlLinks) {
            try {
                link.send(message);
            } catch (IOException ignored) {
            }
        }
    }

    private void heartbeat(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        thread("heartbeat-send", () -> {
            while (running && !socket.isClosed()) {
                try {
                    out.write("heartbeat".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    Thread.sleep(2000);
                } catch (IOException | InterruptedException e) {
                    return;
                }
            }
        });
        byte[] buffer = new byte[256];
        while (in.read(buffer) >= 0) {
            // the app's heartbeat frames are only drained
        }
    }

    private void control(Socket socket) throws IOException {
        Link link = new Link(socket);
        controlLinks.add(link);
        try {
            byte[] payload;
            while ((payload = link.read()) != null) {
                String command = new String(payload, StandardCharsets.UTF_8);
                commands.add(command);
                for (String reply : answer(command)) {
                    link.send(reply);
                }
            }
        } finally {
            controlLinks.remove(link);
        }
    }

    private String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + clockOffset));
    }

    private boolean cardReadable() {
        return "Mount".equals(sdStatus) || "Readonly".equals(sdStatus);
    }

    /** The camera's replies to one control command, computed from its state. */
    synchronized List<String> answer(String command) throws IOException {
        List<String> replies = new ArrayList<>();
        if (command.equals("CMD_GET_ARGSETTING")) {
            replies.add("CMD_ACK_GET_ARGSETTING" + argSettings());
        } else if (command.startsWith("CMD_ARGSETTINGDateSet:")) {
            Date date = parseTime(command.substring("CMD_ARGSETTINGDateSet:".length()));
            if (date != null) {
                clockOffset = date.getTime() - System.currentTimeMillis();
                replies.add("CMD_ARGSETTING_DateSet:success");
            }
        } else if (command.equals("CMD_ARGSETTINGFormat:Format")) {
            if (!"Mount".equals(sdStatus)) {
                replies.add("CMD_GET_ACK_FORMAT_STATUS_FAILED");
            } else {
                // A format takes the camera a moment, and it is busy until it ends.
                formatting = true;
                // Only files whose names typeOf accepts are deleted, whereas formatting a real
                // card erases everything on it.
                for (File file : files()) {
                    file.delete();
                }
                later(1000, () -> {
                    formatting = false;
                    push("CMD_GET_ACK_FORMAT_STATUS_FINISH");
                });
            }
        } else if (command.equals("CMD_ARGSETTINGReset_factory") || command.equals("CMD_ARGSETTINGRecovery")) {
            resetSettings();
        } else if (command.equals("CMD_ARGSETTINGWIFI_TROUGHPUT_TEST")) {
            replies.add("CMD_ACK_WIFI_TROUGHPUT_TEST_SUCCESS");
        } else if (command.startsWith("CMD_ARGSETTING")) {
            int colon = command.indexOf(':');
            if (colon > 0) {
                settings.put(command.substring("CMD_ARGSETTING".length(), colon), command.substring(colon + 1));
            }
        } else if (command.equals("CMD_GET_DEBUG_ARGSETTING")) {
            StringBuilder json = new StringBuilder("{");
            for (Map.Entry<String, String> e : debugSettings.entrySet()) {
                json.append(json.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":\"").append(e.getValue()).append('"');
            }
            replies.add("CMD_ACK_GET_DEBUG_ARGSETTING" + json.append('}'));
        } else if (command.startsWith("CMD_DEBUG_ARGSETTING")) {
            int colon = command.indexOf(':');
            if (colon > 0) {
                debugSettings.put(command.substring("CMD_DEBUG_ARGSETTING".length(), colon), command.substring(colon + 1));
            }
        } else if (command.equals("CMD_GETWIFI")) {
            replies.add("CMD_WIFI_INFOWIFINAME:" + wifiName + "WIFIPASSWORD:" + wifiPassword + "MODE:apEND");
        } else if (command.startsWith("CMD_SETWIFI:")) {
            Matcher m = Pattern.compile("WIFINAME:(.*)PASSWD:(.*)").matcher(command);
            if (m.find()) {
                wifiName = m.group(1);
                wifiPassword = m.group(2);
            }
        } else if (command.equals("CMD_GET_Control_Recording:state")) {
            replies.add(recording ? "CMD_ACK_GET_Control_Recording_BUSY" : "CMD_ACK_GET_Control_Recording_IDLE");
        } else if (command.equals("CMD_Control_Recording:off")) {
            recording = false;
            replies.add("CMD_Control_Recording_Off_SYNC");
        } else if (command.equals("CMD_Control_Recording:on")) {
            recording = true;
        } else if (command.equals("CMD_GET_Sdcard_Status")) {
            replies.add("CMD_Control_Sdcard_Status_" + sdStatus);
        } else if (command.equals("CMD_GET_FORMAT_STATUS")) {
            replies.add(!"Mount".equals(sdStatus) ? "CMD_GET_ACK_FORMAT_STATUS_NOSDCard"
                    : formatting ? "CMD_GET_ACK_FORMAT_STATUS_BUSY" : "CMD_GET_ACK_FORMAT_STATUS_IDLE");
        } else if (command.equals("CMD_SYSTEM_Fsck_SDCard")) {
            // A repair takes the camera a while; it answers when the repair ends.
            later(1500, () -> {
                if ("Unmount".equals(sdStatus)) {
                    push("CMD_Fsck_SDCard:Fail");
                } else {
                    sdStatus = "Mount";
                    push("CMD_Fsck_SDCard:OK");
                }
            });
        } else if (command.equals("CMD_SYSTEM_GET_UPGRADE_STATUS")) {
            File image = new File(folder, "Firmware.img");
            replies.add(cardReadable() && image.isFile() ? "SYSTEM UPGRADE Check OK" : "SYSTEM UPGRADE Check Error: no upgrade file");
        } else if (command.equals("CMD_SYSTEM_UPGRADE") || command.equals("CMD_OTA_Update")) {
            installFirmware(new File(folder, "Firmware.img"));
        } else if (command.startsWith("CMD_OTA_Upload_FileCRC:")) {
            otaCrc = command.substring("CMD_OTA_Upload_FileCRC:".length()).trim();
            replies.add("CMD_ACK_OTA_Upload_File");
        } else if (command.equals("CMD_GET_REAR_CAMERA_STATUS")) {
            replies.add("CMD_GET_ACK_REAR_CAMERA_STATUS:" + (rearCamera ? "On" : "Off"));
        } else if (command.startsWith("CMD_RTP_TS_TRANS_START:")) {
            if (command.endsWith("Rear") && !rearCamera) {
                replies.add("CMD_ACK_START_TS_LIVE_ERROR:NoRearCamera");
            } else {
                live = true;
                replies.add("CMD_ACK_START_TS_LIVE");
            }
        } else if (command.equals("CMD_RTP_TS_TRANS_STOP")) {
            live = false;
        } else if (command.equals("CMD_Control_Photograph")) {
            if (!"Mount".equals(sdStatus)) {
                replies.add("CMD_Control_Photograph_Error");
            } else {
                File photo = new File(folder, stamp() + "_F.jpg");
                ImageIO.write(picture(photo.getName(), 640, 360), "jpg", photo);
                replies.add("CMD_CAMFILE_RENAME:DELETE:NULLADD:" + entry(photo) + "END");
                replies.add("CMD_Control_Photograph_OK");
            }
        } else if (command.equals("CMD_Control_Lockvideo")) {
            replies.add("CMD_Control_Lockvideo_Start");
            File newest = newestNormalVideo();
            if (!"Mount".equals(sdStatus) || newest == null) {
                replies.add("CMD_Control_Lockvideo_Error");
            } else {
                String name = newest.getName();
                File locked = new File(folder, name.substring(0, name.length() - 4) + "_lock.mp4");
                String deleted = entry(newest);
                newest.renameTo(locked);
                replies.add("CMD_CAMFILE_RENAME:DELETE:" + deleted + "ADD:" + entry(locked) + "END");
                replies.add("CMD_Control_Lockvideo_OK");
            }
        } else if (command.equals("CMD_GET_Control_Lockvideo_Status")) {
            replies.add("CMD_GET_Control_Lockvideo_Status_IDLE");
        } else if (command.startsWith("CMD_GETFCAMFILETYPE:")) {
            String type = command.substring("CMD_GETFCAMFILETYPE:".length());
            List<File> listed = new ArrayList<>();
            if (cardReadable()) {
                for (File file : files()) {
                    if (type.equals(typeOf(file.getName())) || ("normal".equals(type) && "lock".equals(typeOf(file.getName())))) {
                        listed.add(file);
                    }
                }
            }
            for (int i = 0; i < listed.size(); i++) {
                File file = listed.get(i);
                replies.add("CMD_GETCAMFILENAME NAME:" + file.getName() + "TYPE:" + type + "PATH:" + FILE_PATH + "FORM:"
                        + extension(file.getName()) + "SIZE:" + file.length() + "DAY:" + file.getName().substring(0, 8)
                        + "TIME:" + file.getName().substring(9, 15) + "COUNT:" + (i + 1) + "END");
            }
            replies.add("CMD_ACK_GETCAMFILE:" + type + "COUNT:" + listed.size());
        } else if (command.startsWith("CMD_DELFCAMFILENAME:") && command.endsWith("END")) {
            String name = command.substring("CMD_DELFCAMFILENAME:".length(), command.length() - 3);
            File file = new File(folder, name);
            if ("Mount".equals(sdStatus) && plainName(name) && file.isFile()) {
                String deleted = entry(file);
                file.delete();
                replies.add("CMD_DELSUCCESS:" + name);
                replies.add("CMD_CAMFILE_RENAME:DELETE:" + deleted + "ADD:NULLEND");
            } else {
                replies.add("CMD_DELFAULT:" + name);
            }
        }
        return replies;
    }

    private String argSettings() {
        String capacity = "Mount".equals(sdStatus) || "Readonly".equals(sdStatus)
                ? "SD-" + (folder.getTotalSpace() / (1024 * 1024)) : "SD-NOSDCard";
        StringBuilder json = new StringBuilder("{");
        for (String key : new String[]{"Language", "DataStamp", "VoiceBroadcast", "RecordAudio", "KeyTip", "PakingMonitor",
                "ColloLevel", "Exposure", "WhiteBalance", "3DNR", "Frequency", "Calibration", "Videolength", "RecordMode",
                "Bright", "BootRecord", "ADAS_LDW", "Font_camera", "Back_camera"}) {
            json.append('"').append(key).append("\":\"").append(settings.get(key)).append("\",");
        }
        json.append("\"SDCapacity\":\"").append(capacity).append("\",");
        json.append("\"Time\":\"").append(now()).append("\",");
        json.append("\"Version\":\"DVR_").append(cameraType).append(".A").append(firmwareVersion).append(".M").append(mcuVersion).append(".H1\"}");
        return json.toString();
    }

    private static Date parseTime(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    private String stamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis() + clockOffset));
    }

    // ---- the card's files ----

    private List<File> files() {
        File[] listed = folder.listFiles(f -> f.isFile() && typeOf(f.getName()) != null);
        List<File> files = new ArrayList<>(listed == null ? new ArrayList<>() : Arrays.asList(listed));
        files.sort((a, b) -> a.getName().compareTo(b.getName()));
        return files;
    }

    /** normal, lock or picture by the name the camera gives a file; null for any other file. */
    static String typeOf(String name) {
        if (name.length() < 15 || !name.substring(0, 8).matches("\\d{8}") || !name.substring(9, 15).matches("\\d{6}")) {
            return null;
        }
        if (name.endsWith(".jpg")) {
            return "picture";
        }
        if (name.endsWith("lock.mp4")) {
            return "lock";
        }
        return name.endsWith(".mp4") ? "normal" : null;
    }

    private static String extension(String name) {
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private static boolean plainName(String name) {
        return !name.contains("/") && !name.contains("\\") && !name.equals(".") && !name.equals("..");
    }

    private File newestNormalVideo() {
        File newest = null;
        for (File file : files()) {
            if ("normal".equals(typeOf(file.getName())) && !file.getName().endsWith("_R.mp4")) {
                newest = file;
            }
        }
        return newest;
    }

    /** A file as CMD_CAMFILE_RENAME names it. */
    private static String entry(File file) {
        return "NAME:" + file.getName() + "TYPE:" + typeOf(file.getName()) + "PATH:" + FILE_PATH + "FORM:" + extension(file.getName())
                + "SIZE:" + file.length() + "COUNT:1";
    }

    /**
     * Photos and thumbnails here are a solid color derived from the file name, with the name drawn
     * on it. A camera's photo holds what its lens saw, and a thumbnail of a video shows a frame of
     * that video.
     */
    private static BufferedImage picture(String name, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Math.abs(name.hashCode()) % 0xFFFFFF).darker());
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.drawString(name, 8, height / 2);
        g.dispose();
        return image;
    }

    // ---- HTTP: files with Range, thumbnails, the live stream ----

    private void http(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            if (path.equals("/live")) {
                if (!live) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "video/mp2t");
                exchange.sendResponseHeaders(200, head ? -1 : 0);
                if (!head) {
                    streamLive(exchange.getResponseBody());
                }
                return;
            }
            boolean thumb = path.startsWith("/thumb" + FILE_PATH);
            String prefix = thumb ? "/thumb" + FILE_PATH : FILE_PATH;
            String name = path.startsWith(prefix) ? path.substring(prefix.length()) : "";
            File file = new File(folder, name);
            if (!cardReadable() || !plainName(name) || typeOf(name) == null || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if (thumb) {
                BufferedImage source = name.endsWith(".jpg") ? ImageIO.read(file) : null;
                BufferedImage image = picture(name, 240, 144);
                if (source != null) {
                    Graphics2D g = image.createGraphics();
                    g.drawImage(source, 0, 0, 240, 144, null);
                    g.dispose();
                }
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                ImageIO.write(image, "jpg", jpeg);
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                FileResponder.send(exchange, jpeg.toByteArray(), 200);
                return;
            }
            FileResponder.send(exchange, file, name.endsWith(".jpg") ? "image/jpeg" : "video/mp4");
        } finally {
            exchange.close();
        }
    }

    /** MPEG-TS null packets for as long as the live stream is on. */
    private void streamLive(OutputStream out) {
        // The live stream carries only MPEG-TS null packets, so it holds no picture, unlike the
        // camera's live video.
        byte[] packet = new byte[188];
        packet[0] = 0x47;
        packet[1] = 0x1F;
        packet[2] = (byte) 0xFF;
        packet[3] = 0x10;
        try {
            while (live && running) {
                for (int i = 0; i < 64; i++) {
                    out.write(packet);
                }
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException ignored) {
        }
    }

    // ---- firmware: the 12306 transfer protocol and the 18890 raw upload ----

    private void transfer(Socket socket) throws IOException {
        Link link = new Link(socket);
        File dir = new File(folder, ".firmware");
        dir.mkdirs();
        byte[] payload;
        while ((payload = link.read()) != null) {
            String text = new String(payload, StandardCharsets.ISO_8859_1);
            commands.add(text.startsWith("CMD_REMOTE_UPGRADE TRANSFER_DATA_START") ? text.substring(0, text.indexOf("DATA:") + 5) : text);
            String fileName = field(text, "FILENAME:");
            if (text.startsWith("CMD_REMOTE_UPGRADE UPGRADE_START")) {
                link.send("CMD_REMOTE_UPGRADE_ACK UPGRADE_START ERRNO:" + ("Mount".equals(sdStatus) ? "ERRNO_NONE" : "ERRNO_SD_NO"));
            } else if (text.startsWith("CMD_REMOTE_UPGRADE FILE_INFO_GET")) {
                File file = new File(dir, fileName);
                byte[] held = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                CRC32 crc = new CRC32();
                crc.update(held);
                link.send("CMD_REMOTE_UPGRADE_ACK FILE_INFO_GET FILENAME:" + fileName + " SIZE:" + held.length + " CRC:" + crc.getValue() + " ERRNO:ERRNO_NONE");
            } else if (text.startsWith("CMD_REMOTE_UPGRADE TRANSFER_FILE_START")) {
                File file = new File(dir, fileName);
                if (text.contains("RFBP:0") || !file.exists()) {
                    new FileOutputStream(file).close();
                }
                link.send("CMD_REMOTE_UPGRADE_ACK TRANSFER_FILE_START FILENAME:" + fileName + " ERRNO:ERRNO_NONE");
            } else if (text.startsWith("CMD_REMOTE_UPGRADE TRANSFER_DATA_START")) {
                int data = text.indexOf("DATA:") + 5;
                long expected = Long.parseLong(field(text, "CRC:"));
                CRC32 crc = new CRC32();
                crc.update(payload, data, payload.length - data);
                if (damagedChunks > 0) {
                    damagedChunks--;
                    crc.update(1);
                }
                if (crc.getValue() == expected) {
                    try (FileOutputStream out = new FileOutputStream(new File(dir, fileName), true)) {
                        out.write(payload, data, payload.length - data);
                    }
                    link.send("CMD_REMOTE_UPGRADE_ACK TRANSFER_DATA_START FILENAME:" + fileName + " ERRNO:ERRNO_NONE");
                } else {
                    link.send("CMD_REMOTE_UPGRADE_ACK TRANSFER_DATA_START FILENAME:" + fileName + " ERRNO:ERRNO_CRC_ERROR");
                }
            } else if (text.startsWith("CMD_REMOTE_UPGRADE TRANSFER_DATA_FINISH")) {
                link.send("CMD_REMOTE_UPGRADE_ACK TRANSFER_DATA_FINISH FILENAME:" + fileName);
            } else if (text.startsWith("CMD_REMOTE_UPGRADE TRANSFER_FILE_FINISH")) {
                link.send("CMD_REMOTE_UPGRADE_ACK TRANSFER_FILE_FINISH FILENAME:" + fileName);
            } else if (text.startsWith("CMD_REMOTE_UPGRADE UPGRADE_FINISH")) {
                File[] received = dir.listFiles();
                for (File file : received == null ? new File[0] : received) {
                    installFirmware(file);
                }
                link.send("CMD_REMOTE_UPGRADE_ACK UPGRADE_FINISH ERRNO:ERRNO_NONE");
            }
        }
    }

    private static String field(String text, String marker) {
        int start = text.indexOf(marker);
        if (start < 0) {
            return "";
        }
        start += marker.length();
        int end = text.indexOf(' ', start);
        return text.substring(start, end < 0 ? text.length() : end);
    }

    /** A firmware file names its version: Firmware.<n>.img for the camera, skymcu.<n>.bin for the MCU. */
    private void installFirmware(File file) {
        // The version comes only from the file's name, or is raised by one for a plain
        // Firmware.img. The file's content is never read or flashed, as a camera would do when it
        // updates.
        Matcher firmware = Pattern.compile("Firmware\\.?(\\d+)").matcher(file.getName());
        if (file.isFile() && firmware.find()) {
            firmwareVersion = Integer.parseInt(firmware.group(1));
        } else if (file.isFile() && file.getName().equals("Firmware.img")) {
            firmwareVersion++;
        }
        Matcher mcu = Pattern.compile("skymcu\\.(\\d+)").matcher(file.getName());
        if (file.isFile() && mcu.find()) {
            mcuVersion = Integer.parseInt(mcu.group(1));
        }
    }

    private void upload(Socket socket) throws IOException {
        File image = new File(folder, "Firmware.img");
        try (InputStream in = socket.getInputStream(); FileOutputStream out = new FileOutputStream(image)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        }
        CRC32 crc = new CRC32();
        crc.update(Files.readAllBytes(image.toPath()));
        // An empty image is refused, whatever its CRC.
        push(image.length() > 0 && Long.toString(crc.getValue()).equals(otaCrc) ? "CMD_ACK_OTA_Upload_Success" : "CMD_ACK_OTA_Upload_Fault");
    }
}
