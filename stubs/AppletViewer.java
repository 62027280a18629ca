/*
 * Stand-in for the browser as the applet's host, and no more: gives a MidiApplet an AppletStub
 * whose code base and document base are CODEBASE and whose songID parameter is SONGID, shows it
 * in a window, calls init() then start(), stop() on iconify and start() on restore, and stop()
 * then destroy() when the window closes.
 *
 * Usage: java -cp target/classes stubs/AppletViewer.java CODEBASE SONGID
 */
import com.quanerio.ponyleague.applet.MidiApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AppletViewer {

    public static void main(String[] args) throws Exception {
        URL codeBase = new URL(args[0]);
        String songID = args[1];
        MidiApplet applet = new MidiApplet();
        applet.setStub(new AppletStub() {
            // This stays true after stop(), unlike a browser, where isActive turns false once the
            // applet is stopped.
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return codeBase; }
            public URL getCodeBase() { return codeBase; }
            public String getParameter(String name) { return "songID".equals(name) ? songID : null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        applet.init();
        applet.start();
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("MidiApplet " + codeBase + " songID=" + songID);
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                public void windowIconified(WindowEvent e) { applet.stop(); }
                public void windowDeiconified(WindowEvent e) { applet.start(); }
                public void windowClosing(WindowEvent e) {
                    applet.stop();
                    applet.destroy();
                    System.exit(0);
                }
            });
            frame.add(applet);
            frame.getContentPane().setPreferredSize(new Dimension(450, 225));
            frame.pack();
            frame.setVisible(true);
        });
    }
}
