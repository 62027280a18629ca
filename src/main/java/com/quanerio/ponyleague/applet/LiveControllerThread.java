/*
 * Keeps the applet's controls in step with a playing sequencer by polling it on its own thread
 * about every 100 ms. Each pass moves the position slider, reapplies the tempo factor, and labels
 * the play button from the sequencer state. It also copies each instrument panel's mute flag onto
 * the track of the same index. The running flag, written through setRunning from another thread,
 * ends the loop at its next check.
 */
package com.quanerio.ponyleague.applet;

import com.quanerio.ponyleague.applet.panel.InstrumentPanel;
import com.quanerio.ponyleague.applet.panel.PlayerPanel;

import java.util.List;

import javax.sound.midi.Sequencer;

public class LiveControllerThread extends Thread {
    
    /**
     * Volatile so that a setRunning(false) made on the applet's thread is seen by the polling
     * loop.
     */
    private volatile boolean running = true;
    
    private PlayerPanel playerPanel;
    private List<InstrumentPanel> instrumentPanels;
    private Sequencer sequencer;
    private float tempo;
    
    public LiveControllerThread(List<InstrumentPanel> panels, 
            PlayerPanel panel,
            Sequencer seq,
            float tempo) {
        playerPanel = panel;
        instrumentPanels = panels;
        sequencer = seq;
        this.tempo = tempo;
    }
    
    public void run() {
        long length = sequencer.getTickLength();
        // Once running is false the loop ends; the applet's start() then begins a new thread.
        while (running) {
            long currentPosition = sequencer.getTickPosition();
            // Percent of the song played, e.g. tick 480 of 1920 gives 480*100/1920 = 25;
            // multiplying before dividing keeps the integer result from collapsing to 0.
            playerPanel.getPositionSlider().setValue((int) (currentPosition * 100/length));
            
            
            // Scales the file's own tempo to the target, e.g. a target of 50 against a file at 100
            // BPM gives a factor of 0.5.
            float tempoFactor = tempo / sequencer.getTempoInBPM();
            sequencer.setTempoFactor(tempoFactor);
            
            if (sequencer.isRunning())
                playerPanel.getPlayButton().setText("Stop");
            else
                playerPanel.getPlayButton().setText("Play");

            // Panel i drives track i, so the panel list must follow the sequence's track order.
            for (int i = 0; i < instrumentPanels.size(); i++) {
                InstrumentPanel panel = instrumentPanels.get(i);
                sequencer.setTrackMute(i,panel.isMute());
            }
            
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                running = false;
            }
        }
    }
    public void setRunning(boolean running) {
        this.running = running;
    }
}
