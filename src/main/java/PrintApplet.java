/*
 * Prints files served relative to the applet's code base on a printer the user picks from a list.
 * init reads the printerName and fileLocation parameters, fills a combo box with print service
 * names and wires the PRINT button to mouseClicked. The click splits the file list and sends each
 * entry, by extension, to one of three print methods. PDFs are parsed in memory and rendered page
 * by page through a PrinterJob, while text and spreadsheet entries are handed to the chosen
 * service as a URL document. On success each method swaps the combo box for a status label;
 * failures are only logged or ignored.
 */
import com.sun.pdfview.OutlineNode;
import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPrintPage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Enumeration;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Implements MouseListener only so the PRINT button's click can start printing; mouseClicked is
 * the only handler that does any work.
 */
public class PrintApplet extends JApplet implements MouseListener {
	private static final long serialVersionUID = -7142322051144870846L;
	String printerName;
	/**
	 * Comma-separated list of paths, each resolved against getCodeBase() when printed.
	 */
	String fileLocation;
	JLabel label;
	JComboBox comboBox;
	BorderLayout layout;
	JPanel panel;
	JButton print;

	public void init() {
		printerName = getParameter("printerName");
		fileLocation = getParameter("fileLocation");
		System.out.println(getCodeBase());

		panel = new JPanel();
		panel.setSize(400, 600);
		panel.setVisible(true);
		add(panel);

		// Fill the printer selection with the names of all available print services
		PrintService[] services = PrinterJob.lookupPrintServices();
		// Sized to the service count; with no services the combo box is empty, its selection is
		// null, and no later name match succeeds.
		String items[] = new String[services.length];
		int i = 0;
		for (PrintService printservice : services) {

			System.out.println(printservice);
			items[i] = printservice.getName();
			i++;
		}

		comboBox = new JComboBox(items);
		if (printerName != null) {
			// A name that is not in the list leaves the default first entry selected, because a
			// non-editable JComboBox ignores unknown items.
			comboBox.setSelectedItem(printerName);
		}
		label = new JLabel();

		comboBox.setPreferredSize(new Dimension(300, 20));
		print = new JButton();
		print.setPreferredSize(new Dimension(80, 20));
		print.setText("PRINT");
		// A mouse listener rather than an action listener, so only mouse clicks start printing,
		// not keyboard activation.
		print.addMouseListener(this);

		panel.add(comboBox);
		panel.add(print);
	}

	public void printFile(String printerName, String fileLocation) {

		try {
			URL url = new URL(getCodeBase(), fileLocation);

			InputStream stream = url.openStream();
			ByteArrayOutputStream tmpOut = new ByteArrayOutputStream();
			// Copies the stream in 512-byte chunks until read returns -1, buffering the whole file
			// because PDFFile needs a ByteBuffer.
			byte[] buf = new byte[512];
			while (true) {
				int len = stream.read(buf);
				if (len == -1) {
					break;
				}
				tmpOut.write(buf, 0, len);
			}
			tmpOut.close();
			ByteBuffer bb = ByteBuffer.wrap(tmpOut.toByteArray(), 0, tmpOut
					.size());
			PDFFile pdfFile = new PDFFile(bb);
			System.out
					.println("Major version = " + pdfFile.getMajorVersion());
			System.out
					.println("Minor version = " + pdfFile.getMinorVersion());
			System.out.println("Version string = " + pdfFile.getVersionString()
					+ "\n");
			System.out.println("Is printable = " + pdfFile.isPrintable());
			System.out.println("Is saveable = " + pdfFile.isSaveable() + "\n");

			// The outline walk only prints bookmarks for diagnostics and does not affect printing.
			OutlineNode oln = pdfFile.getOutline();
			if (oln != null) {
				System.out.println("Outline\n");
				for (Enumeration e = oln.preorderEnumeration(); e
						.hasMoreElements();) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) e
							.nextElement();
					System.out.println(node);
				}
			}

			// One Printable serves every page; the page index that the Book passes in selects
			// which PDF page is drawn.
			PDFPrintPage pages = new PDFPrintPage(pdfFile);
			PrintService[] services = PrinterJob.lookupPrintServices();
			PrinterJob pjob = PrinterJob.getPrinterJob();

			for (PrintService printservice : services) {

				System.out.println(printservice);
				// If no name matches, pjob keeps the default service that getPrinterJob chose.
				if (printservice.getName()
						.equals(comboBox.getSelectedItem())) {
					pjob.setPrintService(printservice);
					System.out.println("selected Printer" + printservice);
				}
			}
			PageFormat pf = PrinterJob.getPrinterJob().defaultPage();
			pjob.setJobName("print");

			// Use the whole sheet as the imageable area
			Paper paper = new Paper();
			// A new Paper is US Letter (612 by 792 points) with one-inch margins; this widens the
			// imageable area to the full sheet.
			paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
			System.out.println(paper.getWidth());
			System.out.println(paper.getHeight());

			pf.setPaper(paper);

			Book book = new Book();
			for (int page = 0; page < pdfFile.getNumPages(); page++) {
				// For a 3-page PDF this appends the same Printable three times, each with its own
				// cloned PageFormat.
				book.append(pages, (PageFormat) pf.clone());
			}

			pjob.setPageable(book);
			// Prints without a dialog, so the selected service and the Book fully define the job.
			pjob.print();
			label.setText("Printed Successfully");
			label.setPreferredSize(new Dimension(160, 20));
			// Success UI: the label takes the combo box's place at index 0 and the button is
			// hidden, so no further clicks are possible.
			panel.remove(comboBox);
			print.setVisible(false);
			panel.add(label, 0);
			label.setVisible(true);
			repaint();
			printerName = "";
			fileLocation = "";
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();

		} catch (PrinterException e) {

			e.printStackTrace();
		}

		catch (MalformedURLException e) {

		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}

	public void printXLSFile(String printerName, String fileLocation) {

		try {
			URL url = new URL(getCodeBase(), fileLocation);

			InputStream stream = url.openStream();
			PrintService service = null;
			PrintService[] servicesArray = PrinterJob.lookupPrintServices();

			for (PrintService printservice : servicesArray) {

				System.out.println(printservice);
				if (printservice.getName()
						.equals(comboBox.getSelectedItem())) {
					System.out.println("selected Printer" + printservice);
					service = printservice;
				}
			}
			// AUTOSENSE passes the URL through and leaves content detection to the service, which
			// reads the file itself.
			SimpleDoc simpleDoc = new SimpleDoc(url, DocFlavor.URL.AUTOSENSE,
					null);
			if (service == null) {
				// Thrown before a job exists, so it lands in the PrintException handler and the UI
				// stays unchanged.
				throw new PrintException("No print service named " + comboBox.getSelectedItem());
			}
			DocPrintJob pjob = service.createPrintJob();
			pjob.print(simpleDoc, null);
			label.setText("Printed Successfully");
			label.setPreferredSize(new Dimension(160, 20));
			panel.remove(comboBox);
			print.setVisible(false);
			panel.add(label, 0);
			label.setVisible(true);
			repaint();
			printerName = "";
			fileLocation = "";
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (PrintException e) {

			e.printStackTrace();
		}

		catch (MalformedURLException e) {

		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same path as printXLSFile: name match, URL document, then the same UI swap on success.
	 */
	public void printTextFile(String printerName, String fileLocation) {

		try {
			URL url = new URL(getCodeBase(), fileLocation);

			InputStream stream = url.openStream();
			PrintService service = null;
			PrintService[] servicesArray = PrinterJob.lookupPrintServices();

			for (PrintService printservice : servicesArray) {

				System.out.println(printservice);
				if (printservice.getName()
						.equals(comboBox.getSelectedItem())) {
					System.out.println("selected Printer" + printservice);
					service = printservice;
				}
			}
			SimpleDoc simpleDoc = new SimpleDoc(url, DocFlavor.URL.AUTOSENSE,
					null);
			if (service == null) {
				throw new PrintException("No print service named " + comboBox.getSelectedItem());
			}
			DocPrintJob pjob = service.createPrintJob();
			pjob.print(simpleDoc, null);
			label.setText("Printed Successfully");
			label.setPreferredSize(new Dimension(160, 20));
			panel.remove(comboBox);
			print.setVisible(false);
			panel.add(label, 0);
			label.setVisible(true);
			repaint();
			printerName = "";
			fileLocation = "";
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (PrintException e) {

			e.printStackTrace();
		}

		catch (MalformedURLException e) {

		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void mouseClicked(MouseEvent e) {
		if (fileLocation != null) {
			// Each entry is handled in order and independently, so one failure does not stop the
			// rest.
			String[] files = fileLocation.split(",");
			for (String file : files) {
				// Matches with contains, not a suffix test, and checks .pdf first, so "a.pdf.txt"
				// is printed as a PDF; entries with none of the three are skipped.
				if (file.contains(".pdf")) {
					printFile(printerName, file);
				} else if (file.contains(".txt")) {
					printTextFile(printerName, file);
				} else if (file.contains(".xls")) {
					printXLSFile(printerName, file);
				}
			}
		}
	}

	/**
	 * Empty bodies required by MouseListener.
	 */
	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	public void mousePressed(MouseEvent e) {

	}

	public void mouseReleased(MouseEvent e) {

	}

}
