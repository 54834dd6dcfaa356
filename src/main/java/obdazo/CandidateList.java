package obdazo;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.TransferHandler;

@SuppressWarnings("serial")
public class CandidateList extends JComponent implements ActionListener {

	/** A JList which knows which EntityStatus it houses. */
	public class TeachingJList extends JList {

		/**
		 * The kind of entity this list holds.
		 */
		public EntityStatus status;

		public TeachingJList(ListModel dataModel, EntityStatus status) {
			super(dataModel);

			this.status = status;
		}

		/*
		 * When a Teaching list receives an entity, signal the ward to make a change
		 * based on what kind of teaching list this drop happened.
		 */
		public boolean handleDrop(Entity entity, EntityStatus status) {
			// Accepts only drops whose status matches this list and then notifies the ward. A
			// mismatch returns false and changes nothing.
			if (this.status == status) // assignement
				ward.assignmentsChanged();

			return this.status == status;
		}
	}

	private final Ward ward;
	private Auxiliary currentAuxiliary;
	private final EntityStatus teachStatus;

	private JList peopleListBox;

	private JLabel label;
	private DefaultListModel listModel;
	private MyCellRenderer customRenderer;
	private JScrollPane listScroller;
	private static final long serialVersionUID = 42L;

	/**
	 * Instantiate the <CODE>CandidateList</CODE> List.
	 * 
	 * @param ward
	 * @param currentAuxiliary The auxiliary organization to display the people of
	 *                         (should be same in the <CODE>TeachingList</CODE>
	 *                         object to have it work properly)
	 * @param teachStatus      enum to declare whether this CandidateList is for
	 *                         projects or resources
	 */
	public CandidateList(Ward ward, Auxiliary currentAuxiliary, EntityStatus teachStatus) {
		// listModel and label must exist before the refresh call at the end of the constructor.
		this.ward = ward;
		this.teachStatus = teachStatus;

		listModel = new DefaultListModel();
		customRenderer = new MyCellRenderer();

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// label to indicate what is in the box
		label = new JLabel();
		label.setHorizontalAlignment(JLabel.CENTER);
		add(label);

		// create the list of people/projects
		peopleListBox = new TeachingJList(listModel, teachStatus);
		peopleListBox.setCellRenderer(customRenderer);

		peopleListBox.setBorder(BorderFactory.createEtchedBorder());
		// What a drag exports depends on the handler given to setCustomTransferHandler.
		peopleListBox.setDragEnabled(true);

		// nice quality of life functionality for when user double clicks on a
		// name or project. Brings up edit dialog for person.
		MouseAdapter mouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
					// Returns -1 on an empty list, which handleEditEvent ignores.
					int index = peopleListBox.locationToIndex(e.getPoint());
					handleEditEvent(index);
				}
			}

			public void mousePressed(MouseEvent e) {
				// right click
				if (e.isPopupTrigger())
					drawPopupMenu(e.getPoint());
			}

			public void mouseReleased(MouseEvent e) {
				// right click
				if (e.isPopupTrigger())
					drawPopupMenu(e.getPoint());
			}
		};
		peopleListBox.addMouseListener(mouseListener);

		peopleListBox.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Acts on the current selection, the same as the Delete menu item.
				if (e.getKeyCode() == KeyEvent.VK_DELETE)
					handleActionEvent(Constants.DELETE_BUTTON_LABEL);
			}
		});

		listScroller = new JScrollPane(peopleListBox);
		listScroller.setAlignmentX(LEFT_ALIGNMENT);
		add(listScroller);

		refresh(currentAuxiliary);
	}

	/** Sets a custom TransferHandler to deal with drag and drop */
	public void setCustomTransferHandler(TransferHandler transferHandler) {
		peopleListBox.setTransferHandler(transferHandler);
	}

	/** Helper method to generate and show the right-click popup menu. */
	private void drawPopupMenu(Point p) {
		// Subtracts the scroll offset because p is in list coordinates while the menu is placed
		// relative to this component. A click at y 300 with the list scrolled by 250 shows it at y
		// 50.
		Point adjusted = new Point(p.x, p.y - listScroller.getViewport().getViewPosition().y);

		int index = peopleListBox.locationToIndex(p);

		// Right-clicking an unselected row replaces the selection with that row. Right-clicking a
		// selected row keeps a multi-selection.
		if (!peopleListBox.isSelectedIndex(index)) {
			peopleListBox.clearSelection();
			peopleListBox.setSelectedIndex(index);
		}

		int indices[] = peopleListBox.getSelectedIndices();

		JPopupMenu popupMenu = new JPopupMenu();

		JMenuItem menuItem = new JMenuItem(Main.messages.getString(Constants.ADD_NEW_BUTTON_LABEL));
		menuItem.setActionCommand(Constants.ADD_NEW_BUTTON_LABEL);
		menuItem.addActionListener(this);
		popupMenu.add(menuItem);

		// Edit appears only for exactly one selected entry, Delete for at least one, and Add
		// always.
		if (indices.length == 1) {
			menuItem = new JMenuItem(Main.messages.getString(Constants.EDIT_BUTTON_LABEL));
			menuItem.setActionCommand(Constants.EDIT_BUTTON_LABEL);
			menuItem.addActionListener(this);
			popupMenu.add(menuItem);
		}

		if (indices.length > 0) {
			menuItem = new JMenuItem(Main.messages.getString(Constants.DELETE_BUTTON_LABEL));
			menuItem.setActionCommand(Constants.DELETE_BUTTON_LABEL);
			menuItem.addActionListener(this);
			popupMenu.add(menuItem);
		}

		popupMenu.show(this, adjusted.x, adjusted.y);
	}

	/** Reloads the list for a (possibly new) auxiliary team. */
	public void refresh(Auxiliary currentAuxiliary) {
		this.currentAuxiliary = currentAuxiliary;

		// Clearing first keeps repeated refreshes from duplicating entries.
		listModel.clear();

		String labelText;

		// figure out the label text
		if (teachStatus == EntityStatus.PROJECT)
			labelText = Main.messages.getString(Constants.AVAILABLE_HOME_TEACHERS);
		else
			labelText = Main.messages.getString(Constants.NEEDING_HOME_TEACHERS);

		label.setText(labelText);

		// A PROJECT list shows every resource. Any other list shows only projects whose teachers
		// are null.
		if (teachStatus == EntityStatus.PROJECT) // home teachers list
			for (Resource resource : ward.getAllResources())
				listModel.addElement(resource);
		else
			// project list
			for (Project project : ward.getAllProjects())
				if (project.getTeachers() == null)
					listModel.addElement(project);
	}

	/** Helper method for editing a resource or project. */
	private void handleEditEvent(int index) {
		if (index == -1)
			return;

		Entity entity = (Entity) listModel.get(index);

		ward.displayEditSomethingDialog(entity);
	}

	/** Helper method for adding a resource or project. */
	private void handleAddNewEvent() {
		// The pairing is crossed: a RESOURCE list opens the new project dialog, any other list the
		// new resource dialog.
		if (teachStatus == EntityStatus.RESOURCE)
			ward.displayNewProjectDialog(Main.instance(), currentAuxiliary);
		else
			ward.displayNewResourceDialog(Main.instance(), currentAuxiliary);
	}

	/**
	 * Helper method for deleting a resource or a project. (but not both at the same
	 * time)
	 */
	private void handleDeleteEvent(int[] indices) {
		if (indices.length == 0)
			return;

		// The first selected entry's type decides which delete handles all the indices.
		Entity entity = (Entity) listModel.get(indices[0]);

		if (entity instanceof Project)
			ward.deleteProjects(listModel, indices);

		if (entity instanceof Resource)
			ward.deleteResources(listModel, indices);
	}

	/** Helper method for any action handled from this component */
	public void actionPerformed(ActionEvent e) {
		handleActionEvent(e.getActionCommand());
	}

	/** Helper method for any action handled from this component */
	private void handleActionEvent(String command) {
		// Dispatch compares command keys, not translated text, so the language setting does not
		// affect it.
		if (command.equals(Constants.ADD_NEW_BUTTON_LABEL))
			handleAddNewEvent();

		if (command.equals(Constants.EDIT_BUTTON_LABEL))
			handleEditEvent(peopleListBox.getSelectedIndex());

		if (command.equals(Constants.DELETE_BUTTON_LABEL))
			handleDeleteEvent(peopleListBox.getSelectedIndices());
	}

	/** this class renders the cells in the list */
	private class MyCellRenderer extends JLabel implements ListCellRenderer {
		private static final long serialVersionUID = 42L;

		public Component getListCellRendererComponent(JList list, // the list
				Object value, // value to display
				int index, // cell index
				boolean isSelected, // is the cell selected
				boolean cellHasFocus) // does the cell have focus
		{
			// Values that are not an Entity render as empty text.
			String s = "";

			if (value instanceof Entity) {
				s = ((Entity) value).getName();

				// Resource entries also show their companionship count, e.g. "Name (2)".
				if (value instanceof ResourceBase)
					s += " (" + ((ResourceBase) value).getCompanionships().size() + ")";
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
			// Needed because a JLabel does not paint its background unless opaque.
			setOpaque(true);

			return this;
		}
	}

}
