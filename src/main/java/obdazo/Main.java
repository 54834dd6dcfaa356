/*
 * Builds and runs the application's main Swing window, a lazily created singleton that holds a
 * whiteboard tab and a dartboard tab over one shared Ward. At start-up the constructor tries to
 * read a saved state: an Auxiliary, then a Ward, then whatever the whiteboard tab appends. If that
 * fails it falls back to defaults. On exit and on Export the same three parts are written in the
 * same order, so every reader must follow that order. Menu and toolbar commands all pass through
 * handleAction, and the compare commands load the Ward from one or two saved files and open
 * closable diff tabs over them. main must set the message bundle and initialise Config before the
 * first call to instance().
 */
package obdazo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The top-level graphical user interface.
 */
public class Main extends JFrame implements ActionListener, MouseListener
{
	/**
	 * Created on the first call to instance(); the constructor is protected, so the window is
	 * normally reached only through that method.
	 */
	private static Main instance = null;
	/**
	 * Width and height are used only for the preferred size set before pack(), giving a 900 by 875
	 * window.
	 */
	private int windowWidth;
	private int windowHeight;
	/**
	 * Read first from the saved state or taken from Config.DEFAULT_AUX, written first again by
	 * saveState, and handed to the whiteboard tab.
	 */
	private Auxiliary currentAuxiliary;
	/**
	 * Static so that getWard() can hand it out without the frame; each construction replaces it,
	 * and both tabs are built over it.
	 */
	private static Ward ward;
	private JTabbedPane tabbedPane;
	private WhiteboardTab whiteboardTab;
	private DartboardTab dartboardTab;
	/**
	 * Set by main before the window is built; the title lookup in the constructor's super call
	 * needs it, so a null bundle there makes construction fail.
	 */
	public static ResourceBundle messages;
	private static final long serialVersionUID = 42L;
	/**
	 * When true, the constructor skips the saved state and fills the ward with demo data through
	 * movieSetup.
	 */
	private boolean testing = false;

	/**
	 * Lazily creates the single window on first use; it is not synchronized, so it relies on being
	 * reached from one thread, as main does through invokeLater.
	 */
	public static Main instance()
	{
		if (instance == null) instance = new Main();
		return (Main.instance);
	}

	/**
	 * Builds the main window, restoring the saved state from .hyrum/memento
	 * when it can be read.
	 */
	protected Main()
	{
		super(messages.getString("PROGRAM_TITLE"));

		windowWidth = 900;
		windowHeight = 875;
		setPreferredSize(new Dimension(windowWidth, windowHeight));
		// Dynamic layout makes the toolkit lay out the frame continuously while it is being
		// resized, rather than only when the resize ends.
		Toolkit.getDefaultToolkit().setDynamicLayout(true);

		if (!testing)
		{
			// Try-with-resources closes the file stream whether reading succeeds or not; the
			// object stream wraps it and is not closed separately.
			try (FileInputStream fileIn = new FileInputStream(".hyrum/memento"))
			{
				ObjectInputStream in = new ObjectInputStream(fileIn);
				// The read order must match saveState: auxiliary first, then ward, then the
				// whiteboard tab's own data. A failed read or cast falls through to the catch.
				currentAuxiliary = (Auxiliary) in.readObject();
				ward = (Ward) in.readObject();

				whiteboardTab = new WhiteboardTab(ward, currentAuxiliary);
				// If restoreState throws, the catch below discards this tab and the loaded ward
				// and builds both afresh, so a partly read file never leaves half-restored state.
				whiteboardTab.restoreState(in);
			}
			catch (Exception e) { // catching FileNotFoundException, IOException, and ClassNotFoundException
				// the saved state could not be read; start with default data
				currentAuxiliary = Config.DEFAULT_AUX;
				ward = new Ward();
				
				whiteboardTab = new WhiteboardTab(ward, currentAuxiliary);
			}

			// Set after either branch so that the tab ends up with the auxiliary actually in use,
			// whether it was loaded or is the default.
			whiteboardTab.setCurrentAuxiliary(currentAuxiliary);
		}
		else
		{
			// for testing: start with the demo data
			currentAuxiliary = Config.DEFAULT_AUX;
			ward = new Ward();
			whiteboardTab = new WhiteboardTab(ward, currentAuxiliary);
			whiteboardTab.setCurrentAuxiliary(currentAuxiliary);
			// Demo data is added only after the whiteboard tab exists, because movieSetup ends by
			// asking that tab to arrange the teams.
			movieSetup();
		}

		// Built after the branch so that it is given whichever ward was chosen: loaded, default or
		// demo.
		dartboardTab = new DartboardTab(ward);

		JMenuBar menuBar = new JMenuBar();
		this.setJMenuBar(menuBar);

		JMenu fileMenu = new JMenu(messages.getString("FILE_MENU"));
		fileMenu.setMnemonic(KeyEvent.VK_F);

		// The Export, Compare and toolbar labels are literal text, while the other labels come
		// from the message bundle. Each item's action command is the key that handleAction tests.
		JMenuItem exportChart = new JMenuItem("Export...");
		exportChart.setActionCommand("EXPORT");
		exportChart.addActionListener(this);
		fileMenu.add(exportChart);

		JMenuItem compareChart2 = new JMenuItem("Compare Two Charts...");
		compareChart2.setActionCommand("COMPARE2");
		compareChart2.addActionListener(this);
		fileMenu.add(compareChart2);

		JMenuItem compareChart = new JMenuItem("Compare With Current...");
		compareChart.setActionCommand("COMPARE1");
		compareChart.addActionListener(this);
		fileMenu.add(compareChart);

		JMenuItem exitMenuItem =
			new JMenuItem(messages.getString("EXIT_MENU_OPTION"),KeyEvent.VK_X);
		exitMenuItem.setActionCommand("EXIT_MENU_OPTION");
		exitMenuItem.addActionListener(this);
		fileMenu.add(exitMenuItem);

		JMenu editMenu = new JMenu(messages.getString("FAMILY_MENU"));
		editMenu.setMnemonic(KeyEvent.VK_E);

		JMenuItem addNewMenuItem =
			new JMenuItem(messages.getString("ADD_NEW_FAMILY_MENU_OPTION"));
		addNewMenuItem.setActionCommand("ADD_NEW_FAMILY_MENU_OPTION");
		addNewMenuItem.addActionListener(this);
		editMenu.add(addNewMenuItem);

		JMenuItem editMenuItem =
			new JMenuItem(messages.getString("EDIT_EXISTING_FAMILY_MENU_OPTION"));
		editMenuItem.setActionCommand("EDIT_EXISTING_FAMILY_MENU_OPTION");
		editMenuItem.addActionListener(this);
		editMenu.add(editMenuItem);

		JMenuItem editSkillMenuItem =
			new JMenuItem(messages.getString("EDIT_SKILLS_MENU_OPTION"));
		editSkillMenuItem.setActionCommand("EDIT_SKILLS_MENU_OPTION");
		editSkillMenuItem.addActionListener(this);
		editMenu.add(editSkillMenuItem);

		JMenu helpMenu = new JMenu(messages.getString("HELP_MENU"));
		helpMenu.setMnemonic(KeyEvent.VK_H);

		JMenuItem aboutMenuItem = new JMenuItem(messages.getString("ABOUT_MENU_OPTION"));
		aboutMenuItem.setActionCommand("ABOUT_MENU_OPTION");
		aboutMenuItem.addActionListener(this);
		helpMenu.add(aboutMenuItem);

		menuBar.add(fileMenu);
		menuBar.add(editMenu);
		menuBar.add(helpMenu);

		// The toggles' selected state is never read; handleAction just inverts the matching Config
		// flag on each click.
		JToolBar toolBar = new JToolBar();
		JToggleButton toolBarButton;
		toolBarButton = new JToggleButton("Zoom");
		toolBarButton.setActionCommand("ZOOM");
		toolBarButton.addActionListener(this);
		toolBar.add(toolBarButton);

		toolBarButton = new JToggleButton("PM");
		toolBarButton.setActionCommand("FRILLS");
		toolBarButton.addActionListener(this);
		toolBar.add(toolBarButton);

		// Closing the window takes the same path as the Exit menu item, so the state is saved
		// before the process exits.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{ handleAction("EXIT_MENU_OPTION"); }
		});

		tabbedPane = new JTabbedPane();
		tabbedPane.addTab(messages.getString("WHITEBOARD_LABEL"), whiteboardTab);
		tabbedPane.addTab(messages.getString("DARTBOARD_LABEL"), dartboardTab);
		// The dartboard tab is shown first even though the whiteboard tab was added first.
		tabbedPane.setSelectedComponent(dartboardTab);
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(toolBar, BorderLayout.NORTH);
		contentPane.add(tabbedPane, BorderLayout.CENTER);
		this.setContentPane(contentPane);

		ImageIcon icon = new ImageIcon("images/icon.gif");
		setIconImage(icon.getImage());

		// pack() sizes the frame from the preferred size set above before the frame becomes
		// visible.
		pack();
		this.setVisible(true);
	}

	public void actionPerformed(ActionEvent ae)
	{ handleAction(ae.getActionCommand()); }

	/**
	 * Every command is tested against every block in turn. Since the command strings differ, at
	 * most one block runs, and an unknown command does nothing.
	 */
	private void handleAction(String command)
	{
		if (command.equals("EXIT_MENU_OPTION"))
		{
			try
			{
				// mkdir's result is ignored; when the folder already exists it returns false, and
				// saveState then writes into that folder.
				new File(".hyrum").mkdir();
				saveState(new File(".hyrum" + File.separator + "memento"));
			}
			catch (Exception e)
			{
				say("Error saving the state! " + e);
			}
			// The process exits even when saving failed; the error is only printed to standard
			// output.
			System.exit(0);
		}

		if (command.equals("ABOUT_MENU_OPTION"))
		{
			JOptionPane.showMessageDialog(this,
					"<html>Manager's Dartboard<br>(c)2008 Pat Example<br><hr>This program is a \"proof of concept\"<br> research prototype, not a full product.<br> It is shared in the hope that it will<br> be useful, but should not be used<br>in mission-critical environments.</html>",
					"About " + messages.getString("PROGRAM_TITLE"),JOptionPane.PLAIN_MESSAGE);
		}

		if (command.equals("EDIT_EXISTING_FAMILY_MENU_OPTION"))
		{
			// Each dialog is constructed with this frame as its owner, and nothing further is done
			// with it here.
			new ProjectSelectorDialog(this);
		}

		if (command.equals("ADD_NEW_FAMILY_MENU_OPTION"))
		{
			new ResourceSelectorDialog(this);
		}

		if (command.equals("EDIT_SKILLS_MENU_OPTION"))
		{
			new SkillSelectorDialog(this);
		}

		if (command.equals("EXPORT"))
		{
			JFileChooser fc = new JFileChooser();
			int returnVal = fc.showSaveDialog(this);

			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				// Export writes the same format as the exit save, so an exported file can later be
				// chosen in either compare command.
				saveState(fc.getSelectedFile());
			}
		}

		if (command.equals("COMPARE1"))
		{
			JFileChooser fc = new JFileChooser();
			fc.setDialogTitle("Select file with which to compare current configuration");
			int returnVal = fc.showOpenDialog(this);

			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				File file = fc.getSelectedFile();

				try (FileInputStream fileIn = new FileInputStream(file))
				{
					ObjectInputStream in = new ObjectInputStream(fileIn);
					// the auxiliary is stored before the ward
					in.readObject();
					Ward loadedWard = (Ward) in.readObject();
					// The loaded file is the first side of the comparison and the live ward is the
					// second, so the diff tabs also become listeners of the live ward.
					compareWards(loadedWard, Main.ward);
				}
				catch (Exception e)
				{
					say("Error loading file: " + e);
				}
			}
		}

		if (command.equals("COMPARE2"))
		{
			JFileChooser fc = new JFileChooser();
			// A slot stays null for any file that was not chosen or that failed to load.
			Ward loadedWards[] = new Ward[2];
			int i;
			for (i = 0; i < 2; i++)
			{
				fc.setDialogTitle("Select File #" + (i + 1));
				int returnVal = fc.showOpenDialog(this);

				if (returnVal == JFileChooser.APPROVE_OPTION)
				{
					File file = fc.getSelectedFile();

					try (FileInputStream fileIn = new FileInputStream(file))
					{
						ObjectInputStream in = new ObjectInputStream(fileIn);
						// the auxiliary is stored before the ward
						in.readObject();
						loadedWards[i] = (Ward) in.readObject();
					}
					catch (Exception e)
					{
						say("Error loading file: " + e);
					}
				}
				else
				{
					// Cancelling either chooser ends the loop, and with a slot left null no
					// comparison is made. A load error instead only prints a message and still
					// shows the second chooser, but the comparison is then skipped too.
					break;
				}
			}
			
			if (loadedWards[0] != null && loadedWards[1] != null)
			{
				compareWards(loadedWards[0], loadedWards[1]);
			}
		}
		
		if (command.equals("ZOOM"))
		{
			// Flips the global zoom flag, then calls familyChanged on the shared ward that both
			// tabs were built over.
			Config.db_zoom = !Config.db_zoom;
			ward.familyChanged();
		}

		if (command.equals("FRILLS"))
		{
			// Same pattern as zoom, applied to the frills flag.
			Config.db_frills = !Config.db_frills;
			ward.familyChanged();
		}
	}

	/**
	 * The mouse handlers are empty; the frame implements MouseListener but never registers itself
	 * as a mouse listener here.
	 */
	public void mouseClicked(MouseEvent me) { }

	public void mouseEntered(MouseEvent me)	{ }

	public void mouseExited(MouseEvent me) { }

	public void mousePressed(MouseEvent me) { }

	public void mouseReleased(MouseEvent me) { }

	/**
	 * Blocks the calling thread for the given milliseconds. An interrupt ends the sleep early and
	 * is reported on standard output instead of being thrown.
	 */
	public static void pause(long millis)
	{
		try
		{
			Thread.sleep(millis);
		} catch (InterruptedException ie) {
			Main.say("pause(): exception caught");
		}
	}

	/**
	 * Prints obj.toString() to standard output; a null argument throws NullPointerException
	 * because toString is called on it directly.
	 */
	public static void say(Object obj)
	{
		System.out.println(obj.toString());
	}

	/**
	 * Returns the current static ward, which is null until the first window has been constructed.
	 */
	public static Ward getWard()
	{ return (ward); }

	/**
	 * Builds a DiffWard from the two wards and registers both diff tabs as listeners on each ward,
	 * so a change to either side reaches both views. Each new tab gets its ButtonTabComponent
	 * header only after it has been added, because setTabComponentAt needs an existing index.
	 */
	private void compareWards(Ward loadedWard, Ward loadedWard2)
	{
		DiffWard dw = new DiffWard(loadedWard, loadedWard2);
		DiffDartboardTab diffDartboard = new DiffDartboardTab(dw);
		DiffWhiteboardTab diffWhiteboard = new DiffWhiteboardTab(dw);
		loadedWard.addWardListener(diffDartboard);
		loadedWard.addWardListener(diffWhiteboard);
		loadedWard2.addWardListener(diffDartboard);
		loadedWard2.addWardListener(diffWhiteboard);

		// replace any diff tabs that are already open; they stop following the current ward
		ButtonTabComponent.close(tabbedPane, tabbedPane.indexOfTab(messages.getString("DIFF_WHITEBOARD_LABEL")));
		ButtonTabComponent.close(tabbedPane, tabbedPane.indexOfTab(messages.getString("DIFF_DARTBOARD_LABEL")));

		tabbedPane.add(messages.getString("DIFF_WHITEBOARD_LABEL"), diffWhiteboard);
		tabbedPane.setTabComponentAt(tabbedPane.indexOfTab(messages.getString("DIFF_WHITEBOARD_LABEL")), new ButtonTabComponent(tabbedPane));
		tabbedPane.add(messages.getString("DIFF_DARTBOARD_LABEL"), diffDartboard);
		tabbedPane.setTabComponentAt(tabbedPane.indexOfTab(messages.getString("DIFF_DARTBOARD_LABEL")), new ButtonTabComponent(tabbedPane));
		// The new diff dartboard is brought to the front.
		tabbedPane.setSelectedComponent(diffDartboard);
	}

	public static void main(String[] args)
	{
		// The bundle and Config must be ready before instance() runs, because the constructor
		// reads labels and Config values.
		Main.messages = ResourceBundle.getBundle("MessagesBundle");
		Config.init();

		try {
			// A failure to set the system look and feel is ignored, and Swing's default is kept.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	    } catch (Exception e) { }
		// The window is built on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				Main.instance();
			}
		});
	}

	/**
	 * Writes the auxiliary, the ward and the whiteboard tab's data to the given file, in the order
	 * that the constructor and the compare commands read them.
	 */
	private void saveState(File aFile)
	{
		// detach the listeners while the ward is serialised
		List removedWardListeners = ward.clearWardListeners();
		
		// Any failure while opening or writing the file is printed and swallowed, so callers
		// cannot tell whether the save succeeded.
		try (FileOutputStream fileOut =	new FileOutputStream(aFile))
		{
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			out.writeObject(currentAuxiliary);
			out.writeObject(ward);

			whiteboardTab.saveState(out);
			// flush pushes buffered object data down to the file stream before try-with-resources
			// closes it.
			out.flush();
		}
		catch (Exception e)
		{
			say("Error saving the state! " + e);
		}

		// Runs after the try block, so the listeners are put back whether or not the write
		// succeeded.
		ward.restoreWardListeners(removedWardListeners);
	}

	/**
	 * Fills the shared ward with a larger demo set of five skills, eight resources, nine projects
	 * and nine teams, then arranges the teams on the whiteboard. Each entity is created with the
	 * ward and joined to teams, and only afterwards added to the ward explicitly.
	 */
	private void testing()
	{
		// SKILL DATA:
		Skill cppProgrammer = new Skill("C++ Programmer", ward);
		Skill businessAnalyst = new Skill("Business Analyst", ward);
		Skill sysAdmin = new Skill("Sys Admin", ward);
		Skill html = new Skill("HTML", ward);
		Skill techWriting = new Skill("Tech. Writing", ward);

		// RESOURCE DATA:
		Resource dave = new Resource(ward);
		dave.setName("Dave");
		dave.addSkill(cppProgrammer);

		Resource ted = new Resource(ward);
		ted.setName("Ted");
		ted.addSkill(sysAdmin);
		ted.setCapacity(0.75);

		Resource carol = new Resource(ward);
		carol.setName("Carol");
		carol.addSkill(cppProgrammer);

		Resource alice = new Resource(ward);
		alice.setName("Alice");
		alice.addSkill(cppProgrammer);

		Resource jeff = new Resource(ward);
		jeff.setName("Jeff");

		Resource lewis = new Resource(ward);
		lewis.setName("Lewis");
		Resource betty = new Resource(ward);
		betty.setName("Betty");
		Resource grace = new Resource(ward);
		grace.setName("Grace");

		// one Calendar is reused for every deadline
		Calendar deadline = Calendar.getInstance();
		// set() changes this one object in place, and each setDeadline call comes right after it,
		// so each project is passed the date current at that moment.
		deadline.set(2008,Calendar.MARCH,15);
		
		Project dataWarehouse = new Project(ward);
		dataWarehouse.setName("Data Warehouse");
		dataWarehouse.addSkill(sysAdmin);
		dataWarehouse.addSkill(sysAdmin);
		dataWarehouse.addSkill(businessAnalyst);
		dataWarehouse.setPercentComplete(50);
		dataWarehouse.setDeadline(deadline);

		Project developGameEngine = new Project(ward);
		developGameEngine.setName("Game Engine");
		developGameEngine.addSkill(cppProgrammer);
		developGameEngine.setPercentComplete(20);
		deadline.set(2008,Calendar.AUGUST,18);
		developGameEngine.setDeadline(deadline);

		Project developHelpDesk = new Project(ward);
		developHelpDesk.setName("Help Desk");

		Project updateGUI = new Project(ward);
		updateGUI.setName("GUI Updates");
 		updateGUI.addSkill(techWriting);
		updateGUI.setPercentComplete(66);
		updateGUI.setPriority(Project.Priority.High);
		deadline.set(2008,Calendar.AUGUST,24);
		updateGUI.setDeadline(deadline);

		Project deployWebSite = new Project(ward);
		deployWebSite.setPercentComplete(80);
		deployWebSite.setName("Web Deployment");
		deployWebSite.addSkill(html);
		deadline.set(2008,Calendar.FEBRUARY,11);
		deployWebSite.setDeadline(deadline);

		Project upgradeServerFarm = new Project(ward);
		upgradeServerFarm.setName("Server Farm");
		upgradeServerFarm.setPercentComplete(15);
		deadline.set(2008,Calendar.JUNE,9);
		upgradeServerFarm.setDeadline(deadline);

		Project codeOptimization = new Project(ward);
		codeOptimization.setName("Code Optimization");
		codeOptimization.setPercentComplete(10);
		codeOptimization.addSkill(cppProgrammer);
		deadline.set(2008,Calendar.DECEMBER,14);
		codeOptimization.setDeadline(deadline);

		Project taxRevisions = new Project(ward);
		taxRevisions.setName("Tax Revisions");
		taxRevisions.setPercentComplete(15);
 		taxRevisions.addSkill(businessAnalyst);
 		taxRevisions.addSkill(techWriting);
		deadline.set(2009,Calendar.FEBRUARY,14);
		taxRevisions.setDeadline(deadline);

		Project ntdus = new Project(ward);
		ntdus.setName("NTDUS");
		ntdus.setPercentComplete(5);
 		ntdus.addSkill(cppProgrammer);
 		ntdus.addSkill(html);
		deadline.set(2009,Calendar.MARCH,14);
		ntdus.setDeadline(deadline);

		// TEAM DATA:
		// creates "projectTeams" that associate one or more Resources and one or more Projects
		Team developDW = new Team();
		developDW.addProject(dataWarehouse);
		developDW.addResource(grace);

		Team developGE = new Team();
		developGE.addProject(developGameEngine);
		developGE.addResource(betty);
		developGE.addResource(lewis);
		developGE.addResource(grace);

		Team developHD = new Team();
		developHD.addProject(developHelpDesk);
		developHD.addResource(alice);
		developHD.addResource(carol);
		developHD.addResource(ted);

		Team developWD = new Team();
		developWD.addProject(deployWebSite);
		developWD.addResource(dave);
		developWD.addResource(carol);
		developWD.addResource(jeff);

		Team developGU = new Team();
		developGU.addProject(updateGUI);
		developGU.addResource(dave);
		developGU.addResource(ted);
		developGU.addResource(alice);
		developGU.addResource(betty);

		Team developSF = new Team();
		developSF.addProject(upgradeServerFarm);
		developSF.addResource(ted);
		developSF.addResource(carol);
		developSF.addResource(jeff);

		Team developCO = new Team();
		developCO.addProject(codeOptimization);
		developCO.addResource(alice);
		developCO.addResource(grace);
		developCO.addResource(dave);

		Team developTR = new Team();
		developTR.addProject(taxRevisions);
		developTR.addResource(alice);
		developTR.addResource(lewis);
		developTR.addResource(ted);

		Team developNTDUS = new Team();
		developNTDUS.addProject(ntdus);
		developNTDUS.addResource(alice);
		developNTDUS.addResource(jeff);
		developNTDUS.addResource(dave);
		developNTDUS.addResource(carol);

		// Add Resources, Projects, etc. to Ward
		ward.addResource(dave); // put all resources in ward
		ward.addResource(ted);
		ward.addResource(carol);
		ward.addResource(alice);
		ward.addResource(jeff);
		ward.addResource(lewis);
		ward.addResource(betty);
		ward.addResource(grace);
		ward.addProject(dataWarehouse);
		ward.addProject(developGameEngine);
		ward.addProject(developHelpDesk);
		ward.addProject(updateGUI);
		ward.addProject(deployWebSite);
		ward.addProject(upgradeServerFarm);
		ward.addProject(codeOptimization);
		ward.addProject(taxRevisions);
		ward.addProject(ntdus);
		ward.addSkill(cppProgrammer);
		ward.addSkill(businessAnalyst);
		ward.addSkill(sysAdmin);
		ward.addSkill(html);
		ward.addSkill(techWriting);

		// Called last, once every team's resources and projects are in the ward.
		whiteboardTab.arrangeTeamsNicely();
	}

	/**
	 * Builds the smaller demo set used when testing is on: four skills, five resources, six
	 * projects and five teams. One resource and the newest project join no team.
	 */
	private void movieSetup()
	{
		// SKILL DATA:
		Skill cppProgrammer = new Skill("C++ Programmer", ward);
		Skill businessAnalyst = new Skill("Business Analyst", ward);
		Skill sysAdmin = new Skill("Sys Admin", ward);
		Skill techWriting = new Skill("Tech. Writing", ward);

		// RESOURCE DATA:
		Resource bob = new Resource(ward);
		bob.setName("Bob");
		bob.addSkill(cppProgrammer);
		
		Resource ted = new Resource(ward);
		ted.setName("Ted");
		ted.addSkill(sysAdmin);
		ted.setCapacity(0.75);
		
		Resource carol = new Resource(ward);
		carol.setName("Carol");
		carol.addSkill(cppProgrammer);
		carol.addSkill(techWriting);
		
		Resource alice = new Resource(ward);
		alice.setName("Alice");
		alice.addSkill(cppProgrammer);
		alice.addSkill(sysAdmin);
		
		Resource jeff = new Resource(ward);
		jeff.setName("Jeff");
		jeff.addSkill(businessAnalyst);

		// one Calendar is reused for every deadline
		Calendar deadline = Calendar.getInstance();
		// The Calendar is reused as in testing(): each set is followed by the setDeadline call
		// that passes the date on.
		deadline.set(2009,Calendar.MARCH,15);
		
		Project dataWarehouse = new Project(ward);
		dataWarehouse.setName("Data Warehouse");
		dataWarehouse.addSkill(sysAdmin);
		dataWarehouse.addSkill(sysAdmin);
		dataWarehouse.setPercentComplete(50);
		dataWarehouse.setDeadline(deadline);

		Project gameEngine = new Project(ward);
		gameEngine.setName("Game Engine");
		gameEngine.setPercentComplete(20);
		deadline.set(2009,Calendar.AUGUST,18);
		gameEngine.setDeadline(deadline);

		Project updateGUI = new Project(ward);
		updateGUI.setName("GUI Updates");
		updateGUI.setPercentComplete(66);
		updateGUI.setPriority(Project.Priority.High);
		deadline.set(2009,Calendar.AUGUST,24);
		updateGUI.setDeadline(deadline);
		
		Project deployWebSite = new Project(ward);
		deployWebSite.setPercentComplete(80);
		deployWebSite.setName("Web Deployment");
		deployWebSite.addSkill(sysAdmin);
		deadline.set(2009,Calendar.FEBRUARY,11);
		deployWebSite.setDeadline(deadline);
		
		Project upgradeServerFarm = new Project(ward);
		upgradeServerFarm.setName("Server Farm");
		upgradeServerFarm.setPercentComplete(15);
		deadline.set(2009,Calendar.JUNE,9);
		upgradeServerFarm.setDeadline(deadline);
		
		Project newProject = new Project(ward);
		newProject.setName("New Project");
		newProject.setPercentComplete(0);
		newProject.addSkill(cppProgrammer);
		newProject.addSkill(businessAnalyst);
		deadline.set(2010,Calendar.MARCH,14);
		newProject.setDeadline(deadline);

		// TEAM DATA:
		// creates "projectTeams" that associate one or more Resources and one or more Projects
		Team developDW = new Team();
		developDW.addProject(dataWarehouse);
		developDW.addResource(ted);
		
		Team developWD = new Team();
		developWD.addProject(deployWebSite);
		developWD.addResource(bob);
		developWD.addResource(carol);
		developWD.addResource(alice);		
				
		Team developGU = new Team();
		developGU.addProject(updateGUI);
		developGU.addResource(bob);
		developGU.addResource(alice);
		
		Team developSF = new Team();
		developSF.addProject(upgradeServerFarm);
		developSF.addResource(bob);
		developSF.addResource(alice);
		
		Team developGE = new Team();
		developGE.addProject(gameEngine);
		developGE.addResource(carol);
		
		// Add Resources, Projects, etc. to Ward
		ward.addResource(bob); // put all resources in ward		
		ward.addResource(ted);
		ward.addResource(carol);
		ward.addResource(alice);
		ward.addResource(jeff);

		ward.addProject(dataWarehouse);
		ward.addProject(gameEngine);
		ward.addProject(updateGUI);
		ward.addProject(deployWebSite);
		ward.addProject(upgradeServerFarm);
		ward.addProject(newProject);

		ward.addSkill(cppProgrammer);
		ward.addSkill(businessAnalyst);
		ward.addSkill(sysAdmin);
		ward.addSkill(techWriting);
		
		// Arranging last means that every team's members and projects are already in the ward.
		whiteboardTab.arrangeTeamsNicely();
	}
}
