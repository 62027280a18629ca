/*
 * Launches stubs/SongServer.java as a child Java process on a port found free, with a folder of
 * songs, and lets tests read each line the server prints. The constructor returns only once the
 * server has printed its first line, so codeBase can be used at once; stop() destroys the process.
 */
package com.quanerio.ponyleague;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;

/**
 * Runs stubs/SongServer.java over a folder of songs on a free port; each line it prints can be read.
 */
public class SongServerProcess {
    private final Process process;
    private final BufferedReader output;
    public final URL codeBase;

    public SongServerProcess(File songs) throws IOException {
        int port = freePort();
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/SongServer.java", songs.getPath(), "" + port)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        output = new BufferedReader(new InputStreamReader(process.getInputStream()));
        output.readLine(); // printed once it listens
        codeBase = new URL("http://localhost:" + port + "/");
    }

    public static int freePort() throws IOException {
        // Port 0 lets the system pick a free port, and try-with-resources closes the socket before
        // the number is returned.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public String readLine() throws IOException {
        // Returns null once the process has ended and its output is exhausted.
        return output.readLine();
    }

    public void stop() {
        process.destroy();
    }
}
