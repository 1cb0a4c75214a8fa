/*
 * Drives PrintApplet end to end: each test builds it through PrintAppletViewer.create with
 * name=value parameters, runs init, and reads its comboBox, label, panel and print fields
 * directly. Printing tests snapshot a printer's cups-pdf spool directory, click, then wait for the
 * CUPS queue to drain and diff the directory to find the new PDFs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PrintAppletTest {

	/**
	 * Only init runs, never start, so mouseClicked(null) stands in for the user's click.
	 */
	static PrintApplet start(String... args) throws Exception {
		PrintApplet applet = PrintAppletViewer.create(args);
		applet.init();
		return applet;
	}

	static List<File> printed(String printer) {
		// listFiles returns null when the printer's directory does not exist yet, which becomes an
		// empty list.
		File[] files = new File("/var/spool/cups-pdf/" + printer).listFiles();
		// Copying into an ArrayList is needed because the fixed-size list from Arrays.asList
		// cannot have elements removed by printedSince.
		return new ArrayList<File>(Arrays.asList(files == null ? new File[0] : files));
	}

	// Waits until CUPS has no job left, at most a minute, and gives the PDFs that came since
	static List<File> printedSince(String printer, List<File> before) throws Exception {
		for (int i = 0; i < 60; i++) {
			Process lpstat = new ProcessBuilder("lpstat", "-o").start();
			// lpstat -o lists pending jobs, so end of output on the first read means the queue is
			// empty; otherwise it polls once a second, 60 times.
			if (lpstat.getInputStream().read() == -1) {
				break;
			}
			Thread.sleep(1000);
		}
		List<File> files = printed(printer);
		// File.equals compares paths, so only files absent from the earlier snapshot remain.
		files.removeAll(before);
		return files;
	}

	@Test
	public void listsThePrintersWithTheNamedOneChosen() throws Exception {
		PrintApplet applet = start("printerName=Warehouse");
		List<Object> printers = new ArrayList<Object>();
		for (int i = 0; i < applet.comboBox.getItemCount(); i++) {
			printers.add(applet.comboBox.getItemAt(i));
		}
		assertTrue(printers.contains("Office"));
		assertTrue(printers.contains("Warehouse"));
		assertEquals("Warehouse", applet.comboBox.getSelectedItem());
	}

	@Test
	public void printsEveryPageOfAPdfUpright() throws Exception {
		PrintApplet applet = start("fileLocation=examples/invoice.pdf");
		applet.comboBox.setSelectedItem("Warehouse");
		List<File> before = printed("Warehouse");
		applet.mouseClicked(null);
		List<File> files = printedSince("Warehouse", before);
		assertEquals(1, files.size());
		FileChannel channel = new RandomAccessFile(files.get(0), "r").getChannel();
		PDFFile pdf = new PDFFile(channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size()));
		assertEquals(2, pdf.getNumPages());
		PDFPage page = pdf.getPage(2);
		BufferedImage sheet = (BufferedImage) page.getImage((int) page.getWidth(), (int) page.getHeight(), null, null, true, true);
		int left = sheet.getWidth(), right = 0, top = sheet.getHeight(), bottom = 0;
		for (int y = 0; y < sheet.getHeight(); y++) {
			for (int x = 0; x < sheet.getWidth(); x++) {
				// The low byte is the blue channel; below 128 counts as ink, growing the bounding
				// box of dark pixels.
				if ((sheet.getRGB(x, y) & 0xff) < 128) {
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
			}
		}
		// A wider-than-tall ink box means the text was not printed sideways.
		assertTrue("line of text runs across page 2", right - left > bottom - top);
		assertEquals("Printed Successfully", applet.label.getText());
	}

	@Test
	public void keepsTheListWhenAFileCannotBeReadOrNoPrinterIsChosen() throws Exception {
		PrintApplet applet = start("fileLocation=examples/missing.pdf");
		applet.mouseClicked(null);
		assertEquals(applet.panel, applet.comboBox.getParent());
		assertTrue(applet.print.isVisible());
		assertEquals("", applet.label.getText());

		applet = start("fileLocation=examples/notes.txt,examples/stock.xls");
		// With no items nothing is selected, covering the no-printer case.
		applet.comboBox.removeAllItems();
		applet.mouseClicked(null);
		assertTrue(applet.print.isVisible());
		assertEquals("", applet.label.getText());
	}

	@Test
	public void sendsTextAndSpreadsheetFilesAsTheyAre() throws Exception {
		PrintApplet applet = start("printerName=Office", "fileLocation=examples/notes.txt,examples/stock.xls");
		List<File> office = printed("Office");
		List<File> warehouse = printed("Warehouse");
		applet.mouseClicked(null);
		assertEquals(2, printedSince("Office", office).size());
		assertEquals(0, printedSince("Warehouse", warehouse).size());
		assertEquals("Printed Successfully", applet.label.getText());
	}
}
