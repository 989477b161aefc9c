/*
 * A 400×100 frame with a text label above a progress bar that animates with no known end. A
 * 10-pixel empty border surrounds both, with 10 pixels between them. The constructor does not show
 * the frame, so showing and disposing it are up to the caller. setLabelText replaces the message
 * at any time.
 */
package cz.talretro.uiswing.xml;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Progress window: a label and an indeterminate bar.
 */
public class MyProgressBar extends JFrame {

	private static final long serialVersionUID = 1L;

	private final JLabel label = new JLabel();

	public MyProgressBar() {
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(label, BorderLayout.NORTH);
		panel.add(bar, BorderLayout.CENTER);
		setContentPane(panel);
		setSize(400, 100);
	}

	public void setLabelText(String text) {
		label.setText(text);
	}
}
