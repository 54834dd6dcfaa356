/*
 * Modal dialog that lists the ward's projects and lets the user add, edit or delete them. Button
 * clicks and list double-clicks all reach handleActionEvent, which hands the work to the shared
 * Ward and then calls refresh to rebuild the list model from ward.getAllProjects(). A selection
 * listener keeps the Edit and Delete buttons in step with how many rows are selected. The
 * constructor shows the dialog itself, so it does not return until the dialog is hidden.
 */
package obdazo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Class ProjectSelectorDialog allows the user to select current Projects.
 *
 */
public class ProjectSelectorDialog extends JDialog implements ActionListener {

    private JList projectListBox;
    private DefaultListModel listModel;
    private Ward ward;
    private Auxiliary currentAuxiliary;
    private static final long serialVersionUID = 42L;

    public ProjectSelectorDialog(Frame owner, boolean showButtons) {
        super(owner, Main.messages.getString("SELECT_PROJECT_DIALOG_LABEL"), true);
        ward = Main.getWard();
        // Every project created from this dialog is passed this default auxiliary.
        currentAuxiliary = Config.DEFAULT_AUX;
        buildGUI(showButtons);
        this.setResizable(false);
        // pack must come before getSize so the centering below uses the real dialog size.
        pack();
        Rectangle parentBounds = owner.getBounds();
        Dimension mySize = getSize();
        // Centers the dialog on its owner; e.g. owner x=100, width 800 and dialog width 300 gives
        // 100 + 400 - 150 = 350.
        setLocation(parentBounds.x + (parentBounds.width/2) - (mySize.width/2),
                parentBounds.y + (parentBounds.height/2) - (mySize.height/2));
        // The dialog is modal, so this call blocks until Done hides it.
        setVisible(true);
    }

    public ProjectSelectorDialog(Frame owner) { this(owner, true); }

    private void buildGUI(boolean showButtons) {
        setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

        add(new JLabel(Main.messages.getString("ENTER_PROJECT_NAME_DIALOG_LABEL")));
        listModel = new DefaultListModel();
        projectListBox = new JList(listModel);
        projectListBox.setCellRenderer(new MyCellRenderer());

        MouseAdapter mouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if(e.getClickCount()==2) {
                    // A double-click takes the same path as the Edit button and opens the selected
                    // project.
                    handleActionEvent("EDIT_BUTTON_LABEL");
                }
            }
        };

        projectListBox.addMouseListener(mouseListener);

        add(new JScrollPane(projectListBox));
        add(createButtonPanel());

        // Fills the list once at build time; later changes are picked up through
        // handleActionEvent.
        refresh();
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

        JPanel addEditDeletePanel = new JPanel();
        JPanel doneButtonPanel = new JPanel();
        addEditDeletePanel.setLayout(new BoxLayout(addEditDeletePanel, BoxLayout.LINE_AXIS));
        doneButtonPanel.setLayout(new BoxLayout(doneButtonPanel, BoxLayout.LINE_AXIS));

        JButton addButton = new JButton(Main.messages.getString("ADD_NEW_BUTTON_LABEL"));
        addButton.setActionCommand("ADD_NEW_BUTTON_LABEL");
        addButton.addActionListener(this);

        JButton editButton = new JButton(Main.messages.getString("EDIT_BUTTON_LABEL"));
        editButton.setActionCommand("EDIT_BUTTON_LABEL");
        editButton.addActionListener(this);

        JButton deleteButton = new JButton(Main.messages.getString("DELETE_BUTTON_LABEL"));
        deleteButton.setActionCommand("DELETE_BUTTON_LABEL");
        deleteButton.addActionListener(this);

        addEditDeletePanel.add(addButton);
        addEditDeletePanel.add(Box.createRigidArea(new Dimension(5, 0)));
        addEditDeletePanel.add(editButton);
        addEditDeletePanel.add(Box.createRigidArea(new Dimension(5, 0)));
        addEditDeletePanel.add(deleteButton);

        // Sets the initial button state: the list starts with no selection, so Edit and Delete
        // start disabled.
        enableOrDisableButtons(projectListBox, editButton, deleteButton);
        projectListBox.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                // Skips intermediate events while a selection is still being dragged and acts only
                // on the final one.
                if (!evt.getValueIsAdjusting()) {
                    enableOrDisableButtons(projectListBox, editButton, deleteButton);
                }
            }
          });

        JButton doneButton = new JButton(Main.messages.getString("DONE_BUTTON_LABEL"));
        doneButton.setActionCommand("DONE_BUTTON_LABEL");
        doneButton.addActionListener(this);
        doneButtonPanel.add(doneButton);

        panel.add(addEditDeletePanel);
        panel.add(Box.createRigidArea(new Dimension(0, 5)));
        panel.add(doneButtonPanel);

        return panel;
    }

    /**
     * Edit needs exactly one selected row and Delete needs at least one; e.g. no selection
     * disables both, while three rows leave only Delete enabled.
     */
    private void enableOrDisableButtons(JList list, JButton editButton, JButton deleteButton) {
        editButton.setEnabled(true);
        deleteButton.setEnabled(true);

        if (list.getSelectedIndex() == -1) { //No selection, disable both buttons.
             editButton.setEnabled(false);
             deleteButton.setEnabled(false);
        } else if (list.getSelectedIndices().length > 1) {
            editButton.setEnabled(false);
        }
     }

    private void refresh() {
        listModel.clear();
        for (Project p : ward.getAllProjects()) {
            listModel.addElement(p);
        }
    }

    public void actionPerformed(ActionEvent e) {
        handleActionEvent(e.getActionCommand());
    }

    /**
     * Each command string matches an action command set on a button in createButtonPanel, and
     * refresh runs after every command, Done included.
     */
    private void handleActionEvent(String aCommand) {

        if (aCommand.equals("ADD_NEW_BUTTON_LABEL")) {
            ward.displayNewProjectDialog(this, currentAuxiliary);
        }
        if (aCommand.equals("EDIT_BUTTON_LABEL")) {
            // With several rows selected, getSelectedValue returns the first one; the selection
            // listener disables Edit in that case anyway.
            Project p = (Project) projectListBox.getSelectedValue();
            ward.displayEditProjectDialog(this, p);
        }
        if (aCommand.equals("DELETE_BUTTON_LABEL")) {
            int[] selectedIndices = projectListBox.getSelectedIndices();
            // The indices are positions in listModel, which refresh filled in the order of
            // ward.getAllProjects().
            ward.deleteProjects(listModel, selectedIndices);
        }
        if (aCommand.equals("DONE_BUTTON_LABEL")) {
            this.setVisible(false);
        }
        // Rebuilds the list from the ward so that adds, edits and deletes made by the Ward calls
        // above show up.
        refresh();
    }

    /**
     * Shows only the project name, because Project.toString returns a multi-line summary; values
     * that are not Projects render as empty text.
     */
    private class MyCellRenderer extends JLabel implements ListCellRenderer {
        private static final long serialVersionUID = 42L;

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
            String s = "";
            if (value instanceof Project) {
                s = ((Project)value).getName();
            }
            setText(s);
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            // A JLabel is not opaque by default, so without this the selection background would
            // not be painted.
            setOpaque(true);
            return this;
        }
    }
}
