package com.quanerio.ponyleague.common.util;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;

public class MidiUtil {

    /**
     * Opens the sequencer that info names, wires it to the default synthesizer so that the song is
     * heard, and loads the sequence at the given tempo in BPM; the caller starts it.
     */
    public static Sequencer play(Sequence sequence, MidiDevice.Info info, float tempo)
            throws MidiUnavailableException, InvalidMidiDataException {
        // The cast throws ClassCastException when info names a MIDI device that is not a
        // sequencer.
        Sequencer sequencer = (Sequencer) MidiSystem.getMidiDevice(info);
        sequencer.open();
        sequencer.getTransmitter().setReceiver(MidiSystem.getReceiver());
        sequencer.setSequence(sequence);
        // Tempo events in the sequence replace this BPM once playback reaches them.
        sequencer.setTempoInBPM(tempo);
        return sequencer;
    }
}
