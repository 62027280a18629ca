/*
 * Tests ServerUtil.getServerSequence against the song server process and against an in-process
 * com.sun.net.httpserver server. An empty 200 answer must be asked again until the song arrives, a
 * body sent late after its headers must still be read whole, and a 404 or a refused connection
 * must give null without that wait.
 */
package com.quanerio.ponyleague.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quanerio.ponyleague.SongServerProcess;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.FutureTask;

import javax.sound.midi.Sequence;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Against stubs/SongServer.java, which answers with an empty body while DIR/N.mid is empty. */
public class ServerUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void asksAgainAfterAnEmptyAnswerUntilTheSongComes() throws Exception {
        // Created empty, so the server first answers 200 with a body of 0 bytes.
        File song = folder.newFile("1.mid");
        SongServerProcess server = new SongServerProcess(folder.getRoot());
        try {
            URL url = new URL(server.codeBase, "t.do?songID=1");
            long start = System.currentTimeMillis();
            // Runs on its own thread because the call blocks until the song arrives; get() waits
            // for the result and rethrows any failure.
            FutureTask<Sequence> answer = new FutureTask<Sequence>(() -> ServerUtil.getServerSequence(url));
            new Thread(answer).start();
            // The first line is the logged request; the next is its status, which must show the
            // empty answer.
            server.readLine();
            assertEquals("  200 OK, 0 bytes", server.readLine());
            // The file is filled only after the empty answer is logged, so the first attempt is
            // sure to have got 0 bytes.
            Files.copy(Paths.get("stubs/songs/1.mid"), song.toPath(), StandardCopyOption.REPLACE_EXISTING);
            assertEquals(2, answer.get().getTracks().length);
            // At least 6 s must pass, so getServerSequence is expected to wait that long before
            // asking again.
            assertTrue(System.currentTimeMillis() - start >= 6000);
        } finally {
            server.stop();
        }
    }

    /**
     * Fails the test if reading the late body hangs.
     */
    @Test(timeout = 5000)
    public void readsASongWhoseBodyComesAfterTheHeaders() throws Exception {
        byte[] song = Files.readAllBytes(Paths.get("stubs/songs/1.mid"));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Content-Length is sent at once, but the body only 500 ms later, so the reader must
            // wait for it rather than use whatever has arrived after the headers.
            exchange.sendResponseHeaders(200, song.length);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            exchange.getResponseBody().write(song);
            exchange.close();
        });
        server.start();
        try {
            URL url = new URL("http://localhost:" + server.getAddress().getPort() + "/t.do?songID=1");
            assertEquals(2, ServerUtil.getServerSequence(url).getTracks().length);
        } finally {
            // Zero means the server stops without waiting for exchanges still open.
            server.stop(0);
        }
    }

    @Test
    public void givesNullAtOnceForA404OrNoServer() throws Exception {
        SongServerProcess server = new SongServerProcess(folder.getRoot());
        try {
            long start = System.currentTimeMillis();
            assertNull(ServerUtil.getServerSequence(new URL(server.codeBase, "t.do?songID=9")));
            // The socket behind this port is already closed, so a connection to it is expected to
            // be refused.
            int closed = SongServerProcess.freePort();
            assertNull(ServerUtil.getServerSequence(new URL("http://localhost:" + closed + "/t.do?songID=1")));
            // Both failures together must take under 6 s, shorter than the wait shown after an
            // empty answer.
            assertTrue(System.currentTimeMillis() - start < 6000);
        } finally {
            server.stop();
        }
    }
}
