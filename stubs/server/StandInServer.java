/*
 * STAND-IN for the game server, which can't be had here. A plain program, started by hand:
 *
 *     java stubs/server/StandInServer.java
 *
 * It listens on 127.0.0.1, ports 2726 and 2727, prints every line a client sends, answers the
 * handshake (techCode 1) with 203 and the no-resend packet (techCode 2) with 204, sends
 * {"techCode":333} every second, and sends each line typed on its standard input to every client.
 * It decides nothing about games: whoever runs it types the server's messages, one JSON object a
 * line.
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    private static final int[] PORTS = {2726, 2727};
    private static final Pattern TECH_CODE = Pattern.compile("\"techCode\"\\s*:\\s*(\\d+)");
    private static final List<Socket> clients = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException, InterruptedException {
        for (int port : PORTS) {
            ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            start(() -> accept(server));
            System.out.println("listening on 127.0.0.1:" + port);
        }
        start(StandInServer::tick);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            if (!line.isBlank()) {
                sendAll(line.trim());
            }
        }
        // Without a console it goes on serving until it is stopped.
        Thread.currentThread().join();
    }

    private static void start(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }

    private static void accept(ServerSocket server) {
        while (true) {
            try {
                Socket client = server.accept();
                clients.add(client);
                System.out.println("client " + client.getRemoteSocketAddress() + " on " + server.getLocalPort());
                start(() -> read(client));
            } catch (IOException e) {
                System.out.println("accept: " + e);
            }
        }
    }

    private static void read(Socket client) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                System.out.println("<< " + line);
                Matcher matcher = TECH_CODE.matcher(line);
                String code = matcher.find() ? matcher.group(1) : "";
                if (code.equals("1")) {
                    send(client, "{\"techCode\":203}");
                } else if (code.equals("2")) {
                    send(client, "{\"techCode\":204}");
                }
            }
        } catch (IOException e) {
            System.out.println("client " + client.getRemoteSocketAddress() + ": " + e.getMessage());
        }
        clients.remove(client);
        System.out.println("client " + client.getRemoteSocketAddress() + " gone");
    }

    private static void tick() {
        while (true) {
            sendAll("{\"techCode\":333}");
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void sendAll(String line) {
        for (Socket client : clients) {
            send(client, line);
        }
    }

    private static void send(Socket client, String line) {
        try {
            OutputStream out = client.getOutputStream();
            synchronized (client) {
                out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            clients.remove(client);
        }
    }
}
