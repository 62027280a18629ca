/*
 * A fixed-size panel that holds one blank InstrumentPanel per track of the given sequence and
 * hands them out as a list in track order.
 */
package com.quanerio.ponyleague.applet;

import com.quanerio.ponyleague.applet.panel.InstrumentPanel;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.LinkedList;
import java.util.List;

import javax.sound.midi.Sequence;
import javax.swing.JPanel;

public class MidiAppletWorkspace extends JPanel {
    
    /**
     * Handed out by reference through getPanels; index i belongs to track i.
     */
    List<InstrumentPanel> panels = new LinkedList<InstrumentPanel>();
    
    public MidiAppletWorkspace(Sequence sequence) {
        this.setPreferredSize(new Dimension(450,200));
        // With rows fixed at 1, GridLayout ignores the column count and puts every panel in a
        // single row; 25 is the vertical gap.
        this.setLayout(new GridLayout(1,4,0,25));
        try {
            for (int i = 0; i < sequence.getTracks().length; i++) {
                InstrumentPanel panel = new InstrumentPanel("");
                panels.add(panel);
                this.add(panel);
            }
        } catch (Exception e) {
        }
    }
    
    public List<InstrumentPanel> getPanels() {
        return panels;
    }

}
