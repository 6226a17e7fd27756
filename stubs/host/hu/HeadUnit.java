/*
 * Stand-in for the car's head unit (a device), the other end of the phone-to-car link. It listens
 * on loopback for the phone's discovery datagram (UDP 6840), connects to the phone's message
 * channel (TCP 6823) and speaks the WL frames ('W', 'L', type, extra length, extra, 4-byte
 * big-endian length, payload) and the JSON control of the link: onHuReady with its screen size,
 * requestWeLink with its identity, then "config 30" (type 8) when the phone answers, and a
 * heartbeat every second. It sends touches and keys (type 8), control JSON (type 9) and, while the
 * phone asks it to record (startRecord), microphone PCM (type 13, 16 kHz mono 16-bit, 20 ms a
 * frame, carrying the words said in the car, by say(), as "SPEECH:" + the words in UTF-8 + "\n", for the
 * voice SDK's stand-in); it counts the video frames (type 6) and PCM (type 17) it receives, and plays the
 * launcher's PCM packets (header mark 0x55AA, command 10, the source at byte 4, the play mark 1
 * start / 0 data / 2 end at byte 17) and shows a song's info (command 11, its ID3 text), reporting a stream's start and end back (type 18, commands
 * 40010 and 40020 with the source), as a head unit does once it begins and ends playing. With linkMethod 2 it
 * also takes the phone's PCM on the PCM channel (TCP 6833). When the phone drops the link, it waits
 * for the next discovery datagram and links again.
 *
 * Tests start it with start() and read what it saw; `java hu.HeadUnit [moduleName]` runs it on its
 * own (README.md), reading commands from standard input: touch ACTION X Y, key CODE ACTION,
 * json TEXT, say WORDS, hang, status (the counts, and what was played: the streams' sources and
 * marks, their bytes, the songs' info).
 */
package hu;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class HeadUnit {

    public static final int DISCOVERY_PORT = 6840;
    public static final int MESSAGE_PORT = 6823;
    public static final int PCM_PORT = 6833;

    private final String moduleName;
    private final int width;
    private final int height;
    private final String version;
    private final String sn;
    private int linkMethod = 3;

    private final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2, r -> {
        Thread thread = new Thread(r, "HeadUnitTimer");
        thread.setDaemon(true);
        return thread;
    });
    private DatagramSocket discovery;
    private volatile boolean running;
    private volatile Session session;

    private final List<String> discoveries = new ArrayList<>();
    private final List<String> controls = new ArrayList<>();
    private final List<String> played = new ArrayList<>();
    private int sessions;
    private int videoFrames;
    private long pcmBytes;
    private int heartbeats;
    private int micFrames;
    /** Words said in the car, for the next microphone frame. */
    private byte[] speech;

    /**
     * @param moduleName the module name the phone takes control messages under
     * @param width,height its screen, reported in onHuReady
     * @param version its software version (requestWeLink vers.huVersion)
     * @param sn its serial, reported as huModel
     */
    public HeadUnit(String moduleName, int width, int height, String version, String sn) {
        this.moduleName = moduleName;
        this.width = width;
        this.height = height;
        this.version = version;
        this.sn = sn;
    }

    /** 3 (the default): everything on the message channel; 2: separate Wi-Fi channels. */
    public HeadUnit linkMethod(int linkMethod) {
        this.linkMethod = linkMethod;
        return this;
    }

    public void start() throws IOException {
        discovery = new DatagramSocket(null);
        discovery.setReuseAddress(true);
        discovery.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), DISCOVERY_PORT));
        running = true;
        Thread listener = new Thread(this::listen, "HeadUnitDiscovery");
        listener.setDaemon(true);
        listener.start();
    }

    public void stop() {
        running = false;
        discovery.close();
        Session current = session;
        if (current != null) {
            current.close();
        }
        timer.shutdownNow();
    }

    // ---- what the head unit does

    /** Sends a control message (type 9). */
    public void sendJson(String json) {
        send(9, json.getBytes(StandardCharsets.UTF_8));
    }

    /** A touch at (x, y) on its screen: "motionevent ACTION X Y" (type 8). */
    public void sendTouch(int action, int x, int y) {
        send(8, ("motionevent " + action + " " + x + " " + y).getBytes(StandardCharsets.US_ASCII));
    }

    /** A key: "keyevent CODE ACTION" (type 8). */
    public void sendKey(int keyCode, int action) {
        send(8, ("keyevent " + keyCode + " " + action).getBytes(StandardCharsets.US_ASCII));
    }

    /** Words said in the car: the microphone's next frame carries them while it records, else no one hears them. */
    public synchronized void say(String words) {
        Session current = session;
        if (current == null || !current.recording()) {
            return;
        }
        speech = ("SPEECH:" + words + "\n").getBytes(StandardCharsets.UTF_8);
    }

    private synchronized byte[] takeSpeech() {
        byte[] words = speech;
        speech = null;
        return words;
    }

    /** The current link stops sending heartbeats, as a hung head unit would. */
    public void hang() {
        Session current = session;
        if (current != null) {
            current.stopHeartbeats();
        }
    }

    // ---- what it saw

    public synchronized List<String> discoveries() {
        return new ArrayList<>(discoveries);
    }

    /** The control messages the phone sent, oldest first. */
    public synchronized List<String> controls() {
        return new ArrayList<>(controls);
    }

    /** The last control message from the phone with this method, or null. */
    public synchronized JSONObject lastControl(String method) {
        for (int i = controls.size() - 1; i >= 0; i--) {
            try {
                JSONObject message = new JSONObject(controls.get(i));
                if (method.equals(message.getJSONObject("command").optString("method"))) {
                    return message;
                }
            } catch (JSONException e) {
                // not a control message of the link
            }
        }
        return null;
    }

    /** Links made so far (each ends with "config" sent after the phone's answer). */
    public synchronized int sessions() {
        return sessions;
    }

    public boolean linked() {
        Session current = session;
        return current != null && current.linked;
    }

    public synchronized int videoFrames() {
        return videoFrames;
    }

    public synchronized long pcmBytes() {
        return pcmBytes;
    }

    /** The launcher's PCM packets played, oldest first: "SOURCE start", "SOURCE data BYTES", "SOURCE end". */
    public synchronized List<String> played() {
        return new ArrayList<>(played);
    }

    /** Heartbeats the phone sent. */
    public synchronized int heartbeats() {
        return heartbeats;
    }

    /** Microphone frames sent to the phone. */
    public synchronized int micFrames() {
        return micFrames;
    }

    // ---- the link

    private void listen() {
        byte[] buffer = new byte[512];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                discovery.receive(packet);
            } catch (IOException e) {
                return;
            }
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
            synchronized (this) {
                discoveries.add(text);
            }
            Session current = session;
            if (text.startsWith("WLServer_") && (current == null || current.closed)) {
                try {
                    session = new Session(packet.getAddress());
                } catch (IOException e) {
                    // the phone is not listening yet; the next datagram tries again
                }
            }
        }
    }

    private void send(int type, byte[] data) {
        Session current = session;
        if (current != null) {
            current.write(type, data);
        }
    }

    private String control(String method, JSONObject extData) {
        try {
            JSONObject message = new JSONObject();
            message.put("moduleName", moduleName);
            message.put("version", 0);
            message.put("platform", "linux");
            JSONObject command = new JSONObject();
            command.put("method", method);
            command.put("extData", extData);
            message.put("command", command);
            return message.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static void writeFrame(DataOutputStream out, int type, byte[] data) throws IOException {
        synchronized (out) {
            out.write('W');
            out.write('L');
            out.write(type);
            out.write(0);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        }
    }

    /** Reads one frame into type[0]; null at the end of the stream. */
    static byte[] readFrame(DataInputStream in, int[] type) throws IOException {
        int w = in.read();
        if (w == -1) {
            return null;
        }
        if (w != 'W' || in.readUnsignedByte() != 'L') {
            throw new IOException("not a WL frame");
        }
        type[0] = in.readUnsignedByte();
        in.readFully(new byte[in.readUnsignedByte()]);
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return data;
    }

    /** One connection to the phone. */
    private final class Session {
        private final InetAddress phone;
        private final Socket socket;
        private final DataOutputStream out;
        private Socket pcmSocket;
        private ScheduledFuture<?> heartbeat;
        private ScheduledFuture<?> microphone;
        volatile boolean linked;
        volatile boolean closed;

        Session(InetAddress phone) throws IOException {
            this.phone = phone;
            socket = new Socket(phone, MESSAGE_PORT);
            out = new DataOutputStream(socket.getOutputStream());
            Thread reader = new Thread(this::read, "HeadUnitReader");
            reader.setDaemon(true);
            reader.start();
            try {
                JSONObject ready = new JSONObject().put("width", width).put("height", height);
                write(9, control("onHuReady", ready).getBytes(StandardCharsets.UTF_8));
                JSONObject identity = new JSONObject()
                        .put("vers", new JSONObject().put("muVersion", "").put("huVersion", version))
                        .put("guid", "hu-" + sn)
                        .put("huModel", sn)
                        .put("isSupportRecord", true)
                        .put("recordDefault", 1)
                        .put("linkMethod", linkMethod);
                write(9, control("requestWeLink", identity).getBytes(StandardCharsets.UTF_8));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        void write(int type, byte[] data) {
            try {
                writeFrame(out, type, data);
            } catch (IOException e) {
                close();
            }
        }

        private void read() {
            DataInputStream in;
            try {
                in = new DataInputStream(socket.getInputStream());
                int[] type = new int[1];
                byte[] data;
                while ((data = readFrame(in, type)) != null) {
                    received(type[0], data);
                }
            } catch (IOException e) {
                // the phone dropped the link
            }
            close();
        }

        private void received(int type, byte[] data) {
            if (type == 6) {
                synchronized (HeadUnit.this) {
                    videoFrames++;
                }
            } else if (type == 17) {
                synchronized (HeadUnit.this) {
                    pcmBytes += data.length;
                }
                play(data);
            } else if (type == 9) {
                String text = new String(data, StandardCharsets.UTF_8);
                synchronized (HeadUnit.this) {
                    controls.add(text);
                }
                try {
                    JSONObject command = new JSONObject(text).getJSONObject("command");
                    String method = command.optString("method");
                    JSONObject extData = command.optJSONObject("extData");
                    if (method.equals("responseWeLink") && !linked && extData != null && extData.optInt("state") == 1) {
                        linked();
                    } else if (method.equals("reqHeartbeat")) {
                        synchronized (HeadUnit.this) {
                            heartbeats++;
                        }
                    } else if (method.equals("startRecord")) {
                        startMicrophone();
                    } else if (method.equals("stopRecord")) {
                        stopMicrophone();
                    }
                } catch (JSONException e) {
                    // not a control message of the link
                }
            }
        }

        /** A PCM packet of the launcher: played, its stream's start and end reported back. */
        private void play(byte[] data) {
            if (data.length < 24 || (data[0] & 0xFF) != 0xAA || (data[1] & 0xFF) != 0x55 || data[3] != 0) {
                return;
            }
            if (data[2] == 11) {
                // a song's info (ID3 text, its length little-endian at 16, then a picture): shown
                int length = (data[16] & 0xFF) | (data[17] & 0xFF) << 8 | (data[18] & 0xFF) << 16 | (data[19] & 0xFF) << 24;
                synchronized (HeadUnit.this) {
                    played.add("id3 " + new String(data, 24, Math.min(length, data.length - 24), StandardCharsets.UTF_8));
                }
                return;
            }
            if (data[2] != 10) {
                return;
            }
            int source = data[4] & 0xFF;
            int mark = data[17];
            synchronized (HeadUnit.this) {
                played.add(source + (mark == 1 ? " start" : mark == 2 ? " end" : " data " + (data.length - 24)));
            }
            if (mark == 1 || mark == 2) {
                int command = mark == 1 ? 40010 : 40020;
                byte[] report = new byte[24];
                report[0] = (byte) 0xAA;
                report[1] = 0x55;
                report[2] = (byte) command;
                report[3] = (byte) (command >> 8);
                report[4] = (byte) source;
                write(18, report);
            }
        }

        /** The phone accepted the link: tell it the heartbeat timeout and start beating. */
        private synchronized void linked() {
            linked = true;
            synchronized (HeadUnit.this) {
                sessions++;
            }
            write(8, "config 30".getBytes(StandardCharsets.US_ASCII));
            heartbeat = timer.scheduleAtFixedRate(() -> {
                try {
                    String beat = control("reqHeartbeat", new JSONObject().put("heartbeatType", 1));
                    write(9, beat.getBytes(StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }, 1, 1, TimeUnit.SECONDS);
            if (linkMethod == 2) {
                Thread pcm = new Thread(this::readPcm, "HeadUnitPcm");
                pcm.setDaemon(true);
                pcm.start();
            }
        }

        synchronized void stopHeartbeats() {
            if (heartbeat != null) {
                heartbeat.cancel(false);
            }
        }

        private synchronized void startMicrophone() {
            if (microphone != null) {
                return;
            }
            // Unlike a real microphone, every frame is the same 20 ms of a 440 Hz tone: 320
            // samples at 16 kHz, 640 bytes. Words from say() replace one frame as text,
            // zero-padded to at least 640 bytes.
            final short[] tone = new short[320];
            for (int i = 0; i < tone.length; i++) {
                tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
            }
            final byte[] frame = new byte[tone.length * 2];
            for (int i = 0; i < tone.length; i++) {
                frame[2 * i] = (byte) tone[i];
                frame[2 * i + 1] = (byte) (tone[i] >> 8);
            }
            microphone = timer.scheduleAtFixedRate(() -> {
                byte[] words = takeSpeech();
                write(13, words == null ? frame : Arrays.copyOf(words, Math.max(words.length, frame.length)));
                synchronized (HeadUnit.this) {
                    micFrames++;
                }
            }, 0, 20, TimeUnit.MILLISECONDS);
        }

        synchronized boolean recording() {
            return microphone != null;
        }

        private synchronized void stopMicrophone() {
            if (microphone != null) {
                microphone.cancel(false);
                microphone = null;
            }
        }

        private void readPcm() {
            try {
                pcmSocket = new Socket(phone, PCM_PORT);
                DataInputStream in = new DataInputStream(pcmSocket.getInputStream());
                int[] type = new int[1];
                byte[] data;
                while ((data = readFrame(in, type)) != null) {
                    received(type[0], data);
                }
            } catch (IOException e) {
                // the PCM channel closed
            }
        }

        void close() {
            synchronized (this) {
                if (closed) {
                    return;
                }
                closed = true;
                linked = false;
                stopHeartbeats();
                stopMicrophone();
            }
            try {
                socket.close();
                if (pcmSocket != null) {
                    pcmSocket.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Carries out one command (touch ACTION X Y, key CODE ACTION, json TEXT, hang, status) and
     * returns what the head unit has counted.
     */
    public String command(String line) {
        String[] word = line.trim().split("\\s+", 2);
        String[] arg = word.length > 1 ? word[1].split("\\s+") : new String[0];
        switch (word[0]) {
            case "touch":
                sendTouch(Integer.parseInt(arg[0]), Integer.parseInt(arg[1]), Integer.parseInt(arg[2]));
                break;
            case "key":
                sendKey(Integer.parseInt(arg[0]), Integer.parseInt(arg[1]));
                break;
            case "json":
                sendJson(word[1]);
                break;
            case "say":
                say(word[1]);
                break;
            case "hang":
                hang();
                break;
            default:
                break;
        }
        return "linked=" + linked() + " links=" + sessions() + " video=" + videoFrames() + " pcm=" + pcmBytes()
                + " heartbeats=" + heartbeats() + " mic=" + micFrames() + " controls=" + controls().size()
                + " played=" + playedInShort();
    }

    /** What was played, oldest first, with the data packets in a row of one source added up ("4 data 12800"). */
    private List<String> playedInShort() {
        List<String> out = new ArrayList<>();
        for (String event : played()) {
            String last = out.isEmpty() ? "" : out.get(out.size() - 1);
            int data = event.indexOf(" data ");
            if (data > 0 && last.startsWith(event.substring(0, data + 6))) {
                long bytes = Long.parseLong(last.substring(data + 6)) + Long.parseLong(event.substring(data + 6));
                out.set(out.size() - 1, event.substring(0, data + 6) + bytes);
            } else {
                out.add(event);
            }
        }
        return out;
    }

    /** Runs the head unit until standard input ends; see the top of this file. */
    public static void main(String[] args) throws IOException {
        HeadUnit hu = new HeadUnit(args.length > 0 ? args[0] : "", 1280, 720, "HU-1.0", "SN0001");
        hu.start();
        System.out.println("head unit listening for discovery on 127.0.0.1:" + DISCOVERY_PORT);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            System.out.println(hu.command(line));
        }
        hu.stop();
    }
}
