/*
 * Fetches a song from the server the applet came from and builds a column of per-track instrument
 * panels above a play/stop bar. It then plays the song and starts a LiveControllerThread to keep
 * those controls current. stop and start pause and resume playback, and start replaces the
 * controller thread with a fresh one on the same sequencer and panels. destroy stops and closes
 * the sequencer, and play button clicks come back to actionPerformed, which toggles playback.
 */
package com.quanerio.ponyleague.applet;

import com.quanerio.ponyleague.applet.panel.InstrumentPanel;
import com.quanerio.ponyleague.applet.panel.PlayerPanel;
import com.quanerio.ponyleague.common.util.MidiUtil;
import com.quanerio.ponyleague.common.util.ServerUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.List;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MidiApplet extends JApplet implements ActionListener {

    private JPanel panel;
    private Sequence sequence;
    private Sequencer sequencer;
    private PlayerPanel playerPanel;
    private LiveControllerThread controllerThread;
    private List<InstrumentPanel> instrumentPanels;
    
    /**
     * When true, init prints every event of every track as its tick and message.
     */
    private boolean debug = true;
    /**
     * Target tempo in BPM, turned into a tempo factor against the sequence's own tempo.
     */
    private float tempo = 50;
    private MidiDevice.Info info;
    
    public void init() {
        panel = new JPanel();
        panel.setDoubleBuffered(true);
        BoxLayout box = new BoxLayout(panel, BoxLayout.Y_AXIS);
        setBackground(Color.BLACK);
        panel.setBackground(Color.BLACK);
        panel.setLayout(box);
        try {
            String host = getCodeBase().getHost()+":"+getCodeBase().getPort()+getCodeBase().getPath();
            // The songID parameter is appended to the query string as given, without encoding.
            String songID = getParameter("songID");
            if (host == "") host = "http://localhost:8080";
            host = "http://"+host+"t.do?songID="+songID;
            URL url = new URL(host);
            // ServerUtil returns null when opening, reading or parsing fails.
            sequence = ServerUtil.getServerSequence(url);
            if (debug)
                for (int i = 0; i < sequence.getTracks().length; i++) {
                    for (int j = 0; j < sequence.getTracks()[i].size(); j++) {
                        System.out.println(sequence.getTracks()[i].get(j).getTick()+" : "+sequence.getTracks()[i].get(j).getMessage());
                    }
                }
            JFrame frame = new JFrame();
            frame.setEnabled(true);
            // One instrument panel per track, in track order, which is the order the controller
            // thread uses for muting.
            MidiAppletWorkspace space = new MidiAppletWorkspace(sequence);
            panel.add(space);
            instrumentPanels = space.getPanels();
            playerPanel = new PlayerPanel(this);
            panel.add(playerPanel);
            add(panel);

            // The default sequencer, whatever the order of the device list; with none, init ends
            // in the error path.
            info = MidiSystem.getSequencer(false).getDeviceInfo();
            // The sequencer obtained here is the one every other method starts, stops and polls.
            sequencer = MidiUtil.play(sequence,info,tempo);
            sequencer.start();
            controllerThread = new LiveControllerThread(
                    instrumentPanels,
                    playerPanel,
                    sequencer,
                    tempo);
            controllerThread.start();
        } catch (Exception e) {
            // Any failure may leave sequencer and controllerThread null; stop, start and destroy
            // skip them then.
            error(e.getMessage());
        }
    }
    
    public void destroy() {
        if (sequencer != null) {
            sequencer.stop();
            sequencer.close();
        }
        // Stops the polling loop; start() begins a new one.
        if (controllerThread != null)
            controllerThread.setRunning(false);
    }
    
    public void stop() {
        if (sequencer != null)
            sequencer.stop();
        if (controllerThread != null)
            controllerThread.setRunning(false);
    }
    
    public void start() {
        if (sequencer != null)
            sequencer.start();
        if (controllerThread != null) {
            // The old loop may not have ended yet; it ends at its next check.
            controllerThread.setRunning(false);
            // The new thread shares the sequencer and panels, so for a moment both loops may write
            // the same controls.
            controllerThread = new LiveControllerThread(instrumentPanels, playerPanel, sequencer, tempo);
            controllerThread.start();
        }
    }
    
    /**
     * Shows the message as a label in the applet's panel.
     */
    private void error(String message) {
        panel.add(new JLabel("ERROR LOADING SONG; "+message));
        // Adding the panel here matters because init can fail before its own add(panel) runs.
        add(panel);
    }
    
    public void actionPerformed(ActionEvent event) {
        // Only the play button's action command is handled; other action sources are ignored.
        if (event.getActionCommand() == playerPanel.getPlayButton().getActionCommand()) {
            if (!sequencer.isRunning()) {
                long tickPosition = sequencer.getTickPosition();
                // A song that has played to its last tick restarts from tick 0 instead of starting
                // at the end.
                if (tickPosition == sequencer.getTickLength()) {
                    sequencer.setTickPosition(0);
                }
                // The same factor the controller thread computes, e.g. 50 over a file at 100 BPM
                // gives 0.5.
                float tempoFactor = tempo / sequencer.getTempoInBPM();
                sequencer.setTempoFactor(tempoFactor);
                sequencer.start();
            }
            else {
                sequencer.stop();
            }
        }
    }
}
