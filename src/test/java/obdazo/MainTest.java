/*
 * Drives the whole program through its menus and checks what each job leaves behind. Tests share
 * the static ward from Main.getWard() and the saved-state file, so each test that needs a fresh
 * start goes through Gui.start, and tearDown disposes of all windows but the first program window.
 * Entities are made on the event thread by the Gui helpers, menu items are clicked later on the
 * event thread, and file choosers are answered by Gui.choose. teamUp and export are reused by
 * other test classes.
 */
package obdazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.security.Permission;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the main window: start, exit and restore, export, the two comparisons, about.
 */
class MainTest {

	@AfterEach
	void tearDown() throws Exception {
		Gui.closeWindows();
	}

	@Test
	void startOpensMenusToolbarAndTabsWithAnEmptyWard() throws Exception {
		// Calls main directly rather than Gui.start, so the window checked is the one main opens,
		// found through Main.instance().
		Gui.deleteSavedState();
		Main.main(new String[0]);
		Main main = Gui.waitFor(() -> Main.instance().isShowing() ? Main.instance() : null);

		assertEquals("File", main.getJMenuBar().getMenu(0).getText());
		assertEquals("Edit", main.getJMenuBar().getMenu(1).getText());
		assertEquals("Help", main.getJMenuBar().getMenu(2).getText());
		JToolBar toolBar = Gui.find(main.getContentPane(), JToolBar.class);
		assertTrue(toolBar.isShowing());
		assertNotNull(Gui.find(toolBar, JToggleButton.class, b -> b.getText().equals("Zoom")));
		assertNotNull(Gui.find(toolBar, JToggleButton.class, b -> b.getText().equals("PM")));
		JTabbedPane tabs = Gui.find(main.getContentPane(), JTabbedPane.class);
		assertEquals(2, tabs.getTabCount());
		assertEquals("Whiteboard", tabs.getTitleAt(0));
		assertEquals("Dartboard", tabs.getTitleAt(1));
		assertTrue(Gui.find(main.getContentPane(), DartboardTab.class).sequentialWedges.isEmpty());
		assertTrue(Gui.find(main.getContentPane(), WhiteboardWidget.class).teams.isEmpty());
	}

	@Test
	void exitSavesTheStateAndTheNextStartRestoresIt() throws Exception {
		Main main = Gui.start();
		Ward ward = Main.getWard();
		teamUp(ward, "Ann", "Apollo");
		assertEquals(1, Gui.find(main.getContentPane(), WhiteboardWidget.class).teams.size());

		// The replacement manager lets every permission through but turns the System.exit behind
		// the Exit item into a SecurityException thrown out of doClick, so the test JVM keeps
		// running and the catch below treats that exception as success.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Gui.onEdt(() -> {
				Gui.find(main.getJMenuBar(), JMenuItem.class, i -> "Exit".equals(i.getText())).doClick();
				return null;
			});
			// Reached only if the click returned normally, meaning nothing tried to exit.
			throw new AssertionError("Exit did not exit");
		} catch (SecurityException expected) {
		} finally {
			// Restored in finally so later tests run under the previous manager.
			System.setSecurityManager(old);
		}
		assertTrue(new File(".hyrum/memento").isFile());

		// A new Main reads the saved state again; the static ward then holds Ann on Apollo's team,
		// and the board comes back with one team drawn in the vertical chart style.
		Main restarted = Gui.onEdt(() -> new Main());
		Ward restored = Main.getWard();
		assertEquals("Ann", restored.getAllResources().get(0).getName());
		Project apollo = restored.getProjectByName("Apollo");
		assertEquals("Ann", apollo.getTeam().getResources().get(0).getName());
		WhiteboardWidget board = Gui.find(restarted.getContentPane(), WhiteboardWidget.class);
		assertEquals(1, board.teams.size());
		assertEquals(AbstractWhiteboard.ChartStyle.VERTICAL, board.getChartStyle());
	}

	@Test
	void exportWritesTheStateToTheChosenFile() throws Exception {
		Main main = Gui.start();
		teamUp(Main.getWard(), "Ann", "Apollo");
		File file = export(main, "export");

		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			// The export holds three objects in this order: a value equal to Config.DEFAULT_AUX,
			// the Ward, and a map whose entry under that same value is a list with one element for
			// the one team.
			assertEquals(Config.DEFAULT_AUX, in.readObject());
			Ward ward = (Ward) in.readObject();
			assertEquals("Apollo", ward.getAllProjects().get(0).getName());
			assertEquals(1, ward.getAllProjects().get(0).getTeam().getResources().size());
			Map<?, ?> teams = (Map<?, ?>) in.readObject();
			assertEquals(1, ((List<?>) teams.get(Config.DEFAULT_AUX)).size());
		}
	}

	@Test
	void compareWithCurrentOpensClosableComparisonTabs() throws Exception {
		Main main = Gui.start();
		teamUp(Main.getWard(), "Ann", "Apollo");
		File chart = export(main, "current");
		// Bob is added after the export, so comparing the saved chart with the current state marks
		// Bob as NEW.
		Resource bob = Gui.resource(Main.getWard(), "Bob");

		Gui.menu(main, "Compare With Current...");
		Gui.choose(chart);
		JTabbedPane tabs = Gui.find(main.getContentPane(), JTabbedPane.class);
		// Comparison adds two tabs after Whiteboard and Dartboard: the whiteboard comparison at
		// index 2 and the dartboard comparison at index 3.
		Gui.waitFor(() -> tabs.getTabCount() == 4 ? tabs : null);
		assertEquals("Whiteboard Comparison", tabs.getTitleAt(2));
		DiffDartboardTab diff = (DiffDartboardTab) tabs.getComponentAt(3);
		assertEquals(DiffWard.Status.NEW, diff.wedges.get(bob).getDiffStatus());

		// Pressing the x on tab 2 closes it, so the dartboard comparison moves down to index 2.
		Gui.press((ButtonTabComponent) tabs.getTabComponentAt(2), "x");
		Gui.waitFor(() -> tabs.getTabCount() == 3 ? tabs : null);
		assertEquals("Dartboard Comparison", tabs.getTitleAt(2));

		File notAChart = File.createTempFile("notachart", ".txt");
		try (FileOutputStream out = new FileOutputStream(notAChart)) {
			out.write("hello".getBytes());
		}
		// A file that is not a chart makes the program print an error on standard output; output
		// is captured here and restored in finally, and no tab may be added.
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Gui.menu(main, "Compare With Current...");
			Gui.choose(notAChart);
			Gui.waitFor(() -> printed.size() > 0 ? printed : null);
		} finally {
			System.setOut(stdout);
		}
		assertTrue(printed.toString().startsWith("Error loading file: "));
		assertEquals(3, tabs.getTabCount());
	}

	@Test
	void compareTwoChartsComparesTheFilesAndCancellingOpensNothing() throws Exception {
		Main main = Gui.start();
		teamUp(Main.getWard(), "Ann", "Apollo");
		File first = export(main, "first");
		Gui.project(Main.getWard(), "Borealis");
		File second = export(main, "second");

		JTabbedPane tabs = Gui.find(main.getContentPane(), JTabbedPane.class);
		Gui.menu(main, "Compare Two Charts...");
		Gui.choose(first);
		// The second chooser is cancelled, so nothing opens; settle drains the event queue before
		// the tab count is checked, because a wait for a change would never end.
		Gui.choose(null);
		Gui.settle();
		assertEquals(2, tabs.getTabCount());

		Gui.menu(main, "Compare Two Charts...");
		Gui.choose(first);
		// The second export was taken after Borealis was added, so Apollo is the same in both
		// files and Borealis is new.
		Gui.choose(second);
		Gui.waitFor(() -> tabs.getTabCount() == 4 ? tabs : null);
		DiffDartboardTab diff = (DiffDartboardTab) tabs.getComponentAt(3);
		assertEquals(DiffWard.Status.SAME, wedgeNamed(diff, "Apollo").getDiffStatus());
		assertEquals(DiffWard.Status.NEW, wedgeNamed(diff, "Borealis").getDiffStatus());
	}

	/**
	 * Returns the first wedge in order whose entity has the given name, or null when none has.
	 */
	static FamilyWedge wedgeNamed(DartboardTab tab, String name) {
		for (FamilyWedge wedge : tab.sequentialWedges)
			if (wedge.getEntity().getName().equals(name))
				return wedge;
		return null;
	}

	@Test
	void aboutShowsTheAboutBox() throws Exception {
		Main main = Gui.start();
		Gui.menu(main, "About");
		JDialog about = Gui.optionPane();
		assertEquals("About Project Staffing Planner", about.getTitle());
		Gui.press(about, "OK");
		// Waits for the box to stop showing after OK.
		Gui.waitFor(() -> about.isShowing() ? null : about);
	}

	/** Gives the ward a resource and a project, and assigns the one to the other. */
	static void teamUp(Ward ward, String resourceName, String projectName) throws Exception {
		// The project and resource are made first, and then Gui.team assigns the resource and
		// tells the ward.
		Gui.team(Gui.project(ward, projectName), Gui.resource(ward, resourceName));
	}

	/** Exports the current state through File > Export... into a new temporary file. */
	static File export(Main main, String name) throws Exception {
		// The empty temporary file is deleted, so only its name is left; length() reports 0 until
		// the export writes data there, which is what the wait below polls for.
		File file = File.createTempFile(name, ".chart");
		file.delete();
		Gui.menu(main, "Export...");
		Gui.choose(file);
		Gui.waitFor(() -> file.length() > 0 ? file : null);
		// Drains the event queue once the file has data, so the export's remaining work on the
		// event thread is done before the caller goes on.
		Gui.settle();
		return file;
	}
}
