/*
 * A modal dialog that edits only the name of a Skill, used both for adding and for editing. init
 * sets the title, builds a name field with OK and Cancel buttons, centers the dialog over its
 * parent and shows it. setVisible then blocks until a button or the window close hides the dialog.
 * OK writes the name and marks the skill changed, Cancel or closing marks it unchanged, and the
 * caller reads the result through getSkill.
 */
package obdazo;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EditSkillDialog extends JDialog 
	implements ActionListener {
    
	/**
	 * Must not be null in either mode, since both buttons call setChanged on it.
	 */
	private Skill skill;
    private JTextField nameTextField;
    
    private static final long serialVersionUID = 42;
    
    public EditSkillDialog(Dialog parent, boolean editing, Skill skill) {
        super(parent, true);
        init(editing, skill, parent);
    }

    public EditSkillDialog(Frame parent, boolean editing, Skill s) {
        super(parent, true);
        init(editing, s, parent);
    }

    private void init(boolean editing, Skill s, Component parent) {
        if (editing) {
            this.setTitle(Main.messages.getString("EDIT_SKILL_DIALOG_TITLE"));
        } else {
            this.setTitle(Main.messages.getString("ADD_NEW_SKILL_DIALOG_TITLE"));
        }
        this.skill = s;
        buildGUI(editing);
        this.setResizable(false);

        pack();
        Rectangle parentBounds = parent.getBounds();
        Dimension size = this.getSize();
        // Centers over the parent. For example, a parent at y 50 and 600 high with a 100-high
        // dialog gives y = 50 + 300 - 50 = 300.
        this.setLocation(parentBounds.x + parentBounds.width/2 - size.width/2,
                        parentBounds.y + parentBounds.height/2 - size.height/2);

        // Closing the window counts as Cancel.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                handleActionEvent("CANCEL");
            }
        });
        this.setVisible(true);

    }

    private void buildGUI(boolean editing) {
        this.setLayout(new BoxLayout(this.getContentPane(), BoxLayout.PAGE_AXIS));
        
        JPanel namePanel = new JPanel();
        JLabel nameLabel = new JLabel(Main.messages.getString("ENTER_SKILL_NAME_DIALOG_LABEL"));
        nameTextField = new JTextField(); 
        if (! editing) {
        	nameTextField.setText(Main.messages.getString("DEFAULT_SKILL_NAME"));
        	// The default name starts fully selected, so typing replaces it.
        	nameTextField.select(0,Main.messages.getString("DEFAULT_SKILL_NAME").length());
        } else {
        	nameTextField.setText(skill.getName());
        }
        namePanel.add(nameLabel);
        namePanel.add(nameTextField);
                
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton(Main.messages.getString("OK")); // define now to use as default button
        // Enter presses OK.
        this.getRootPane().setDefaultButton(okButton);
        JButton cancelButton = new JButton(Main.messages.getString("CANCEL"));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        
        okButton.setActionCommand("OK");
        cancelButton.setActionCommand("CANCEL");

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        this.add(namePanel);
        this.add(buttonPanel);
    }

    public void actionPerformed(ActionEvent event) {
        String commandName = event.getActionCommand();
        handleActionEvent(commandName);
    }
    
    /**
     * Every command ends by hiding the dialog, which releases the blocked call in init.
     */
    private void handleActionEvent(String commandName) {
        if (commandName.equals("CANCEL")) {
            // aha, cancelled
            skill.setChanged(false);
        }

        if (commandName.equals("OK")) {
            // save data
            skill.setName(nameTextField.getText());
            skill.setChanged(true);
        }
        this.setVisible(false);
    }
    

    public Skill getSkill() { return skill; }
}
