package obdazo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the program's windows from a test: starts Main in the scratch working directory, adds
 * entities to a ward, finds components and windows, and presses buttons on the event thread.
 */
final class Gui {

	private Gui() {
	}

	/** Starts the program with no saved state, as a user does in a new directory. */
	static Main start() throws Exception {
		deleteSavedState();
		if (Main.messages == null) {
			Main.main(new String[0]);
			waitFor(() -> Window.getWindows().length > 0 ? Main.instance() : null);
		}
		Config.db_zoom = false;
		Config.db_frills = false;
		Main main = onEdt(() -> new Main());
		waitFor(() -> main.isShowing() ? main : null);
		return main;
	}

	static Project project(Ward ward, String name) throws Exception {
		return onEdt(() -> {
			Project project = new Project(ward);
			project.setName(name);
			ward.addProject(project);
			return project;
		});
	}

	static Resource resource(Ward ward, String name) throws Exception {
		return onEdt(() -> {
			Resource resource = new Resource(ward);
			resource.setName(name);
			ward.addResource(resource);
			return resource;
		});
	}

	/** Assigns the resource to the project, as dropping its card on the project's does. */
	static Team team(Project project, Resource resource) throws Exception {
		return onEdt(() -> {
			project.attemptToAffiliate(resource);
			project.getWard().assignmentsChanged();
			return project.getTeam();
		});
	}

	/** Loads the text and settings that the model classes read, without opening a window. */
	static void bundle() {
		if (Main.messages == null) {
			Main.messages = java.util.ResourceBundle.getBundle("MessagesBundle");
			Config.init();
		}
	}

	static void deleteSavedState() {
		File memento = new File(".hyrum/memento");
		memento.delete();
	}

	/** Closes every window but the first program window, which dialogs use as their parent. */
	static void closeWindows() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w != Main.instance())
					w.dispose();
			return null;
		});
	}

	static <T> T onEdt(Callable<T> job) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(job.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	/** Polls until the supplier gives a non-null value, for at most ten seconds. */
	static <T> T waitFor(Callable<T> probe) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			T value = onEdt(probe);
			if (value != null)
				return value;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Waits until the event queue has handled everything posted so far. */
	static void settle() throws Exception {
		for (int i = 0; i < 3; i++) {
			onEdt(() -> null);
			Thread.sleep(30);
		}
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test((T) c))
				return (T) c;
			if (c instanceof JMenu) {
				for (Component item : ((JMenu) c).getMenuComponents())
					if (type.isInstance(item) && test.test((T) item))
						return (T) item;
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static <T extends Component> T find(Container root, Class<T> type) {
		return find(root, type, c -> true);
	}

	static AbstractButton button(Container root, String text) {
		AbstractButton b = find(root, AbstractButton.class, x -> text.equals(x.getText()));
		if (b == null)
			throw new AssertionError("no button " + text);
		return b;
	}

	/** Presses a button later on the event thread, so that a modal dialog it opens may block. */
	static void press(Container root, String text) {
		AbstractButton b = button(root, text);
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Chooses a menu item of the main window by its text. */
	static void menu(Main main, String text) {
		JMenuItem item = find(main.getJMenuBar(), JMenuItem.class, x -> text.equals(x.getText()));
		SwingUtilities.invokeLater(item::doClick);
	}

	/** Waits for a showing dialog of the given class. */
	static <T extends Window> T dialog(Class<T> type) throws Exception {
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			return null;
		});
	}

	/** Waits for a showing message or confirmation box and returns its dialog. */
	static JDialog optionPane() throws Exception {
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && find((JDialog) w, JOptionPane.class) != null)
					return (JDialog) w;
			return null;
		});
	}

	/** Waits for a file chooser, then approves the given file, or cancels when it is null. */
	static void choose(File file) throws Exception {
		JFileChooser chooser = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					JFileChooser c = find((JDialog) w, JFileChooser.class);
					if (c != null)
						return c;
				}
			return null;
		});
		onEdt(() -> {
			if (file == null) {
				chooser.cancelSelection();
			} else {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
			return null;
		});
	}

	/** Sends a mouse event straight to a component's listeners. */
	static void mouse(Component c, int id, int x, int y, int button) throws Exception {
		int mask = button == MouseEvent.BUTTON1 ? MouseEvent.BUTTON1_DOWN_MASK : MouseEvent.BUTTON3_DOWN_MASK;
		onEdt(() -> {
			c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED ? 0 : mask,
					x, y, 1, button == MouseEvent.BUTTON3 && id == MouseEvent.MOUSE_PRESSED, button));
			return null;
		});
	}

	/** Presses at one point, drags in steps to another and releases there. */
	static void drag(Component c, int x1, int y1, int x2, int y2, int button) throws Exception {
		mouse(c, MouseEvent.MOUSE_PRESSED, x1, y1, button);
		for (int i = 1; i <= 10; i++)
			mouse(c, MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, button);
		mouse(c, MouseEvent.MOUSE_RELEASED, x2, y2, button);
	}
}
