/*
 * Internal frame that shows one function's graph and owns its toolbar tools and an optional
 * background animator. The constructor builds the GraphView from Preferences, creates its
 * DocumentTools and becomes the current document. Frame events then move the static
 * current-document pointer and the application's active toolbar as frames gain or lose focus.
 * Animation runs on a low-priority thread that steps the view's Z value and queues repaints on the
 * event thread, and it stops when that thread is interrupted.
 */
package ui;

import graph3d.Function;
import graph3d.GraphView;
import graph3d.TypeMismatchException;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class DocumentWindow extends JInternalFrame
    implements InternalFrameListener 
{
    /**
     * Milliseconds each animator sleeps between frames; 250 gives about four frames a second.
     */
    public static final int DELAY = 250;

    /**
     * Sweeps z upward from z0_ by step_ and jumps back to z0_ once it passes z1_.
     */
    static class LoopAnimator extends Thread
    {
        final DocumentWindow document;
        double z0_;
        double z1_;
        double step_;

        public LoopAnimator(DocumentWindow d, double z0, double z1, double step)
        {
            super("Loop Animator");
            document = d;
            setPriority(Thread.MIN_PRIORITY);
            z0_ = z0;
            z1_ = z1;
            step_ = step;
        }

        public void run()
        {
            double z = z0_;
            while (true)
            {
                try
                {
                    // setZ runs on this animator thread; only the repaint is handed to the event
                    // thread.
                    document.view_.setZ(z);
                    EventQueue.invokeLater(new Runnable() {
                            public void run()
                            {
                                document.view_.paint(null);
                            }});
                    
                    z += step_;
                    // With z0_ = 0, z1_ = 1 and step_ = 0.25, the frames are 0, 0.25, 0.5, 0.75,
                    // 1, then 0 again.
                    if (z > z1_)
                        z = z0_;
                    // An interrupt sets a flag that makes this sleep throw, even if it arrived
                    // during setZ, so the thread ends at its next sleep.
                    Thread.sleep(DELAY);
                }
                catch (InterruptedException stopped)
                { 
                    return;
                }
            }
        }	
    }

    /**
     * Like LoopAnimator, but bounces between the bounds by flipping the sign of step_ rather than
     * wrapping.
     */
    static class SwingAnimator extends Thread
    {
        final DocumentWindow document;
        double z0_;
        double z1_;
        double step_;

        public SwingAnimator(DocumentWindow d, double z0, double z1, double step)
        {
            super("Swing Animator");
            document = d;
            setPriority(Thread.MIN_PRIORITY);
            z0_ = z0;
            z1_ = z1;
            step_ = step;
        }

        public void run()
        {
            double z = z0_;
            while (true)
            {
                try
                {
                    document.view_.setZ(z);
                    EventQueue.invokeLater(new Runnable() {
                            public void run()
                            {
                                document.view_.paint(null);
                            }
                        });

                    z += step_;
                    // The direction lives in step_ itself, so anything that later reads step_ sees
                    // the current sign.
                    if (z > z1_ || z < z0_)
                        step_ = -step_;
                    sleep(DELAY);
                }
                catch (InterruptedException stopped)
                { 
                    return;
                }
            }
        }	
    }

    /**
     * Counts frames ever opened, to cascade new windows; it is never decreased, so the third
     * window sits at (90, 90).
     */
    static int openFrameCount = 0;
    static final int xOffset = 30, yOffset = 30;
    /**
     * Read by the shared light dialogs and their listeners; null while no document frame is
     * active.
     */
    private static DocumentWindow currentDocument_;
        
    private DocumentTools    tools_;
    /**
     * Package-visible so the animator threads can reach the view directly.
     */
    GraphView           view_;
    /**
     * Current animator thread or null; kept while the frame is iconified so its bounds can be
     * reused.
     */
    private Thread           animator_;
	
    public DocumentWindow(Function function)
        throws IllegalArgumentException, 
        graph3d.RuntimeException,
        TypeMismatchException
    {
        super(function.toString(),
              true, //resizable
              true, //closable
              true, //maximizable
              true);//iconifiable
        getContentPane().setLayout(new BorderLayout());
        view_ = new GraphView(function, 
                                  Preferences.getInstance().getGraphRangeX0(),
                                  Preferences.getInstance().getGraphRangeX1(),
                                  Preferences.getInstance().getGraphRangeY0(),
                                  Preferences.getInstance().getGraphRangeY1(),
                                  Preferences.getInstance().getGraphModeBits());
        
        view_.initColors(Preferences.getInstance().getGraphLightColor(0),
                         Preferences.getInstance().getGraphLightColor(1),
                         Preferences.getInstance().getGraphBackgroundColor());
            
        getContentPane().add(view_);
        
        //Set the window's size and location.
        setSize(300, 300);
        openFrameCount++;
        setLocation(xOffset * openFrameCount, yOffset * openFrameCount);
        addInternalFrameListener(this);

        // Must follow view_ creation, because DocumentTools reads the view and its range in its
        // constructor.
        tools_ = new DocumentTools(this);

        // Assigned directly, not through setCurrentDocument, so the previous document's open color
        // dialogs are not hidden here.
        currentDocument_ = this;
    }

    public GraphView getView()
    {
        return view_;
    }

    public DocumentTools getTools()
    {
        return tools_;
    }

    public static DocumentWindow getCurrentDocument()
    {
        return currentDocument_;
    }

    /**
     * Hides both shared color dialogs before switching, because their models act on whatever
     * document is current.
     */
    private static void setCurrentDocument(DocumentWindow d)
    {
        if (currentDocument_ != null)
        {
            currentDocument_.getTools().hideColorChooser(0);
            currentDocument_.getTools().hideColorChooser(1);        
        }
		
        currentDocument_ = d;
    }

    public void makeCurrent()
    {
        setCurrentDocument(this);
        App.getInstance().setTools(getTools());
    }

    public void loopAnimate(double z0, double z1, double step)
    {
        // Keeps at most one animator per window by interrupting the old thread before starting the
        // new one.
        if (animator_ != null)
            animator_.interrupt();
        animator_ = new LoopAnimator(this, z0, z1, step);
        animator_.start();
    }
	
    public void swingAnimate(double z0, double z1, double step)
    {
        if (animator_ != null)
            animator_.interrupt();
        animator_ = new SwingAnimator(this, z0, z1, step);
        animator_.start();
    }

    public void stopAnimation()
    {
        if (animator_ != null)
        {
            animator_.interrupt();
            // Clearing the field means a later deiconify restarts nothing.
            animator_ = null;
        }
    }

    public void internalFrameActivated(InternalFrameEvent e)
    {
        makeCurrent();
    }
	
    public void internalFrameClosed(InternalFrameEvent e)
    {
        stopAnimation();
        App.getInstance().setTools(null);
        setCurrentDocument(null);
    }
	
    public void internalFrameClosing(InternalFrameEvent e)
    { 
    }
	
    public void internalFrameDeactivated(InternalFrameEvent e)
    {
        setCurrentDocument(null);
    }
	
    /**
     * Restarts the remembered animation with its stored z0_, z1_ and step_. The old thread is
     * already stopped, and the new one begins again at z0_.
     */
    public void internalFrameDeiconified(InternalFrameEvent e)
    {
        makeCurrent();
        if (animator_ instanceof LoopAnimator)
            loopAnimate(((LoopAnimator)animator_).z0_, ((LoopAnimator)animator_).z1_, ((LoopAnimator)animator_).step_);
        else if (animator_ instanceof SwingAnimator)
            swingAnimate(((SwingAnimator)animator_).z0_, ((SwingAnimator)animator_).z1_, ((SwingAnimator)animator_).step_);
    }
	
    public void internalFrameIconified(InternalFrameEvent e)
    {
        // Stops the thread but keeps animator_, so internalFrameDeiconified can read its
        // parameters and restart it.
        if (animator_ != null)
            animator_.interrupt();
    }
	
    public void internalFrameOpened(InternalFrameEvent e)
    {
        makeCurrent();
    }

    public void print()
    {
        try
        {
            PrinterJob pj = PrinterJob.getPrinterJob();
            PageFormat pf = pj.defaultPage();
            pf.setOrientation(PageFormat.LANDSCAPE);
            // pageDialog returns the user's format, or the landscape default if the page dialog is
            // cancelled.
            pj.setPrintable(view_, pj.pageDialog(pf));
            pj.setJobName(getTitle());
			
            // printDialog returns false when cancelled, and then nothing is printed.
            if (pj.printDialog())
            {
                System.out.println("Now printing ...");
                pj.print();
                System.out.println("Printing done.");				
            }
        }
        catch (Exception e)
        {
            // Any failure, including a PrinterException, is reported in a message box over this
            // frame.
            JOptionPane.showMessageDialog(this, e.getMessage(), "Printing failed.", JOptionPane.ERROR_MESSAGE);
        }
    }

} // class DocumentWindow
