/*
 * Downloads a MIDI file from a URL and parses it into a Sequence, polling until the server returns
 * a non-empty body.
 */
package com.quanerio.ponyleague.common.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;

public class ServerUtil {

    public static Sequence getServerSequence(URL url) {
        boolean ready = false;
        InputStream stream = null;
        Sequence sequence = null;
        // Each pass opens a new connection; an empty body leaves sequence null and waits six
        // seconds before retrying, with no limit on attempts.
        while(ready == false) {
            try {
                stream = url.openStream();
                byte[] data = stream.readAllBytes();
                if (data.length > 0) {
                    sequence = MidiSystem.getSequence(new ByteArrayInputStream(data));
                }
            } catch (Exception e) {
                // Any open, read or parse error returns null at once without a retry; the finally
                // block still closes the stream.
                return null;
            } finally {
                try {
                    if (stream != null) stream.close();
                } catch (IOException ex) {
                }
            }
            if (sequence != null) ready = true;
            else {
                try {
                    Thread.sleep(6000);
                } catch (InterruptedException ex) {
                }
            }
        }
        return sequence;
    }
}
