/*
 * Shows Swing dialogs for the command-line tool: plain information and error message boxes, a
 * shared progress window, and an error dialog that adds details taken from an XML response. The
 * progress window is created on the first showProgress call and kept in a static field, so later
 * calls retitle and reuse the same window, while hideProgress only hides it. showErrorMessage with
 * bytes calls getErrorMessage, which parses the response with DOM and collects message texts and
 * per-record errors into one newline-separated string.
 */
package cz.talretro.uiswing.xml;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * User interfaces class.
 * 
 */
public class GUI {

	/**
	 * Single progress window shared by all calls; null until the first showProgress, and never set
	 * back to null.
	 */
	private static MyProgressBar progress;

	public static void showInformationMessage(String msg) {
		// The message text serves as both the dialog body and its title.
		JOptionPane.showMessageDialog(null, msg, msg, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showProgress(String title, String file, int step, int maxSteps) {
		if (progress == null) {
			progress = new MyProgressBar();
			progress.setLocationRelativeTo(null);
		}

		// A null title gets the "Pracuji ... " label prefix, while a given title replaces it; for
		// example title null, file "a.xml", step 2 and maxSteps 3 give the label "Pracuji ...
		// soubor a.xml [2/3] ".
		String labelTitle = "Pracuji ... ";
		if (title == null) {
			title = "";
		} else {
			labelTitle = "";
		}

		if (file != null && !file.isEmpty()) {
			title += " soubor " + file;
		}

		// The step counter appears only for multi-step jobs, so a maxSteps of 1 or less omits it.
		if (maxSteps > 1) {
			title += " [" + step + "/" + maxSteps + "] ";
		}

		progress.setTitle(title + " - FlexiBee2xml");
		progress.setLabelText(labelTitle + title);
		progress.setVisible(true);
	}

	public static void hideProgress() {
		// Does nothing if showProgress was never called.
		if (progress != null)
			progress.setVisible(false);
	}

	/* Process the input stream XML via W3C's DOM */
	public static String getErrorMessage(byte[] xmlResponse) {
		String addonMessage = "";
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document auxDoc = docBuilder.parse(new ByteArrayInputStream(xmlResponse));
			Element rootNode = auxDoc.getDocumentElement();
			// getElementsByTagName searches all descendants, so message elements at any depth are
			// collected, each on its own line.
			NodeList children = rootNode.getElementsByTagName("message");
			int i = 0;
			for (int n = children.getLength(); i < n; ++i) {
				Element message = (Element) children.item(i);
				addonMessage += "\n" + message.getTextContent();
			}
			children = rootNode.getElementsByTagName("results");
			for (int n = children.getLength(), j = 0; j < n; ++j) {

				Node resultNode = children.item(j);
				NodeList results = ((Element) resultNode).getElementsByTagName("result");

				for (i = 0; i < results.getLength(); ++i) {
					Element result = (Element) results.item(i);

					// pick up record identifier
					String ids = "";
					NodeList requestIds = result.getElementsByTagName("request-id");
					for (int k = 0; k < requestIds.getLength(); ++k) {
						Element id = (Element) requestIds.item(k);
						// Ids starting with "ext:" are skipped, and the rest are joined with no
						// separator, so "12" and "34" show as "1234".
						if (!id.getTextContent().startsWith("ext:")) {
							ids += id.getTextContent();
						}
					}

					NodeList errorsList = result.getElementsByTagName("errors");

					for (int k = 0; k < errorsList.getLength(); ++k) {
						Element errors = (Element) errorsList.item(k);
						NodeList errorList = errors.getElementsByTagName("error");
						for (int l = 0; l < errorList.getLength(); ++l) {
							Element error = (Element) errorList.item(l);
							String forItem = error.getAttribute("for");
							String value = error.getAttribute("value");
							String m = error.getTextContent();
							// With no usable id the line reads just "Záznam obsahuje chybu: ...",
							// and absent for or value attributes show as empty quotes because
							// getAttribute returns "" for them.
							if (ids.isEmpty()) {
								addonMessage += "\nZáznam ";
							} else {
								addonMessage += "\nZáznam s '" + ids + "' ";
							}
							addonMessage += "obsahuje chybu: " + m + " (položka '" + forItem + "' s hodnotou '" + value
									+ "')";
						}
					}
				}
			}
		} catch (ParserConfigurationException ex) {
			// A parser configuration failure is only logged, so the method returns an empty
			// string.
			Logger.getLogger(GUI.class.getName()).log(Level.SEVERE, null, ex);
		} catch (SAXParseException err) {
			// SAXParseException must be caught before its superclass SAXException; malformed XML
			// falls back to appending the raw bytes decoded as UTF-8, so the user still sees the
			// response.
			try {
				addonMessage += " " + new String(xmlResponse, "utf-8");
			} catch (UnsupportedEncodingException unsupportedEncodingException) {
			}
			System.err.print(err);
			err.printStackTrace(System.err);
		} catch (SAXException e) {
			// Other parse and I/O failures are rethrown unchecked, so showErrorMessage raises
			// instead of showing a dialog.
			throw new RuntimeException("Any parse error occur during parsing input stream.\n" + e.getMessage());
		} catch (IOException e) {
			throw new RuntimeException("Any IO error occur during parsing input stream.\n" + e.getMessage());
		}
		// A non-empty result starts with a newline, which showErrorMessage trims off.
		return addonMessage;
	}

	public static void showErrorMessage(String msg, byte[] xmlResponse) {

		String addonMessage = getErrorMessage(xmlResponse);

		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());
		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new BorderLayout());
		labelPanel.setBorder(new EmptyBorder(10, 0, 25, 0));
		JLabel textAreaInfo = new JLabel(msg);
		labelPanel.add(textAreaInfo);
		contentPane.add(labelPanel, BorderLayout.PAGE_START);

		// The detail area is added only when parsing produced non-blank text; its height is fixed
		// at 100 pixels and its width follows the text.
		if (!addonMessage.trim().isEmpty()) {
			JTextArea textArea = new JTextArea();
			textArea.setEditable(false);
			JScrollPane pane = new JScrollPane(textArea);
			textArea.setText(addonMessage.trim());
			pane.setPreferredSize(new Dimension(textArea.getPreferredSize().width, 100));
			contentPane.add(pane, BorderLayout.CENTER);
		}

		JOptionPane myPane = new JOptionPane(contentPane, JOptionPane.ERROR_MESSAGE);
		// The dialog is built through createDialog so it can be made resizable; it is modal, so
		// setVisible blocks until it is closed.
		JDialog myDialog = myPane.createDialog(null, msg);
		myDialog.setResizable(true);
		myDialog.setVisible(true);

	}

	/**
	 * Show error message dialog.
	 * 
	 * @param msg
	 *            text of message
	 */
	public static void showErrorMessage(String msg) {
		JOptionPane.showMessageDialog(null, msg, msg, JOptionPane.ERROR_MESSAGE);
	}

}
