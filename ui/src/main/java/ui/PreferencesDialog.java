/*
 * Provides one shared, non-modal window where the user edits graph display flags, draw mode, light
 * and background colors, graph axis ranges and a mathc optimize flag. The static initializer
 * builds the single instance, and its constructor calls the three tab builders. Each builder reads
 * current values from Preferences into Swing components held in fields. Edits stay only in those
 * components, with chosen colors kept as button backgrounds, until the apply button copies every
 * field back into Preferences; the close button just hides the window. Because Preferences is read
 * only at construction, reopening the dialog shows the last component state rather than reloading
 * stored values.
 */
package ui;

import graph3d.GraphView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class PreferencesDialog extends JDialog
{
	/**
	 * The Preferences Dialog is set up as a singleton.
	 * Also, note that it's created and stored in a static initializer.  The
	 * singleton instance just hangs around for the lifetime of the program
	 * and is never destroyed.
	 */
	private static PreferencesDialog dialog_;
	static {
		// Runs when the class is first loaded, so App.getInstance() must already be usable then;
		// getFrameForComponent goes from it to the enclosing Frame, which becomes the dialog's
		// owner.
		Frame app =
			JOptionPane.getFrameForComponent(App.getInstance());
		// The color listeners built inside the constructor use dialog_, which is set only after
		// the constructor returns; they read it when clicked, by which time it holds this
		// instance.
		dialog_ =
			new PreferencesDialog(
				app,
				ResourceManager.getDialogString("preferences"),
				ResourceManager.getDialogString("available-options"));
	}
	
	/* mathc settings tab */
	private JCheckBox mathc_optimize_;
	/**
	 * Builds the mathc tab with one check box preset from the stored optimize flag; the apply
	 * listener reads mathc_optimize_, so this must have run before any apply click.
	 */
	private JPanel createMathcSettingsTab()
	{
		mathc_optimize_ = new JCheckBox(
			ResourceManager.getLabelString("optimize"));
		mathc_optimize_.setSelected(
			Preferences.getInstance().getMathcOptimize());
		
		JPanel tab = new JPanel();
		tab.add(mathc_optimize_);
		return tab;
	}
	
	/* graph settings tab */
	private JCheckBox graph_axes_;
	private JCheckBox graph_contours_;
	private JCheckBox graph_lighting_;
	private JCheckBox graph_dlists_;
	private JCheckBox graph_points_;
	private JCheckBox graph_lines_;
	private JCheckBox graph_smooth_;
	private JButton graph_light0_color_;
	private JButton graph_light1_color_;
	private JButton graph_bg_color_;
	
	private JPanel createGraphSettingsTab()
	{
		/* create the components */
		graph_axes_ = new JCheckBox(
			ResourceManager.getLabelString("axes"));
		graph_contours_ = new JCheckBox(
			ResourceManager.getLabelString("contours"));
		graph_lighting_ = new JCheckBox(
			ResourceManager.getLabelString("lighting"));
		graph_dlists_ = new JCheckBox(
			ResourceManager.getLabelString("dlists"));
		graph_points_ = new JCheckBox(
			ResourceManager.getLabelString("points"));
		graph_lines_ = new JCheckBox(
			ResourceManager.getLabelString("lines"));
		graph_smooth_ = new JCheckBox(
			ResourceManager.getLabelString("smooth"));
		
		// Grouping makes the three draw-mode boxes mutually exclusive. Each setSelected(true)
		// below deselects the earlier member, so if the stored bits hold more than one mode the
		// last one wins: LINES and SMOOTH both set leaves only smooth checked. With no mode bit
		// set, none is checked.
		ButtonGroup group = new ButtonGroup();
		group.add(graph_points_);
		group.add(graph_lines_);
		group.add(graph_smooth_);
		
		// These buttons show their color as background, and that background is the only place an
		// edited color is kept until apply reads it back.
		graph_light0_color_ = new JButton(
			ResourceManager.getLabelString("light0"));
		graph_light1_color_ = new JButton(
			ResourceManager.getLabelString("light1"));
		graph_bg_color_ = new JButton(
			ResourceManager.getLabelString("background"));
		
		/* set their tooltips */
		graph_axes_.setToolTipText(
			ResourceManager.getToolTip("draw-axes"));
		graph_contours_.setToolTipText(
			ResourceManager.getToolTip("use-contours"));
		graph_lighting_.setToolTipText(
			ResourceManager.getToolTip("use-lighting"));
		graph_dlists_.setToolTipText(
			ResourceManager.getToolTip("use-dlists"));
		graph_points_.setToolTipText(
			ResourceManager.getToolTip("draw-points"));
		graph_lines_.setToolTipText(
			ResourceManager.getToolTip("draw-lines"));
		graph_smooth_.setToolTipText(
			ResourceManager.getToolTip("draw-smooth"));
		
		graph_light0_color_.setToolTipText(
			ResourceManager.getToolTip("edit-light0"));
		graph_light1_color_.setToolTipText(
			ResourceManager.getToolTip("edit-light1"));
		graph_bg_color_.setToolTipText(
			ResourceManager.getToolTip("edit-background"));
		
		/* set their initial state from the graph mode bits */
		graph_axes_.setSelected(
			(Preferences.getInstance().getGraphModeBits() &
			 GraphView.AXES)!=0);
		// Each flag box is checked when its bit is nonzero in the stored mode bits; for example,
		// bits equal to AXES | LIGHTS check only the axes and lighting boxes.
		graph_contours_.setSelected(
			(Preferences.getInstance().getGraphModeBits() &
			 GraphView.CONTOURS)!=0);
		graph_lighting_.setSelected(
			(Preferences.getInstance().getGraphModeBits() &
			 GraphView.LIGHTS)!=0);
		graph_dlists_.setSelected(
			(Preferences.getInstance().getGraphModeBits() &
			 GraphView.DLISTS)!=0);
		
		graph_points_.setSelected(
			(Preferences.getInstance().getGraphModeBits() &
		 	 GraphView.POINTS)!=0);
		graph_lines_.setSelected(
			(Preferences.getInstance().getGraphModeBits() &
			 GraphView.LINES)!=0);
		graph_smooth_.setSelected(
			(Preferences.getInstance().getGraphModeBits() &
			 GraphView.SMOOTH)!=0);
		
		graph_light0_color_.setBackground(
			Preferences.getInstance().getGraphLightColor(0));
		graph_light1_color_.setBackground(
			Preferences.getInstance().getGraphLightColor(1));
		graph_bg_color_.setBackground(
			Preferences.getInstance().getGraphBackgroundColor());
			
		/* set up their action listeners */
		graph_light0_color_.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// showDialog blocks until the chooser closes and returns null on cancel, so
					// the null check keeps the old color; the current background is offered as the
					// starting color.
					Color newcolor =
						JColorChooser.showDialog(
							dialog_,
							ResourceManager.getDialogString("set-light0"),
							graph_light0_color_.getBackground());
					if (newcolor != null)
						graph_light0_color_.setBackground(newcolor);
				}
			}
		);
		graph_light1_color_.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Color newcolor =
						JColorChooser.showDialog(
							dialog_,
							ResourceManager.getDialogString("set-light1"),
							graph_light1_color_.getBackground());
					if (newcolor != null)
						graph_light1_color_.setBackground(newcolor);
				}
			}
		);
		graph_bg_color_.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Color newcolor =
						JColorChooser.showDialog(
							dialog_,
							ResourceManager.getDialogString("set-bg"),
							graph_bg_color_.getBackground());
					if (newcolor != null)
						graph_bg_color_.setBackground(newcolor);
				}
			}
		);
		
		/* now lay everything out nicely! */
		JPanel tab = new JPanel();
		JPanel flags_panel = new JPanel();
		// With rows fixed at 3, GridLayout sets columns to (4 + 3 - 1) / 3 = 2, so the four flag
		// boxes fill the first two rows two per row.
		flags_panel.setLayout(new GridLayout(3, 1));
		flags_panel.add(graph_axes_);
		flags_panel.add(graph_contours_);
		flags_panel.add(graph_lighting_);
		flags_panel.add(graph_dlists_);
		
		JPanel mode_panel = new JPanel();
		mode_panel.setLayout(new GridLayout(3, 1));
		mode_panel.add(graph_points_);
		mode_panel.add(graph_lines_);
		mode_panel.add(graph_smooth_);
		
		JPanel color_panel = new JPanel();
		color_panel.setLayout(new GridLayout(3, 1));
		color_panel.add(graph_light0_color_);
		color_panel.add(graph_light1_color_);
		color_panel.add(graph_bg_color_);
		
		// The tab keeps JPanel's default FlowLayout, so the flag, mode and color groups sit side
		// by side.
		tab.add(flags_panel);
		tab.add(mode_panel);
		tab.add(color_panel);
		return tab;
	}
	
	/* graph ranges tab */
	private DecimalField graph_x0_;
	private DecimalField graph_x1_;
	private DecimalField graph_y0_;
	private DecimalField graph_y1_;
	private DecimalField graph_z0_;
	private DecimalField graph_z1_;
	/**
	 * Builds three rows, x, y and z, each holding the stored low bound, a dash label and the
	 * stored high bound in DecimalField inputs; apply sends each pair back in the same low, high
	 * order.
	 */
	private JPanel createGraphRangesTab()
	{
		graph_x0_ = new DecimalField(
			Preferences.getInstance().getGraphRangeX0(), 10);
		graph_x1_ = new DecimalField(
			Preferences.getInstance().getGraphRangeX1(), 10);
		graph_y0_ = new DecimalField(
			Preferences.getInstance().getGraphRangeY0(), 10);
		graph_y1_ = new DecimalField(
			Preferences.getInstance().getGraphRangeY1(), 10);
		graph_z0_ = new DecimalField(
			Preferences.getInstance().getGraphRangeZ0(), 10);
		graph_z1_ = new DecimalField(
			Preferences.getInstance().getGraphRangeZ1(), 10);
		
		JPanel xrow = new JPanel();
		xrow.add(graph_x0_);
		xrow.add(new JLabel("-"));
		xrow.add(graph_x1_);
		
		JPanel yrow = new JPanel();
		yrow.add(graph_y0_);
		yrow.add(new JLabel("-"));
		yrow.add(graph_y1_);
		
		JPanel zrow = new JPanel();
		zrow.add(graph_z0_);
		zrow.add(new JLabel("-"));
		zrow.add(graph_z1_);
		
		JPanel tab = new JPanel();
		tab.setLayout(new GridLayout(3, 1));
		tab.add(xrow);
		tab.add(yrow);
		tab.add(zrow);
		return tab;
	}
	
	/**
	 * showDialog
	 * Simply displays the PreferencesDialog by marking it visible.
	 */
	public static void showDialog()
	{
		// The dialog is non-modal, so this returns at once and the rest of the application stays
		// usable.
		dialog_.setVisible(true);
	}
	
	/**
	 * Constructor
	 */
	private PreferencesDialog(Frame f, String title, String subtitle)
	{
		super(f, title, false);
		
		/* Create and init our buttons */
		JButton closebutton = new JButton();
		// Both buttons carry only an icon looked up by name through ResourceManager, so their
		// tooltips are their only text.
		ResourceManager.setIconForButton("none", closebutton);
		closebutton.setToolTipText(
			ResourceManager.getToolTip("close"));
		
		JButton applybutton = new JButton();
		ResourceManager.setIconForButton("define", applybutton);
		applybutton.setToolTipText(
			ResourceManager.getToolTip("apply-settings"));
		
		closebutton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					// Closing only hides the window; unapplied edits stay in the components and
					// reappear the next time it is shown.
					dialog_.setVisible(false);
				}
			}
		);
		
		applybutton.addActionListener(
			new ActionListener() {
				// Rebuilds the mode bits from zero, so any bit not tied to one of the seven boxes
				// is cleared on apply; for example, axes and lines checked gives AXES | LINES.
				public void actionPerformed(ActionEvent e)
				{
					/* apply mathc settings */
					Preferences.getInstance().setMathcOptimize(
						mathc_optimize_.isSelected());
					
					/* apply graph settings */
					int mode_bits = 0;
					if (graph_axes_.isSelected())
						mode_bits |= GraphView.AXES;
					if (graph_contours_.isSelected())
						mode_bits |= GraphView.CONTOURS;
					if (graph_lighting_.isSelected())
						mode_bits |= GraphView.LIGHTS;
					if (graph_dlists_.isSelected())
						mode_bits |= GraphView.DLISTS;
					
					if (graph_points_.isSelected())
						mode_bits |= GraphView.POINTS;
					if (graph_lines_.isSelected())
						mode_bits |= GraphView.LINES;
					if (graph_smooth_.isSelected())
						mode_bits |= GraphView.SMOOTH;
					
					Preferences.getInstance().setGraphModeBits(mode_bits);
					Preferences.getInstance().setGraphLightColor(
						0, graph_light0_color_.getBackground());
					Preferences.getInstance().setGraphLightColor(
						1, graph_light1_color_.getBackground());
					Preferences.getInstance().setGraphBackgroundColor(
						graph_bg_color_.getBackground());
					
					/* apply graph ranges */
					Preferences.getInstance().setGraphRangeX(
						graph_x0_.getValue(), graph_x1_.getValue());
					Preferences.getInstance().setGraphRangeY(
						graph_y0_.getValue(), graph_y1_.getValue());
					Preferences.getInstance().setGraphRangeZ(
						graph_z0_.getValue(), graph_z1_.getValue());
				}
			}
		);
		
		// Making apply the root pane's default button lets the Enter key trigger it.
		this.getRootPane().setDefaultButton(applybutton);
		
		/* Set up the tabbed pane */
		JTabbedPane tabs = new JTabbedPane();
		// Tabs appear in this order: graph settings, graph ranges, mathc. Each builder runs here,
		// filling its fields before any listener can read them.
		tabs.addTab(
			ResourceManager.getTabString("graph-settings"),
			null,
			createGraphSettingsTab(),
			ResourceManager.getToolTip("edit-graph-settings")
		);
		tabs.addTab(
			ResourceManager.getTabString("graph-ranges"),
			null,
			createGraphRangesTab(),
			ResourceManager.getToolTip("edit-graph-ranges")
		);
		tabs.addTab(
			ResourceManager.getTabString("mathc-settings"),
			null,
			createMathcSettingsTab(),
			ResourceManager.getToolTip("edit-mathc-settings")
		);
		
		/* Set up the button panel */
		JPanel buttonpanel = new JPanel();
		buttonpanel.add(closebutton);
		buttonpanel.add(applybutton);
		
		/* Finally, create our content pane */
		Container content = getContentPane();
		content.add(tabs, BorderLayout.CENTER);
		content.add(buttonpanel, BorderLayout.SOUTH);
		// pack sizes the window to the preferred sizes of the tabs and the button panel.
		pack();
	}
}
