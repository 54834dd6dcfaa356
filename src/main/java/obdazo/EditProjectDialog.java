/*
 * A modal dialog that edits a Project's name, deadline, priority and percent complete, used both
 * to add a new project and to edit an existing one. The constructors call init, which builds the
 * form, centers the dialog over its parent and shows it. Because the dialog is modal,
 * setVisible(true) blocks, and the constructor returns only after OK, Cancel or closing the window
 * hides it. OK copies the widget values into the project and marks it changed, while Cancel or
 * closing marks it unchanged. The caller then reads the outcome through getProject and the
 * project's changed flag.
 */
package obdazo;

import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JSpinnerDateEditor;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class EditProjectDialog extends JDialog 
	implements ActionListener {
    
	/**
	 * The project being edited, whose fields are written in place on OK. It must not be null even
	 * when adding, since buildGUI reads its deadline, priority and percent complete.
	 */
	private Project project;
    private JTextField nameTextField;
    private JDateChooser deadlineWidget;
    private JSpinner percentWidget;
    private JComboBox priorityWidget;
    
    private static final long serialVersionUID = 42;
    
    /**
     * The two constructors differ only in the owner type they pass to JDialog; true makes the
     * dialog modal.
     */
    public EditProjectDialog(Dialog parent, boolean editing, Project p) {
        super(parent, true);
        init(editing, p, parent);
    }

    public EditProjectDialog(Frame parent, boolean editing, Project p) {
        super(parent, true);
        init(editing, p, parent);
    }

    /**
     * The editing flag only picks the title and whether the name field starts with the project's
     * name or with the selected default text.
     */
    private void init(boolean editing, Project p, Component parent) {
        if (editing) {
            this.setTitle(Main.messages.getString("EDIT_PROJECT_DIALOG_TITLE"));
        } else {
            this.setTitle(Main.messages.getString("ADD_NEW_PROJECT_DIALOG_TITLE"));
        }
        this.project = p;
        buildGUI(editing);
        this.setResizable(false);

        // pack must run before getSize, or the size used for centering would still be zero.
        pack();
        Rectangle parentBounds = parent.getBounds();
        Dimension size = this.getSize();
        // Centers the dialog on the parent: with the parent at x 100 and 800 wide and the dialog
        // 300 wide, x is 100 + 400 - 150 = 350. The same is done vertically.
        this.setLocation(parentBounds.x + parentBounds.width/2 - size.width/2,
                        parentBounds.y + parentBounds.height/2 - size.height/2);

        // Closing through the window frame is handled exactly like pressing Cancel.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                handleActionEvent("CANCEL");
            }
        });
        // Must come last: for a modal dialog this call blocks until the dialog is hidden, so
        // anything after it would run only once editing is over.
        this.setVisible(true);

    }

    private void buildGUI(boolean editing) {
        GridBagLayout grid = new GridBagLayout();
        // A fresh constraints object is made before each label, so the REMAINDER width set for the
        // previous field does not carry over into the next row.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        this.setLayout(grid);

        JLabel nameLabel = new JLabel(Main.messages.getString("ENTER_PROJECT_NAME_DIALOG_LABEL"));
        c.weightx = 1.0;   c.fill = GridBagConstraints.BOTH;
        grid.setConstraints(nameLabel, c);
        nameTextField = new JTextField(); 
        if (! editing) {
        	nameTextField.setText(Main.messages.getString("DEFAULT_PROJECT_NAME"));
        	// Selecting the whole default name lets the user type over it at once.
        	nameTextField.select(0,Main.messages.getString("DEFAULT_PROJECT_NAME").length());
        } else {
        	nameTextField.setText(project.getName());
        }
        // REMAINDER makes the field the last cell of its row, so the next label starts a new row.
        c.gridwidth = GridBagConstraints.REMAINDER;
        grid.setConstraints(nameTextField, c);
        
        JLabel deadlineLabel = new JLabel("Deadline");
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        grid.setConstraints(deadlineLabel, c);
        
        // The chooser uses a spinner-based date editor. The deadline is read back from getCalendar
        // on OK.
        deadlineWidget = new JDateChooser(null, null, null, new JSpinnerDateEditor());
        deadlineWidget.setCalendar(project.getDeadline());
        c.gridwidth = GridBagConstraints.REMAINDER;
        grid.setConstraints(deadlineWidget, c);
        
        
        JLabel priorityLabel = new JLabel("Priority: ");
        c = new GridBagConstraints();
        c.weightx = 1;
        c.fill = GridBagConstraints.BOTH;
        grid.setConstraints(priorityLabel, c);
        
                
        // drop-down selector
        priorityWidget = new JComboBox();
        // The combo items are the priority constants' toString values, and OK turns the selected
        // string back with Priority.valueOf, so the two must match for the round trip to work.
        priorityWidget.addItem(Project.Priority.Low.toString());
        priorityWidget.addItem(Project.Priority.Normal.toString());
        priorityWidget.addItem(Project.Priority.High.toString());
        priorityWidget.addItem(Project.Priority.Critical.toString());
        priorityWidget.setSelectedItem(project.getPriority().toString());
        c.gridwidth = GridBagConstraints.REMAINDER;
        grid.setConstraints(priorityWidget, c);
        
        
        JLabel percentLabel = new JLabel("Percent Complete: ");
        c = new GridBagConstraints();
        c.weightx = 1; c.fill = GridBagConstraints.BOTH; 
        grid.setConstraints(percentLabel, c);
        
        // The spinner allows 0 to 100 in steps of 1. The project's current percentage must lie in
        // that range, or the model constructor throws.
        SpinnerNumberModel model = new SpinnerNumberModel(project.getPercentComplete(), 0, 100, 1);
        percentWidget = new JSpinner(model);
        c.gridwidth = GridBagConstraints.REMAINDER;
        grid.setConstraints(percentWidget, c);
        
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton(Main.messages.getString("OK")); // define now to use as default button
        // Making OK the root pane's default button lets Enter confirm the dialog.
        this.getRootPane().setDefaultButton(okButton);
        JButton cancelButton = new JButton(Main.messages.getString("CANCEL"));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        c = new GridBagConstraints();
        // NONE keeps the button panel at its preferred size within its cell instead of stretching
        // it.
        c.weightx = 1.0; c.fill = GridBagConstraints.NONE;
        grid.setConstraints(buttonPanel, c);

        okButton.setActionCommand("OK");
        cancelButton.setActionCommand("CANCEL");

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // The order of adding matters: with default grid positions each component takes the next
        // cell, so each label and its widget end up side by side.
        this.add(nameLabel);
        this.add(nameTextField);
        this.add(deadlineLabel);
        this.add(deadlineWidget);
        this.add(priorityLabel);
        this.add(priorityWidget);
        this.add(percentLabel);
        this.add(percentWidget);
        // The empty panel fills the first cell of the last row, so the buttons sit in the second
        // column under the widgets.
        this.add(new JPanel());
        this.add(buttonPanel);
    }

    public void actionPerformed(ActionEvent event) {
        String commandName = event.getActionCommand();
        handleActionEvent(commandName);
    }
    
    /**
     * Both paths end by hiding the dialog, which releases the blocked setVisible call in init. Any
     * other command string changes nothing but still hides it.
     */
    private void handleActionEvent(String commandName) {
        if (commandName.equals("CANCEL")) {
            // aha, cancelled
            project.setChanged(false);
        }

        if (commandName.equals("OK")) {
            // save data
            project.setName(nameTextField.getText());
            project.setDeadline(deadlineWidget.getCalendar());
            // The spinner model was built from whole numbers, so its value is read back as an
            // Integer.
            project.setPercentComplete((Integer)percentWidget.getValue());
            project.setPriority(Project.Priority.valueOf((String)priorityWidget.getSelectedItem()));
            // The changed flag is how the caller tells a confirmed edit from a cancelled one.
            project.setChanged(true);
        }
        this.setVisible(false);
    }
    

    /**
     * Returns the same project object that was passed in, with any edits applied.
     */
    public Project getProject() { return project; }
}
