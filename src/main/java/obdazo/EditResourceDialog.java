/*
 * A modal dialog that edits a Resource's name, its capacity and how its time is split between the
 * projects of its teams. init builds the form, centers it over the parent and shows it, blocking
 * until it is hidden. The capacity slider and the per-team spinners show fractions as whole
 * percents. OK checks that the team percentages sum to 99 or 100, then writes name, capacity and
 * shares back and marks the resource changed. An invalid sum shows an error and keeps the dialog
 * open, while Cancel or closing the window marks the resource unchanged and hides it.
 */
package obdazo;

import java.awt.Color;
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
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class EditResourceDialog extends JDialog 
	implements ActionListener {
    
	private Resource resource;
    private JTextField nameTextField;
    private JSlider capacitySlider;
    /**
     * Maps each team that has a project to the spinner holding its share. Being a TreeMap, it
     * orders and matches keys by Team's natural ordering, so two teams that compare equal would
     * share one entry.
     */
    private Map<Team, JSpinner> proportions;
    
    private static final long serialVersionUID = 42;
    
    public EditResourceDialog(Dialog parent, boolean editing, Resource resource) {
        super(parent, true);
        init(editing, resource, parent);
    }

    public EditResourceDialog(Frame parent, boolean editing, Resource r) {
        super(parent, true);
        init(editing, r, parent);
    }

    private void init(boolean editing, Resource r, Component parent) {
        if (editing) {
            this.setTitle(Main.messages.getString("EDIT_RESOURCE_DIALOG_TITLE"));
        } else {
            this.setTitle(Main.messages.getString("ADD_NEW_RESOURCE_DIALOG_TITLE"));
        }
        this.resource = r;
        // The map must exist before buildGUI, which fills it.
        this.proportions = new TreeMap<Team, JSpinner>();
        buildGUI(editing);
        this.setResizable(false);

        pack();
        Rectangle parentBounds = parent.getBounds();
        Dimension size = this.getSize();
        this.setLocation(parentBounds.x + parentBounds.width/2 - size.width/2,
                        parentBounds.y + parentBounds.height/2 - size.height/2);

        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                handleActionEvent("CANCEL");
            }
        });
        // Blocks until OK with a valid total, Cancel or the window close hides the dialog.
        this.setVisible(true);

    }

    private void buildGUI(boolean editing) {
        // Sections are stacked top to bottom in the order they are added.
        this.setLayout(new BoxLayout(this.getContentPane(), BoxLayout.PAGE_AXIS));
        
        JPanel namePanel = new JPanel();
        JLabel nameLabel = new JLabel(Main.messages.getString("ENTER_RESOURCE_NAME_DIALOG_LABEL"));
        nameTextField = new JTextField(); 
        if (! editing) {
        	nameTextField.setText(Main.messages.getString("DEFAULT_RESOURCE_NAME"));
        	nameTextField.select(0,Main.messages.getString("DEFAULT_RESOURCE_NAME").length());
        } else {
        	nameTextField.setText(resource.getName());
        }
        namePanel.add(nameLabel);
        namePanel.add(nameTextField);
        
        JPanel capacityPanel = new JPanel();
        // A default slider runs from 0 to 100, matching the whole percents used here. Labels are
        // drawn every 25, at 0, 25, 50, 75 and 100.
        capacitySlider = new JSlider();
        capacitySlider.setLabelTable(capacitySlider.createStandardLabels(25));
        capacitySlider.setPaintLabels(true);
        // Capacity is stored as a fraction, so 0.75 shows as 75, rounded to the nearest whole.
        capacitySlider.setValue((int) Math.round(resource.getCapacity() * 100d));
        capacityPanel.add(new JLabel("Capacity: "));
        capacityPanel.add(capacitySlider);
        
        JPanel proportionsPanel = new JPanel();
        proportionsPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        Box box = new Box(BoxLayout.PAGE_AXIS);
        box.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        // Teams without a project get no row, since there is no project name to show, but their
        // share is still counted in the OK check.
        for (Team team : resource.getCompanionships()) {
        	if (team.getProject() == null) continue;
        	JPanel teamPanel = new JPanel();
        	JLabel projectLabel = new JLabel(team.getProject().getName());
        	// The fraction is turned into the nearest whole percent. For example, 0.333 shows as 33,
        	// and three such teams total 99; 0.57 shows as 57.
        	SpinnerNumberModel model = new SpinnerNumberModel(sharePercent(team), 0, 100, 1);
        	JSpinner spinner = new JSpinner(model);
        	teamPanel.add(projectLabel);
        	teamPanel.add(spinner);
        	// Registering the spinner here is what lets OK later read and save this team's share.
        	proportions.put(team, spinner);
        	box.add(teamPanel);
        }
        proportionsPanel.add(box);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton(Main.messages.getString("OK")); // define now to use as default button
        this.getRootPane().setDefaultButton(okButton);
        JButton cancelButton = new JButton(Main.messages.getString("CANCEL"));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        
        okButton.setActionCommand("OK");
        cancelButton.setActionCommand("CANCEL");

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        this.add(namePanel);
        this.add(capacityPanel);
        // The team section is shown only when at least one team has a project.
        if (proportions.values().size() > 0) {
        	this.add(proportionsPanel);
        }
        this.add(buttonPanel);
    }

    public void actionPerformed(ActionEvent event) {
        String commandName = event.getActionCommand();
        handleActionEvent(commandName);
    }
    
    private void handleActionEvent(String commandName) {
        if (commandName.equals("CANCEL")) {
            // aha, cancelled
            resource.setChanged(false);
            // Unlike OK, cancelling hides the dialog without any check.
            this.setVisible(false);
        }

        if (commandName.equals("OK")) {
        	//validate the percentages
        	int total = 0;
        	// Sums the edited shares. For example, spinners at 50 and 49 give 99, which passes,
        	// while 60 and 50 give 110, which is rejected.
        	for (JSpinner spinner : proportions.values()) {
        		total += (Integer)spinner.getValue();
        	}
        	// Teams without a project have no spinner and keep their share, so it counts as well.
        	for (Team team : resource.getCompanionships()) {
        		if (team.getProject() == null) total += sharePercent(team);
        	}
        	// Totals of 99 or 100 pass, which allows for rounding (3 x 33 = 99). With no teams
        	// the check is skipped.
        	if (proportions.values().size() > 0 && (total < 99 || total > 100)) {
        		// Nothing is saved and the dialog stays visible, so the user can adjust the
        		// spinners and press OK again.
        		JOptionPane.showMessageDialog(this,
        				"The percentages do not add up to 100; please adjust.",
        				"Invalid proportions",
        				JOptionPane.ERROR_MESSAGE);
        	} else {
	            // save data
	            resource.setName(nameTextField.getText());
	            // Converts the slider back to a fraction, so 75 becomes 0.75.
	            resource.setCapacity(capacitySlider.getValue() * 0.01);
	            resource.setChanged(true);
	            // Only teams with a spinner are written, and teams without a project keep their
	            // old share. A value of 33 is stored as 0.33.
	            for (Team team : proportions.keySet()) {
		            resource.setPercentageOfTimeSpentOnThisProject(team, (Integer) proportions.get(team).getValue() / 100d);
	            }
	            this.setVisible(false);
        	}
        }
    }
    

    /**
     * The team's share of the resource's time as the nearest whole percent.
     */
    private int sharePercent(Team team) {
        // Math.round rounds halves up, so a share of 0.125 gives 12.5 and shows as 13.
        return (int) Math.round(resource.getPercentageOfTimeSpentOnThisProject(team) * 100d);
    }

    /**
     * Returns the resource that was passed in, with any edits applied.
     */
    public Resource getResource() { return resource; }
}
