/*
 * Stands in for the applet's host (a browser's Java plug-in or appletviewer), which does not run on Java 17.
 * Each argument name=value is an applet parameter; code base and document base are the working directory.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.JFrame;

public class PrintAppletViewer {

	public static PrintApplet create(String[] args) throws MalformedURLException {
		final HashMap<String, String> parameters = new HashMap<String, String>();
		for (String arg : args) {
			// Every argument needs an '='. The name ends at the first one, so "a=b=c" sets a to
			// "b=c", and a repeated name keeps its last value.
			int equals = arg.indexOf('=');
			parameters.put(arg.substring(0, equals), arg.substring(equals + 1));
		}
		// File.toURI ends an existing directory with '/', so relative file names resolve inside
		// the working directory.
		final URL base = new File(System.getProperty("user.dir")).toURI().toURL();
		PrintApplet applet = new PrintApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() {
				return true;
			}

			public URL getDocumentBase() {
				return base;
			}

			public URL getCodeBase() {
				return base;
			}

			public String getParameter(String name) {
				return parameters.get(name);
			}

			public AppletContext getAppletContext() {
				return null;
			}

			public void appletResize(int width, int height) {
			}
		});
		return applet;
	}

	public static void main(String[] args) throws MalformedURLException {
		PrintApplet applet = create(args);
		JFrame frame = new JFrame("PrintApplet");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(400, 600);
		frame.add(applet);
		applet.init();
		applet.start();
		frame.setVisible(true);
	}
}
