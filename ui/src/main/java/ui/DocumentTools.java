/*
 * Builds the per-document toolbar controls for a graph view and wires each one either to the view
 * or to its owning window. The constructor caches the view's X/Y range. When the view has a Z
 * axis, it also caches a Z range from Preferences. It then appends components in display order to
 * controls_, which setToolBar later copies into a toolbar. Checkboxes and radio buttons set or
 * clear GraphView mode bits, range fields push new bounds to the view, and Z fields and animation
 * buttons drive the window's animators. The two light color dialogs are static and shared by every
 * instance, and they read and write whichever document is current when they are used.
 */
package ui;

import graph3d.GraphView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeListener;

public class DocumentTools
{
    /**
     * Color model that stores nothing itself: each get or set goes straight to light n_ of the
     * current document's view, so one shared dialog follows whichever document is current at the
     * moment of the call.
     */
    private static class LightColorSelectionModel
        implements ColorSelectionModel
    {	
        private int n_;
        public LightColorSelectionModel(int n)
        { 
            n_ = n;
        }

        /**
         * Converts the view's float channels to 0–255 by scaling and truncating, so 0.5 becomes
         * 127 and 1.0 becomes 255. Color rejects channels outside 0–255, so the view's values must
         * lie within 0.0–1.0. With no current document it reports white.
         */
        public Color getSelectedColor()
        {
            if (DocumentWindow.getCurrentDocument() != null)
            {
                int r, g, b;
                r = (int) (255.0f * DocumentWindow.getCurrentDocument().getView().getLightRedValue(n_));
                g = (int) (255.0f * DocumentWindow.getCurrentDocument().getView().getLightGreenValue(n_));
                b = (int) (255.0f * DocumentWindow.getCurrentDocument().getView().getLightBlueValue(n_));
                
                return new Color(r, g, b);
            }
            else
                return Color.white;
        }
	    
        /**
         * Inverse of getSelectedColor: a channel of 128 becomes about 0.502. With no current
         * document the chosen color is dropped.
         */
        public void setSelectedColor(Color color)
        {
            if (DocumentWindow.getCurrentDocument() != null)
                DocumentWindow.getCurrentDocument().getView().setLightColor(n_, 
                                                                            color.getRed()/255.0f, 
                                                                            color.getGreen()/255.0f, 
                                                                            color.getBlue()/255.0f);
        }

        public void addChangeListener(ChangeListener l)
        { }

        public void removeChangeListener(ChangeListener l)
        { }

    } // class LightColorSelectionModel

    /**
     * One model per light index, 0 and 1; the index picks the light in getSelectedColor and
     * setSelectedColor.
     */
    private static ColorSelectionModel[] models_ = new ColorSelectionModel[] {new LightColorSelectionModel(0),
                                                                              new LightColorSelectionModel(1)};
    /**
     * Dialogs indexed by light number, created once for the class rather than per document, so
     * every DocumentTools instance shows and hides the same two dialogs.
     */
    private static JDialog[] choosers_ = new JDialog[2];

    /**
     * Runs when the class is first used, so App.getInstance() must already return the parent frame
     * at that point.
     */
    static
    {
        // each dialog's OK and Cancel both untick its light checkbox
        ActionListener light0Listener = new ActionListener() {

                public void actionPerformed(ActionEvent e)
                {
                    // The dialog hides itself on OK and Cancel; unticking here keeps the checkbox
                    // in step. If the box changes state, its item listener also calls
                    // hideColorChooser. A current document must exist when the button is pressed.
                    DocumentWindow.getCurrentDocument().getTools().setLightColorChooserSelected(0, false);
                }
            };

        ActionListener light1Listener = new ActionListener() {

                public void actionPerformed(ActionEvent e)
                {
                    DocumentWindow.getCurrentDocument().getTools().setLightColorChooserSelected(1, false);
                }
            };

        // false makes the dialog non-modal, so the graph stays usable while it is open; the same
        // listener handles both OK and Cancel.
        choosers_[0] =  JColorChooser.createDialog(App.getInstance(), 
                                                   ResourceManager.getDialogString("set-light0"),
                                                   false, 
                                                   new JColorChooser(models_[0]), 
                                                   light0Listener,
                                                   light0Listener);

        choosers_[1] =  JColorChooser.createDialog(App.getInstance(), 
                                                   ResourceManager.getDialogString("set-light1"),
                                                   false, 
                                                   new JColorChooser(models_[1]), 
                                                   light1Listener,
                                                   light1Listener);
    }

    private DocumentWindow   doc_;
    private GraphView        view_;

    /**
     * Cached range bounds. Each range field's listener pairs its new value with the other cached
     * bound. The X/Y pairs mirror what the view last accepted, while the Z pair is used only as
     * animation bounds.
     */
    private double           x0_,
        x1_,
        y0_,
        y1_,
        z0_,
        z1_;

    private DecimalField     x0_input_,
        x1_input_,
        y0_input_,
        y1_input_,
        z0_input_,
        z1_input_;

    /**
     * Components in the order they appear on the toolbar, filled by add(Component) during
     * construction.
     */
    private Vector           controls_;	

    /**
     * Checkboxes that open the light 0 and light 1 dialogs, indexed to match choosers_ and
     * models_.
     */
    private JCheckBox[]      light_cb_;

    public DocumentTools(DocumentWindow d)
    {
        super();

        doc_ = d;
        view_ = d.getView();
        controls_ = new Vector();
        light_cb_ = new JCheckBox[2];

        // These fields must be filled before addCommonControls, which seeds the X and Y input
        // fields from them.
        x0_ = view_.getRangeX0();
        x1_ = view_.getRangeX1();
        y0_ = view_.getRangeY0();
        y1_ = view_.getRangeY1();

        addCommonControls();

        // Z controls and animation buttons appear only for views with a Z axis; otherwise z0_ and
        // z1_ stay 0.0 and nothing reads them.
        if (view_.hasZ())
        {
            z0_ = Preferences.getInstance().getGraphRangeZ0();
            z1_ = Preferences.getInstance().getGraphRangeZ1();
            addZControls();
        }
    }

    /**
     * Appends the collected components in build order. A Swing component has one parent, so adding
     * them to a second toolbar moves them off the first.
     */
    public void setToolBar(JToolBar bar)
    {
        for (Enumeration e = controls_.elements(); e.hasMoreElements();)
            bar.add((Component)e.nextElement());
    }

    /**
     * Builds the groups in order, with a separator between each: print with the axes and contours
     * toggles, lighting with the two light-dialog toggles, draw style, then the X and Y range
     * fields.
     */
    private void addCommonControls()
    {
        Container p = new JPanel();
        {  // print
            JButton b = new JButton();
            ResourceManager.setIconForButton("printer", b);
            b.setToolTipText(ResourceManager.getToolTip("print"));
            b.addActionListener(new ActionListener () {
                    public void actionPerformed(ActionEvent e)
                    {
                        doc_.print();
                    }
                });
            p.add(b);
        }
        { // toggle axes
            JCheckBox cb = new JCheckBox();
            ResourceManager.setIconForButton("axes", cb);
            cb.setToolTipText(ResourceManager.getToolTip("draw-axes"));
            // Starts from the view's current AXES bit; the listener then sets or clears that one
            // bit on each toggle.
            cb.setSelected(view_.mode(GraphView.AXES) != 0);
            cb.addItemListener(new ItemListener ()
                {
                    public void itemStateChanged(ItemEvent e)
                    {
                        if (e.getStateChange() == ItemEvent.SELECTED)
                            view_.setMode(GraphView.AXES);
                        else
                            view_.unsetMode(GraphView.AXES);
                    }
                });
            p.add(cb);
        }
        { // toggle contours
            JCheckBox cb = new JCheckBox();
            ResourceManager.setIconForButton("contours", cb);
            cb.setToolTipText(ResourceManager.getToolTip("use-contours"));
            cb.setSelected(view_.mode(GraphView.CONTOURS) != 0);
            cb.addItemListener(new ItemListener () {
                    public void itemStateChanged(ItemEvent e)
                    {
                        if (e.getStateChange() == ItemEvent.SELECTED)
                            view_.setMode(GraphView.CONTOURS);
                        else
                            view_.unsetMode(GraphView.CONTOURS);
                    }
                });
            p.add(cb);
        }
        // This add is the class's own method, so the panel is queued in controls_ rather than
        // placed in a container.
        add(p);

        add(new JSeparator());

        { // toggle lighting + light color choosers
            p = new JPanel();
            {
                JCheckBox cb = new JCheckBox();
                ResourceManager.setIconForButton("lighting", cb);
                cb.setToolTipText(ResourceManager.getToolTip("use-lighting"));
                cb.setSelected(view_.mode(GraphView.LIGHTS) != 0);
                cb.addItemListener(new ItemListener () {
                        public void itemStateChanged(ItemEvent e)
                        {
                            if (e.getStateChange() == ItemEvent.SELECTED)
                                view_.setMode(GraphView.LIGHTS);
                            else
                                view_.unsetMode(GraphView.LIGHTS);
                        }
                    });
                p.add(cb);
            }
            {
                light_cb_[0] = new JCheckBox();
                ResourceManager.setIconForButton("light0", light_cb_[0]);
                light_cb_[0].setToolTipText(ResourceManager.getToolTip("edit-light0"));
                // Mirrors the shared dialog's visibility, so a new document's box starts ticked if
                // that dialog is already open.
                light_cb_[0].setSelected(showingColorChooser(0));
                light_cb_[0].addItemListener(new ItemListener () {
                        public void itemStateChanged(ItemEvent e)
                        {
                            if (e.getStateChange() == ItemEvent.SELECTED)
                                showColorChooser(0);
                            else
                                hideColorChooser(0);
                        }
                    });
                p.add(light_cb_[0]);
            }
            {
                light_cb_[1] = new JCheckBox();
                ResourceManager.setIconForButton("light1", light_cb_[1]);
                light_cb_[1].setToolTipText(ResourceManager.getToolTip("edit-light1"));
                light_cb_[1].setSelected(showingColorChooser(1));
                light_cb_[1].addItemListener(new ItemListener () {
                        public void itemStateChanged(ItemEvent e)
                        {
                            if (e.getStateChange() == ItemEvent.SELECTED)
                                showColorChooser(1);
                            else
                                hideColorChooser(1);
                        }
                    });
                p.add(light_cb_[1]);
            }
            add(p);
        }

        add(new JSeparator());

        { // point | line | smooth
            p = new JPanel();
            // The group makes the three buttons exclusive on screen; the listeners below decide
            // which mode bits change.
            ButtonGroup group = new ButtonGroup();

            { // points
                JRadioButton b = new JRadioButton();
                ResourceManager.setIconForButton("points", b);
                b.setToolTipText(ResourceManager.getToolTip("draw-points"));
                b.setSelected(view_.mode(GraphView.POINTS) != 0);
                b.addActionListener(new ActionListener ()
                    {
                        public void actionPerformed(ActionEvent e)
                        { 
                            // Points clears both LINES and SMOOTH, so only POINTS remains among
                            // the three.
                            view_.setMode(GraphView.POINTS);
                            view_.unsetMode(GraphView.LINES);
                            view_.unsetMode(GraphView.SMOOTH);
                        }
                    });
                p.add(b);
                group.add(b);
            }
            { // lines
                JRadioButton b = new JRadioButton();
                ResourceManager.setIconForButton("lines", b);
                b.setToolTipText(ResourceManager.getToolTip("draw-lines"));
                b.setSelected(view_.mode(GraphView.LINES) != 0);
                b.addActionListener(new ActionListener ()
                    {
                        public void actionPerformed(ActionEvent e)
                        { 
                            // Lines sets LINES and clears SMOOTH but leaves the POINTS bit as it
                            // was.
                            view_.setMode(GraphView.LINES);
                            view_.unsetMode(GraphView.SMOOTH);
                        }
                    });
                p.add(b);
                group.add(b);
            }
            { // smooth
                JRadioButton b = new JRadioButton();
                ResourceManager.setIconForButton("smooth", b);
                b.setToolTipText(ResourceManager.getToolTip("draw-smooth"));
                b.setSelected(view_.mode(GraphView.SMOOTH) != 0);
                b.addActionListener(new ActionListener ()
                    {
                        public void actionPerformed(ActionEvent e)
                        { 
                            // Smooth only sets SMOOTH; POINTS and LINES keep their current state.
                            view_.setMode(GraphView.SMOOTH);
                        }
                    });
                p.add(b);
                group.add(b);
            }
            add(p);
        }

        add(new JSeparator());

        { // range controls
            add(new JLabel("X:"));

            p = new JPanel();
            x0_input_ = new DecimalField(x0_, 10);
            x0_input_.addActionListener(new ActionListener () {
                    public void actionPerformed(ActionEvent e)
                    {
                        double v = x0_input_.getValue();
                        try
                        {
                            // The view checks the pair and throws IllegalArgumentException if it
                            // rejects it. x0_ changes only after the call returns, so a rejected
                            // value leaves both x0_ and the view as they were, while the field
                            // keeps the typed text.
                            view_.setRangeX(v, x1_);
                            x0_ = v;
                        }
                        catch (IllegalArgumentException ex)
                        {
                            JOptionPane.showMessageDialog(null, "x0 > x1", 
                                                          ResourceManager.getErrorMessage("invalid-range"), 
                                                          JOptionPane.ERROR_MESSAGE);
                        }
                    }
                });
            p.add(x0_input_);
            add(p);

            add(new JLabel("-"));

            p = new JPanel();
            x1_input_ = new DecimalField(x1_, 10);
            x1_input_.addActionListener(new ActionListener () {
                    public void actionPerformed(ActionEvent e)
                    {
                        double v = x1_input_.getValue();
                        try
                        {
                            // Same pattern for the upper bound: the new value is paired with the
                            // cached x0_ and stored only if the view accepts it.
                            view_.setRangeX(x0_, v);
                            x1_ = v;
                        }
                        catch (IllegalArgumentException ex)
                        {
                            JOptionPane.showMessageDialog(null, "x1 < x0", 
                                                          ResourceManager.getErrorMessage("invalid-range"), 
                                                          JOptionPane.ERROR_MESSAGE);
                        }
                    }
                });
            p.add(x1_input_);
            add(p);

            add(new JLabel("Y:"));

            p = new JPanel();
            y0_input_ = new DecimalField(y0_, 10);
            y0_input_.addActionListener(new ActionListener () {
                    public void actionPerformed(ActionEvent e)
                    {
                        double v = y0_input_.getValue();
                        try
                        {
                            // Y bounds follow the X pattern, pairing the new lower bound with the
                            // cached y1_.
                            view_.setRangeY(v, y1_);
                            y0_ = v;
                        }
                        catch (IllegalArgumentException ex)
                        {
                            JOptionPane.showMessageDialog(null, "y0 > y1", 
                                                          ResourceManager.getErrorMessage("invalid-range"), 
                                                          JOptionPane.ERROR_MESSAGE);
                        }
                    }
                });
            p.add(y0_input_);
            add(p);

            add(new JLabel("-"));

            p = new JPanel();
            y1_input_ = new DecimalField(y1_, 10);
            y1_input_.addActionListener(new ActionListener () {
                    public void actionPerformed(ActionEvent e)
                    {
                        double v = y1_input_.getValue();
                        try
                        {
                            // Upper Y bound, paired with the cached y0_ and stored only on
                            // success.
                            view_.setRangeY(y0_, v);
                            y1_ = v;
                        }
                        catch (IllegalArgumentException ex)
                        {
                            JOptionPane.showMessageDialog(null, "y1 < y0", 
                                                          ResourceManager.getErrorMessage("invalid-range"), 
                                                          JOptionPane.ERROR_MESSAGE);
                        }
                    }
                });
            p.add(y1_input_);
            add(p);

            // Queued as the last of the common controls, after the Y range.
            add(Box.createVerticalGlue());
        }
    }

    /**
     * Z bounds are checked here and never sent to the view; they are read only when an animation
     * button is pressed.
     */
    private void addZControls()
    {
        add(new JSeparator());
        add(new JLabel("Z:"));

        Container p = new JPanel();
        z0_input_ = new DecimalField(z0_, 10);
        z0_input_.addActionListener(new ActionListener () {
                public void actionPerformed(ActionEvent e)
                {
                    double v = z0_input_.getValue();
                    // Strict test: an equal value is rejected. For example, with z1_ = 2, entering
                    // 2 shows the error and 1.9 is stored.
                    if (v < z1_)
                        z0_ = v;
                    else 
                        JOptionPane.showMessageDialog(null, "z0 > z1", 
                                                      ResourceManager.getErrorMessage("invalid-range"), 
                                                      JOptionPane.ERROR_MESSAGE);
                }
            });
        p.add(z0_input_);
        add(p);

        add(new JLabel("-"));

        p = new JPanel();
        z1_input_ = new DecimalField(z1_, 10);
        z1_input_.addActionListener(new ActionListener () {
                public void actionPerformed(ActionEvent e)
                {
                    double v = z1_input_.getValue();
                    // Mirror check for the upper bound: with z0_ = 1, entering 1 is rejected and
                    // 1.1 is stored.
                    if (v > z0_)
                        z1_ = v;
                    else 
                        JOptionPane.showMessageDialog(null, "z1 < z0", 
                                                      ResourceManager.getErrorMessage("invalid-range"), 
                                                      JOptionPane.ERROR_MESSAGE);
                }
            });
        p.add(z1_input_);
        add(p);

        add(new JSeparator());

        { // animation
            Container anim = new JPanel();
            ButtonGroup group = new ButtonGroup();
            {
                JRadioButton b = new JRadioButton();
                ResourceManager.setIconForButton("none", b);
                b.setToolTipText(ResourceManager.getToolTip("animate-none"));
                // Starts selected because a new window has no animator until loop or swing is
                // pressed.
                b.setSelected(true);
                b.addActionListener(new ActionListener () {
                        public void actionPerformed(ActionEvent e)
                        {
                            doc_.stopAnimation();
                        }
                    });
                anim.add(b);
                group.add(b);
            }
            {
                JRadioButton b = new JRadioButton();
                ResourceManager.setIconForButton("loop", b);
                b.setToolTipText(ResourceManager.getToolTip("animate-loop"));
                b.addActionListener(new ActionListener () {
                        public void actionPerformed(ActionEvent e)
                        {
                            // Reads z0_ and z1_ at click time and uses a hundredth of the span as
                            // the step, so z0_ = 0 and z1_ = 10 give 0.1 per frame. Later edits to
                            // the Z fields take effect only on the next click.
                            doc_.loopAnimate(z0_, z1_, (z1_-z0_)/100.0);
                        }
                    });
                anim.add(b);
                group.add(b);
            }
            {
                JRadioButton b = new JRadioButton();
                ResourceManager.setIconForButton("swing", b);
                b.setToolTipText(ResourceManager.getToolTip("animate-swing"));
                b.addActionListener(new ActionListener () {
                        public void actionPerformed(ActionEvent e)
                        {
                            // Same bounds and step as loop; the window's swing animator reverses
                            // direction at either end instead of jumping back.
                            doc_.swingAnimate(z0_, z1_, (z1_-z0_)/100.0);
                        }
                    });
                anim.add(b);
                group.add(b);
            }
            add(anim);
        }
    }

    /**
     * Queues the component for setToolBar; nothing is added to a container, and order of calls
     * sets toolbar order.
     */
    private void add(Component c)
    {
        controls_.addElement(c);
    }

    /**
     * i is 0 or 1. A change of state fires the checkbox's item listener, which shows or hides the
     * matching dialog.
     */
    public void setLightColorChooserSelected(int i, boolean b)
    {
        light_cb_[i].setSelected(b);
    }

    public void showColorChooser(int i)
    {
        // Shows the dialog shared by all documents; its model reads whichever document is current.
        choosers_[i].show();
    }

    public void hideColorChooser(int i)
    {
        choosers_[i].hide();
    }

    public boolean showingColorChooser(int i)
    {
        // Reports the shared dialog's visibility, not anything specific to this document.
        return choosers_[i].isVisible();
    }

} // class DocumentTools
