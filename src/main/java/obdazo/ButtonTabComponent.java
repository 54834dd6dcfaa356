package obdazo;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The header of a closable comparison tab: the tab's title and a small button that removes the
 * tab.
 */
@SuppressWarnings("serial")
public class ButtonTabComponent extends JPanel {

	public ButtonTabComponent(final JTabbedPane pane) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		setOpaque(false);

		// The title is read from the pane, since this header is set after its tab is added.
		add(new JLabel() {
			public String getText() {
				int index = pane.indexOfTabComponent(ButtonTabComponent.this);
				return index == -1 ? "" : pane.getTitleAt(index) + " ";
			}
		});

		JButton closeButton = new JButton("x");
		closeButton.setMargin(new Insets(0, 3, 0, 3));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close(pane, pane.indexOfTabComponent(ButtonTabComponent.this));
			}
		});
		add(closeButton);
	}

	/**
	 * Removes the comparison tab at index, if there is one; it stops following the current ward.
	 */
	static void close(JTabbedPane pane, int index) {
		if (index != -1) {
			Main.getWard().removeWardListener((Ward.WardListener) pane.getComponentAt(index));
			pane.remove(index);
		}
	}
}
