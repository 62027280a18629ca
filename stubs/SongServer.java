/*
 * Stand-in for the game's server that served the applet and its songs. Listens on localhost and
 * answers GET /t.do?songID=N with the bytes of DIR/N.mid, or 404 when there is no such file. Each
 * answer goes out in one write before the connection closes, as from a servlet container.
 *
 * Usage: java stubs/SongServer.java DIR [PORT]    (port 8080 unless one is given)
 */
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class SongServer {

    public static void main(String[] args) throws IOException {
        Path dir = Paths.get(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("localhost"))) {
            System.out.println("SongServer: " + dir + " on http://localhost:" + port + "/");
            while (true) {
                try (Socket socket = server.accept()) {
                    answer(socket, dir);
                } catch (IOException e) {
                    System.out.println("SongServer: " + e);
                }
            }
        }
    }

    private static void answer(Socket socket, Path dir) throws IOException {
        BufferedReader in = new BufferedReader(
                new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        String request = in.readLine();
        // Reads the headers to the blank line, so that closing does not reset the connection.
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
        }
        System.out.println(request);
        String[] parts = request == null ? new String[0] : request.split(" ");
        String prefix = "/t.do?songID=";
        Path song = null;
        if (parts.length > 1 && parts[0].equals("GET") && parts[1].startsWith(prefix)) {
            song = dir.resolve(parts[1].substring(prefix.length()) + ".mid");
        }
        byte[] body = new byte[0];
        String status = "404 Not Found";
        if (song != null && Files.isRegularFile(song)) {
            body = Files.readAllBytes(song);
            status = "200 OK";
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        answer.writeBytes(("HTTP/1.1 " + status + "\r\nContent-Type: audio/midi\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        answer.writeBytes(body);
        socket.getOutputStream().write(answer.toByteArray());
        System.out.println("  " + status + ", " + body.length + " bytes");
    }
}
