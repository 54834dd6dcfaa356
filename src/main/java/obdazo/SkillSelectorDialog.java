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
 * Modal list of the ward's skills with add, edit, delete and done buttons; the list is rebuilt
 * from the ward after every command.
 */
public class SkillSelectorDialog extends JDialog implements ActionListener
{
  private JList skillListBox;

  private DefaultListModel listModel;

  /**
   * Read once when the dialog is created.
   */
  private Ward ward = Main.getWard();

  private static final long serialVersionUID = 42L;

  /**
   * Creates and displays the dialog box.
   * 
   * @param parent
   *          : parent frame
   */
  public SkillSelectorDialog(Frame parent)
  {
    // true makes the dialog modal, so setVisible(true) at the end blocks the caller until the
    // dialog is hidden.
    super(parent, Main.messages.getString("SELECT_SKILL_DIALOG_LABEL"), true);

    buildGUI();
    setResizable(false);
    // Pack first so that getSize below returns the real size used for centering.
    pack();
    Rectangle parentBounds = parent.getBounds();
    Dimension dialogSize = getSize();
    // Centers on the parent. A parent at y=50 with height 600 and a dialog of height 300 give y =
    // 50 + 300 − 150 = 200.
    setLocation(parentBounds.x + parentBounds.width / 2 - dialogSize.width / 2,
        parentBounds.y + parentBounds.height / 2 - dialogSize.height / 2);
    // Must stay last: a modal dialog returns from this only after it is hidden.
    setVisible(true);
  }

  /**
   * Set up the GUI
   */
  private void buildGUI()
  {
    // Use the Box class to create a container that swaps arrangements
    // vertically and horizontally.
    setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
    add(new JLabel(Main.messages.getString("ENTER_SKILL_NAME_DIALOG_LABEL")));

    // Set up skill listbox.
    listModel = new DefaultListModel();
    skillListBox = new JList(listModel);
    skillListBox.setCellRenderer(new SkillSelectorDialog.MyCellRenderer());

    // Add a mouse listener to the listbox to detect for double-clicking.
    MouseAdapter mouseListener = new MouseAdapter()
    {
      public void mouseClicked(MouseEvent mouseEvent)
      {
        int clickCount = mouseEvent.getClickCount();
        // Double-click runs the edit command directly, bypassing the button enable rules. An empty
        // selection passes null, and a multiple selection passes the first selected skill.
        if (clickCount == 2) // double clicked.
          handleActionEvent("EDIT_BUTTON_LABEL");
      }
    };
    skillListBox.addMouseListener(mouseListener);
    add(new JScrollPane(skillListBox));

    // Create the buttons.
    add(createButtonPanel());
    refresh();
  }

  /**
   * Set up the button panel.
   */
  private JPanel createButtonPanel()
  {
    // Set up the panel with the buttons for adding, editing, etc.
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

    // Store add, edit, delete buttons side-by-side.
    JPanel addEditDeletePanel = new JPanel();
    // Make a panel for the done button.
    JPanel doneButtonPanel = new JPanel();

    addEditDeletePanel.setLayout(new BoxLayout(addEditDeletePanel, BoxLayout.X_AXIS));
    doneButtonPanel.setLayout(new BoxLayout(doneButtonPanel, BoxLayout.X_AXIS));

    // Set up buttons.
    JButton addButton = new JButton(Main.messages.getString("ADD_NEW_BUTTON_LABEL"));
    // Action commands are the bundle keys, not the translated labels, so handleActionEvent matches
    // them in any locale.
    addButton.setActionCommand("ADD_NEW_BUTTON_LABEL");
    addButton.addActionListener(this);

    JButton editButton = new JButton(Main.messages.getString("EDIT_BUTTON_LABEL"));
    editButton.setActionCommand("EDIT_BUTTON_LABEL");
    editButton.addActionListener(this);

    JButton deleteButton = new JButton(Main.messages.getString("DELETE_BUTTON_LABEL"));
    deleteButton.setActionCommand("DELETE_BUTTON_LABEL");
    deleteButton.addActionListener(this);

    // Add buttons to the add/edit/delete panel.
    addEditDeletePanel.add(addButton);
    addEditDeletePanel.add(Box.createRigidArea(new Dimension(5, 0)));
    addEditDeletePanel.add(editButton);
    addEditDeletePanel.add(Box.createRigidArea(new Dimension(5, 0)));
    addEditDeletePanel.add(deleteButton);

    // Sets the initial state; with nothing selected, both buttons are disabled.
    enableOrDisableButtons(skillListBox, editButton, deleteButton);

    // Check to see if buttons should be enabled/disabled when the selection
    // changes.
    skillListBox.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        // Skips the intermediate events sent while a selection is still being dragged.
        if (e.getValueIsAdjusting() == false)
          enableOrDisableButtons(skillListBox, editButton, deleteButton);
      }
    });

    JButton doneButton = new JButton(Main.messages.getString("DONE_BUTTON_LABEL"));
    doneButton.setActionCommand("DONE_BUTTON_LABEL");
    doneButton.addActionListener(this);
    doneButtonPanel.add(doneButton);

    // Add panels to the main panel.
    panel.add(addEditDeletePanel);
    panel.add(Box.createRigidArea(new Dimension(0, 5)));
    panel.add(doneButtonPanel);

    return panel;
  }

  /**
   * Enable or disable the edit and delete buttons based on user selection.
   */
  private void enableOrDisableButtons(JList list, JButton editButton, JButton deleteButton)
  {
    editButton.setEnabled(true);
    deleteButton.setEnabled(true);

    // Disable buttons if no items in listbox are selected.
    if (list.getSelectedIndex() == -1)
    {
      editButton.setEnabled(false);
      deleteButton.setEnabled(false);
    }

    // If multiple items selected, disable the edit button.
    else if (list.getSelectedIndices().length > 1)
    {
      editButton.setEnabled(false);
    }
  }

  /**
   * Refresh the skill list box.
   */
  private void refresh()
  {
    listModel.clear();

    // Model order follows getAllSkills, so selected indices match the ward's order until the next
    // refresh.
    for (Skill nextSkill : ward.getAllSkills())
    {
      listModel.addElement(nextSkill);
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    String cmd = e.getActionCommand();
    handleActionEvent(cmd);
  }

  private void handleActionEvent(String cmd)
  {
    // Add a new skill.
    if (cmd.equals("ADD_NEW_BUTTON_LABEL"))
    {
      ward.displayNewSkillDialog(this);
    }

    // Edit existing skill.
    if (cmd.equals("EDIT_BUTTON_LABEL"))
    {
      Skill skill = (Skill) skillListBox.getSelectedValue();
      ward.displayEditSkillDialog(this, skill);
    }

    // delete selected skills.
    if (cmd.equals("DELETE_BUTTON_LABEL"))
    {
      int[] indicesSelected = skillListBox.getSelectedIndices();
      // The indices refer to listModel, which is handed over with them.
      ward.deleteSkills(listModel, indicesSelected);
    }

    if (cmd.equals("DONE_BUTTON_LABEL"))
    {
      // Hidden, not disposed; the refresh below still runs.
      this.setVisible(false);
    }

    // Runs after every command so that additions, edits and deletions show in the list.
    refresh();
  }

  /**
   * Utility class for formatting how cells are rendered in the skill list box.
   */
  private class MyCellRenderer extends JLabel implements ListCellRenderer
  {
    private static final long serialVersionUID = 42L;

    // This is the only method defined by ListCellRenderer. We just
    // reconfigure the Jlabel each time we're called.
    @Override
    public Component getListCellRendererComponent(
        JList list, // the list
        Object value, // value to display
        int index, // cell index
        boolean isSelected, // is the cell selected
        boolean cellHasFocus) // does the cell have focus
    {
      // Values that are not skills show as empty text.
      String s = "";

      // Display the skill name.
      if (value instanceof Skill)
      {
        s = ((Skill) value).getName();
      }
      this.setText(s);

      if (isSelected)
      {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }
      else
      {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }
      setEnabled(list.isEnabled());
      setFont(list.getFont());
      // A JLabel is transparent by default; without this, the selection background would not
      // paint.
      setOpaque(true);
      // One label is reused for every cell, so each property must be reset on every call.
      return this;
    }
  }
}
