/*
 * Drives MidiApplet through the calls a browser host makes (setStub, init, start, stop, destroy)
 * against one song server process shared by the whole class. It then searches the Swing component
 * tree and reads the applet's private sequencer to check track panels, playback, pause and resume,
 * tempo, muting and the error shown for a missing song. Each test loads a fresh applet, and @After
 * destroys it.
 */
package com.quanerio.ponyleague.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quanerio.ponyleague.SongServerProcess;
import com.quanerio.ponyleague.applet.panel.InstrumentPanel;
import com.quanerio.ponyleague.applet.panel.PlayerPanel;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.Sequencer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the applet as a browser would, against stubs/SongServer.java over stubs/songs (1.mid: 2 tracks). */
public class MidiAppletTest {
    /**
     * Started once before the first test and stopped after the last, so every test reads songs
     * from the same server.
     */
    private static SongServerProcess server;
    private MidiApplet applet;
    private Sequencer sequencer;
    private PlayerPanel player;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SongServerProcess(new File("stubs/songs"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void destroyApplet() {
        applet.destroy();
    }

    private void load(String songID) throws Exception {
        applet = new MidiApplet();
        // The stub answers only the songID parameter and gives null for every other name; the
        // server's URL serves as both code base and document base.
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return server.codeBase; }
            public URL getCodeBase() { return server.codeBase; }
            public String getParameter(String name) { return "songID".equals(name) ? songID : null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        applet.init();
        applet.start();
        // Reads the private field named "sequencer" by reflection, so renaming that field breaks
        // every test at this point.
        Field field = MidiApplet.class.getDeclaredField("sequencer");
        field.setAccessible(true);
        sequencer = (Sequencer) field.get(applet);
        List<PlayerPanel> players = find(applet, PlayerPanel.class);
        // Stays null when no PlayerPanel exists; a test that then uses player fails with a
        // NullPointerException.
        player = players.isEmpty() ? null : players.get(0);
    }

    /**
     * Depth-first search of the whole tree in getComponents order, including matches nested inside
     * other matches, so get(0) is the first match in that order.
     */
    private static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) found.add(type.cast(component));
            // Every Swing component is a Container, so the search descends into all of them, not
            // only panels.
            if (component instanceof Container) found.addAll(find((Container) component, type));
        }
        return found;
    }

    @Test
    public void loadsSongWithOnePanelPerTrackAndPlaysIt() throws Exception {
        load("1");
        // stubs/songs/1.mid has two tracks, so two InstrumentPanels are expected.
        assertEquals(2, find(applet, InstrumentPanel.class).size());
        Thread.sleep(300);
        int before = player.getPositionSlider().getValue();
        Thread.sleep(1500);
        assertEquals("Stop", player.getPlayButton().getText());
        assertTrue(sequencer.isRunning());
        // A higher slider value 1.5 s after the first reading shows that the slider follows the
        // running sequencer.
        assertTrue(player.getPositionSlider().getValue() > before);
    }

    @Test
    public void followsPlaybackAgainAfterTheHostsStopAndStart() throws Exception {
        load("1");
        // Same stop then start that a host sends on iconify and restore; afterwards the slider
        // must move again.
        applet.stop();
        Thread.sleep(300);
        applet.start();
        int before = player.getPositionSlider().getValue();
        Thread.sleep(1500);
        assertTrue(player.getPositionSlider().getValue() > before);
    }

    @Test
    public void showsTheErrorAndSurvivesTheHostWhenTheSongIsMissing() throws Exception {
        load("9");
        // The first JLabel in tree order must carry the error, since songID 9 has no file and the
        // server answers 404.
        assertTrue(find(applet, JLabel.class).get(0).getText().startsWith("ERROR LOADING SONG; "));
        // stop() after a failed load must not throw; @After then calls destroy() as well.
        applet.stop();
    }

    @Test
    public void controllerMirrorsTheSequencerHoldsTheTempoAndMutesOneTrack() throws Exception {
        load("1");
        sequencer.stop();
        sequencer.setTickPosition(sequencer.getTickLength() / 4); // back to the file's 100 BPM
        // The first InstrumentPanel's only JToggleButton is its Mute button, so this click should
        // mute track 0 and leave track 1 playing.
        find(find(applet, InstrumentPanel.class).get(0), JToggleButton.class).get(0).doClick();
        Thread.sleep(300);
        assertEquals(0.5f, sequencer.getTempoFactor(), 0.001f);
        // With the tick at a quarter of the length the slider is expected to show 25, a value per
        // hundred of the song's length.
        assertEquals(25, player.getPositionSlider().getValue());
        assertEquals("Play", player.getPlayButton().getText());
        assertTrue(sequencer.getTrackMute(0));
        assertFalse(sequencer.getTrackMute(1));
    }

    @Test
    public void playButtonStopsResumesAndRewindsAFinishedSong() throws Exception {
        load("1");
        JButton button = player.getPlayButton();
        Thread.sleep(500);
        button.doClick();
        // Holds the tick at the moment of stopping; 300 ms later it must not have moved.
        long held = sequencer.getTickPosition();
        Thread.sleep(300);
        assertFalse(sequencer.isRunning());
        assertEquals(held, sequencer.getTickPosition());
        button.doClick();
        assertTrue(sequencer.isRunning());
        // At or past held, because resuming continues from where the song was stopped rather than
        // from the start.
        assertTrue(sequencer.getTickPosition() >= held);

        button.doClick();
        // Stops, seeks to 40 ticks before the end and resumes, so that the song finishes within
        // the wait below.
        sequencer.setTickPosition(sequencer.getTickLength() - 40);
        button.doClick();
        // Polls at most 30 times 100 ms, that is 3 s, for the sequencer to stop at the end of the
        // song.
        for (int i = 0; i < 30 && sequencer.isRunning(); i++) Thread.sleep(100);
        assertFalse(sequencer.isRunning());
        button.doClick();
        assertTrue(sequencer.isRunning());
        // Below held, taken about 500 ms in, so Play on a finished song must rewind before
        // starting.
        assertTrue(sequencer.getTickPosition() < held);
    }
}
