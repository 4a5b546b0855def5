/*
 * Builds the main window: a desktop pane for plot windows, a horizontal application toolbar, a
 * vertical toolbar for the active document, and a menu bar whose items repeat the toolbar actions.
 * Definitions arrive as a string (newCB), a chosen file, or command-line paths. All of them go
 * through parseDefinitions, which parses, type-checks, optionally optimizes and emits code into
 * the shared CodeGenerator, then refreshes the function list dialog. Plotting a function opens a
 * DocumentWindow on the desktop. The parser and checker are instance state and are replaced
 * together on reset.
 */
package ui;

import graph3d.CodeGenerator;
import graph3d.Function;
import graph3d.TypeMismatchException;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import mathc.Lexer;
import mathc.ParserContext;
import mathc.TypeChecker;

/**
 * Application's main frame class.
 */
public class App extends JFrame {
    /**
     * Created eagerly when the class loads, so getInstance never returns null; main and the
     * open-file listeners reach the frame through it.
     */
    private static App instance_= new App();
    private ParserContext parser_;
    private TypeChecker checker_;
    private JToolBar doctools_;
    private JToolBar apptools_;
    private JDesktopPane desktop_;
    private JFileChooser chooser_;

    static public App getInstance() {
	return instance_;
    }

    /**
     * Creates a new App object.
     */
    public App() {
	super("JGraph");
	Dimension ss= Toolkit.getDefaultToolkit().getScreenSize();
	// The window is capped at 800x600 and centred: on a 1024x768 screen it is 800x600 at (112,
	// 84), while a smaller screen is filled from (0, 0).
	int w= ss.width > 800? 800 : ss.width;
	int h= ss.height > 600? 600 : ss.height;
	setBounds((ss.width - w) / 2, (ss.height - h) / 2, w, h);
	// Closing the window exits at once, without the confirmation or the preferences save done by
	// exitCB.
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		System.exit(0);
	    }
	});
	getContentPane().setLayout(new BorderLayout());
	desktop_= new JDesktopPane();
	apptools_= createAppTools();
	doctools_= new JToolBar(SwingConstants.VERTICAL);
	getContentPane().add(apptools_, BorderLayout.NORTH);
	getContentPane().add(doctools_, BorderLayout.WEST);
	getContentPane().add(desktop_, BorderLayout.CENTER);
	setJMenuBar(createMenuBar());
	// Outline drag mode moves only a frame outline while an internal frame is dragged, and
	// repaints its contents once on release.
	desktop_.putClientProperty("JDesktopPane.dragMode", "outline");
	chooser_= new JFileChooser();
	parser_= new ParserContext();
	// The checker is bound to this parser instance, so the two must always be replaced as a pair,
	// as resetCB does.
	checker_= new TypeChecker(parser_);
    }

    protected JToolBar createAppTools() {
	JToolBar tb= new JToolBar(SwingConstants.HORIZONTAL);
	Container bbox= new JPanel();
	// A left-aligned FlowLayout keeps the buttons at their preferred size in a row.
	bbox.setLayout(new FlowLayout(FlowLayout.LEFT));
	JButton but;
	but= new JButton();
	ResourceManager.setIconForButton("new", but);
	but.setToolTipText(ResourceManager.getToolTip("define-function"));
	but.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		InputDialog.showDialog();
	    }
	});
	bbox.add(but);
	but= new JButton();
	ResourceManager.setIconForButton("open", but);
	but.setToolTipText(ResourceManager.getToolTip("open"));
	but.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// The chosen file is parsed only when the dialog is approved; cancelling does nothing.
		if (chooser_.showOpenDialog(App.getInstance()) ==
			JFileChooser.APPROVE_OPTION)
		    openFileCB(chooser_.getSelectedFile());
	    }
	});
	bbox.add(but);
	but= new JButton();
	ResourceManager.setIconForButton("plot", but);
	but.setToolTipText(ResourceManager.getToolTip("plot-function"));
	but.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		ListDialog.showDialog();
	    }
	});
	bbox.add(but);
	but= new JButton();
	ResourceManager.setIconForButton("reset", but);
	but.setToolTipText(ResourceManager.getToolTip("reset"));
	but.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		resetCB();
	    }
	});
	bbox.add(but);
	but= new JButton();
	ResourceManager.setIconForButton("preferences", but);
	but.setToolTipText(ResourceManager.getToolTip("edit-preferences"));
	but.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		PreferencesDialog.showDialog();
	    }
	});
	bbox.add(but);
	tb.add(bbox);
	return tb;
    }

    protected JMenuBar createMenuBar() {
	// This is a global Swing setting: every popup created afterwards, including these menus, is
	// drawn in its own heavyweight window rather than inside the frame.
	JPopupMenu.setDefaultLightWeightPopupEnabled(false);
	JMenuBar mb= new JMenuBar();
	JMenu menu;
	JMenuItem item;
	menu= new JMenu(ResourceManager.getMenuTitle("file"));
	menu.setMnemonic(KeyEvent.VK_F);
	item= new JMenuItem(ResourceManager.getMenuTitle("new"));
	item.setMnemonic(KeyEvent.VK_N);
	item.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		InputDialog.showDialog();
	    }
	});
	menu.add(item);
	item= new JMenuItem(ResourceManager.getMenuTitle("open"));
	item.setMnemonic(KeyEvent.VK_O);
	item.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (chooser_.showOpenDialog(App.getInstance()) ==
			JFileChooser.APPROVE_OPTION)
		    openFileCB(chooser_.getSelectedFile());
	    }
	});
	menu.add(item);
	item= new JMenuItem(ResourceManager.getMenuTitle("plot"));
	item.setMnemonic(KeyEvent.VK_P);
	item.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		ListDialog.showDialog();
	    }
	});
	menu.add(item);
	item= new JMenuItem(ResourceManager.getMenuTitle("reset"));
	item.setMnemonic(KeyEvent.VK_R);
	item.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		resetCB();
	    }
	});
	menu.add(item);
	menu.add(new JSeparator());
	item= new JMenuItem(ResourceManager.getMenuTitle("exit"));
	item.setMnemonic(KeyEvent.VK_X);
	item.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		exitCB();
	    }
	});
	menu.add(item);
	mb.add(menu);
	menu= new JMenu(ResourceManager.getMenuTitle("edit"));
	menu.setMnemonic(KeyEvent.VK_E);
	item= new JMenuItem(ResourceManager.getMenuTitle("preferences"));
	item.setMnemonic(KeyEvent.VK_P);
	item.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		PreferencesDialog.showDialog();
	    }
	});
	menu.add(item);
	mb.add(menu);
	menu= new JMenu(ResourceManager.getMenuTitle("help"));
	menu.setMnemonic(KeyEvent.VK_H);
	item= new JMenuItem(ResourceManager.getMenuTitle("about"));
	item.setMnemonic(KeyEvent.VK_A);
	item.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		Info.showAboutDialog();
	    }
	});
	menu.add(item);
	mb.add(menu);
	return mb;
    }

    private void updateListDialog() {
	// Passes an array snapshot of the functions the code generator currently holds.
	ListDialog.updateDialog(CodeGenerator.getInstance().getFunctions().
	    toArray());
    }

    /**
     * If any step throws, the later steps are skipped, so nothing is emitted and the list dialog
     * is not refreshed. Each known error type gets its own dialog title. The reader is closed
     * whatever happens.
     */
    private void parseDefinitions(Reader reader) {
	try {
	    parser_.setReader(reader);
	    parser_.parse();
	    checker_.check();
	    // Optimization runs only when the preference is set, and only after check has passed.
	    if (Preferences.getInstance().getMathcOptimize())
		checker_.optimize();
	    // Flush is reached only after a successful check, so a failing definition leaves the
	    // generator's current contents untouched.
	    CodeGenerator.getInstance().flush();
	    checker_.emitCode(CodeGenerator.getInstance());
	    updateListDialog();
	} catch (Lexer.Exception e) {
	    JOptionPane.showMessageDialog(this, e.getMessage(),
		ResourceManager.getErrorMessage("syntax-error"),
		JOptionPane.ERROR_MESSAGE);
	} catch (ParserContext.Exception e) {
	    JOptionPane.showMessageDialog(this, e.getMessage(),
		ResourceManager.getErrorMessage("syntax-error"),
		JOptionPane.ERROR_MESSAGE);
	} catch (TypeChecker.CheckErrors e) {
	    JOptionPane.showMessageDialog(this, e.getMessage(),
		ResourceManager.getErrorMessage("typecheck"),
		JOptionPane.ERROR_MESSAGE);
	} catch (CodeGenerator.DataSizeExceededException e) {
	    JOptionPane.showMessageDialog(this, e.getMessage(),
		ResourceManager.getErrorMessage("dbuffer"),
		JOptionPane.ERROR_MESSAGE);
	} catch (Exception e) {
	    JOptionPane.showMessageDialog(this, e.getMessage(),
		ResourceManager.getErrorMessage("error"),
		JOptionPane.ERROR_MESSAGE);
	    // Only the catch-all prints a stack trace; the expected error kinds are reported by dialog
	    // alone.
	    e.printStackTrace();
	} finally {
	    // Closing here covers both the StringReader and the FileReader callers; a failure to close
	    // is ignored.
	    try { reader.close(); } catch (IOException e) {}
	}
    }

    public void newCB(String funcdef) {
	// Definition text typed by the user takes the same path as a file, wrapped in a StringReader.
	parseDefinitions(new StringReader(funcdef));
    }

    protected void openFileCB(File file) {
	try {
	    // Only a failure to open the file is handled here; errors while parsing are reported
	    // inside parseDefinitions.
	    parseDefinitions(new FileReader(file));
	} catch (FileNotFoundException e) {
	    JOptionPane.showMessageDialog(this, e.getMessage(),
		ResourceManager.getErrorMessage("file-not-found"),
		JOptionPane.ERROR_MESSAGE);
	}
    }

    public void plotCB(Function function) {
	createDocument(function);
    }

    public void resetCB() {
	// Nothing changes unless the user answers Yes.
	if (JOptionPane.showConfirmDialog(this, ResourceManager.
		getDialogString("reset-jgraph"),
		ResourceManager.getDialogString("confirm"),
		JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
		null) == JOptionPane.YES_OPTION) {
	    JInternalFrame frames[]= desktop_.getAllFrames();
	    for (int i= 0; i < frames.length; ++i)
		frames[i].dispose();
	    CodeGenerator.getInstance().flush();
            // Later parsing then starts from new parser and checker objects rather than the ones
            // that read earlier input.
            parser_= new ParserContext();
            checker_= new TypeChecker(parser_);
	    updateListDialog();
	}
    }

    protected void exitCB() {
	if (JOptionPane.showConfirmDialog(this, ResourceManager.
		getDialogString("exit-jgraph"),
		ResourceManager.getDialogString("confirm"),
		JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
		null) == JOptionPane.YES_OPTION) {
	    // Preferences are saved only when exit is confirmed through this path.
	    Preferences.getInstance().save();
	    System.exit(0);
	}
    }

    /**
     * If the DocumentWindow constructor throws, the window is never added and only the error
     * dialog appears. If setSelected is vetoed, the exception is ignored and the window stays open
     * but unselected.
     */
    protected void createDocument(Function function) {
	try {
	    DocumentWindow dw= new DocumentWindow(function);
	    dw.setVisible(true);
	    desktop_.add(dw);
	    dw.setSelected(true);
	} catch (IllegalArgumentException e) {
	    JOptionPane.showMessageDialog(this, function.toString(),
		ResourceManager.getErrorMessage("invalid-range"),
		JOptionPane.ERROR_MESSAGE);
	} catch (graph3d.RuntimeException e) {
	    // Only the graph runtime error adds its message to the function text; the other two cases
	    // show just the function.
	    JOptionPane.showMessageDialog(this, function.toString() + ": " +
		    e.getMessage(),
		ResourceManager.getErrorMessage("graph-runtime"),
		JOptionPane.ERROR_MESSAGE);
	} catch (TypeMismatchException e) {
	    JOptionPane.showMessageDialog(this, function.toString(),
		ResourceManager.getErrorMessage("function-not-plottable"),
		JOptionPane.ERROR_MESSAGE);
	} catch (PropertyVetoException e) {
	}
    }

    public static void main(String[] args) {
	// The frame is shown before any arguments are parsed, so error dialogs have a visible parent.
	Info.showStartupLogo(5);
	App.getInstance().setVisible(true);
	// Each argument is read as a file in order; a missing file is reported and the loop goes on
	// with the next one.
	for (int i= 0; i < args.length; ++i)
	try {
		App.getInstance().
		    parseDefinitions(new FileReader(args[i]));
	} catch (FileNotFoundException e) {
	    JOptionPane.showMessageDialog(App.getInstance(), e.getMessage(),
		ResourceManager.getErrorMessage("file-not-found"),
		JOptionPane.ERROR_MESSAGE);
	}
    }

    public void setTools(DocumentTools tools) {
	// Clears the previous document's tools first, so a null argument leaves the toolbar empty.
	doctools_.removeAll();
	if (tools != null)
	    tools.setToolBar(doctools_);
	doctools_.repaint();
    }
}
