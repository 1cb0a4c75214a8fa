import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PrintAppletTest {

	static PrintApplet start(String... args) throws Exception {
		PrintApplet applet = PrintAppletViewer.create(args);
		applet.init();
		return applet;
	}

	@Test
	public void listsThePrinters() throws Exception {
		PrintApplet applet = start();
		List<Object> printers = new ArrayList<Object>();
		for (int i = 0; i < applet.comboBox.getItemCount(); i++) {
			printers.add(applet.comboBox.getItemAt(i));
		}
		assertTrue(printers.contains("Office"));
		assertTrue(printers.contains("Warehouse"));
	}
}
