package com.quanerio.ponyleague.applet.panel;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * One track's panel: the name it is given and a Mute toggle that the controller thread reads.
 */
public class InstrumentPanel extends JPanel {
    private JToggleButton muteButton;
    
    public InstrumentPanel(String name) {
        setBackground(Color.BLACK);
        JLabel nameLabel = new JLabel(name);
        nameLabel.setForeground(Color.WHITE);
        add(nameLabel);
        // The toggle keeps its state between clicks, so isMute stays true until Mute is clicked
        // again.
        muteButton = new JToggleButton("Mute");
        add(muteButton);
    }
    
    public boolean isMute() {
        return muteButton.isSelected();
    }
}
