/*
 * Horizontal bar with a play/stop button and a 0–100 position slider. Button clicks go to the
 * MidiApplet passed in, and the controller thread reaches both controls through the getters to
 * update them.
 */
package com.quanerio.ponyleague.applet.panel;

import com.quanerio.ponyleague.applet.MidiApplet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;

public class PlayerPanel extends JPanel {
    private JSlider positionSlider;
    private JButton playButton;
    
    public PlayerPanel(MidiApplet applet) {
        setBackground(Color.BLACK);
        this.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
        setPreferredSize(new Dimension(450,25));
        setBounds(new Rectangle(0, 0, 450, 25));
        // Starts as "Stop" because init starts playback; the controller thread then rewrites the
        // label from the sequencer state.
        playButton = new JButton("Stop");
        // The command stays "STOP" whatever the label shows, and actionPerformed matches on this
        // command.
        playButton.setActionCommand("STOP");
        playButton.setBackground(Color.BLACK);
        playButton.addActionListener(applet);
        
        // BoxLayout ignores the constraints object, so the button is simply added in order.
        add(playButton, new GridBagConstraints());
        positionSlider = new JSlider();
        positionSlider.setPreferredSize(new Dimension(300, 10));
        // Range 0–100 matches the percentage the controller thread writes.
        positionSlider.setMaximum(100);
        positionSlider.setMinimum(0);
        
        add(positionSlider);
    }

    public JSlider getPositionSlider() {
        return positionSlider;
    }
    
    public JButton getPlayButton() {
        return playButton;
    }
}
