/*
 * Wraps a peer Graph3d plot of a Function in an AWT Canvas, forwards each view change to that peer
 * and redraws after it. The peer is realized lazily on the first paint. The realized_ flag gates
 * the setters, so changes made before then, or while the canvas is not showing, are not applied,
 * although rotation angles still accumulate. Mouse motion drives rotation and zoom, resizing
 * reshapes the peer, and printing renders page 0 from pixel data fetched from the peer. Calls made
 * off the event dispatch thread are queued onto it, and range, light and background changes wait
 * for completion.
 */
package graph3d;

import graph3d.peer.Graph3d;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

public class GraphView extends Canvas implements ComponentListener, MouseMotionListener, Printable {
    
    /**
     * Each mode flag is a distinct single bit, so flags can be OR-ed together before being passed
     * to the constructor, setMode or unsetMode; for example, POINTS | AXES gives 17.
     */
    public static final int POINTS          = 1;
    public static final int LINES           = 2;
    public static final int SMOOTH          = 4;
    public static final int LIGHTS          = 8;
    public static final int AXES            = 16;
    public static final int CONTOURS        = 64;
    public static final int DLISTS          = 32;
    
    /**
     * Picked once per class load from the default screen device. The viewport configuration backs
     * every canvas, and the offscreen one supplies the colour model for printed images.
     */
    private static GraphicsConfiguration vp_configuration_, offs_configuration_;
    private static Cursor cursor_;
    
    /**
     * Runnable posted to the event queue that carries the canvas so its body can hand it to the
     * peer; subclasses are anonymous and reach the view through GraphView.this.
     */
    private static abstract class QueuedAction implements Runnable {
	
	private Canvas c_;
	
	public QueuedAction(Canvas c) {
	    
	    this.c_ = c;
	}
	
	protected Canvas getCanvas() {
	    
	    return this.c_;
	}
	
	public abstract void run();
    }
    
    private Graph3d graph_;
    /**
     * Set by the first paint after the peer is realized; until then, resizing and the setters skip
     * the peer.
     */
    private boolean realized_ = false;
    /**
     * Last pointer position seen by mouseMoved or a drag, used as the start of the next rotation
     * or zoom step.
     */
    private int old_x_,
	        old_y_;
    /**
     * Accumulated rotation angle per axis; rotateX, rotateY and rotateZ add to these and pass the
     * running total, not the increment, to the peer.
     */
    private double ax_, ay_, az_;
    
    static {
	
	// GraphicsDevice.getBestConfiguration hands the device's configurations to the template, which
	// returns the first one the peer accepts, or null.
	GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().
		getDefaultScreenDevice();
	
	vp_configuration_ =
	    device.getBestConfiguration(new GraphicsConfigTemplate(GraphicsConfigTemplate.VIEWPORT));
	
	offs_configuration_ =
	    device.getBestConfiguration(new GraphicsConfigTemplate(GraphicsConfigTemplate.OFFSCREEN));
	
	cursor_ = new Cursor(Cursor.CROSSHAIR_CURSOR);
    }
    
    /**
     * Registers itself for resize and motion events so the peer tracks size changes and the mouse
     * can rotate and zoom; the shared crosshair cursor is set on every view.
     */
    public GraphView(Function f, double x0, double x1,
		     double y0, double y1, int mode)
				 throws IllegalArgumentException,
                                        RuntimeException,
                                        TypeMismatchException {
        
        super(vp_configuration_);
	
	this.graph_ = new Graph3d(f, x0, x1, y0, y1, mode);
	this.addComponentListener(this);
	this.addMouseMotionListener(this);
	this.setCursor(cursor_);
    }
    
    /**
     * Same setup as the range constructor, but the peer is built from the function alone.
     */
    public GraphView(Function f)
			    throws IllegalArgumentException,
			           RuntimeException,
			           TypeMismatchException {
        
        super(vp_configuration_);
	
	this.graph_ = new Graph3d(f);
	this.addComponentListener(this);
	this.addMouseMotionListener(this);
	this.setCursor(cursor_);
    }
    
    public void initColors(float light0_r, float light0_g, float light0_b,
			   float light1_r,   float light1_g,   float light1_b,
			   float bg_r,       float bg_g,       float bg_b) {
	this.graph_.initColors(light0_r, light0_g, light0_b,
		light1_r, light1_g, light1_b, bg_r, bg_g, bg_b);
    }
    
    /**
     * Converts 0–255 channels to 0.0–1.0 floats before calling the float overload; for example,
     * red 128 becomes about 0.502.
     */
    public void initColors(Color light0, Color light1, Color bg) {
	this.initColors(light0.getRed() / 255.0f, light0.getGreen() / 255.0f,
		light0.getBlue() / 255.0f, light1.getRed() / 255.0f,
		light1.getGreen() / 255.0f, light1.getBlue() / 255.0f,
		bg.getRed() / 255.0f, bg.getGreen() / 255.0f,
		bg.getBlue() / 255.0f);
    }
    
    public void componentHidden(ComponentEvent e) {}
    
    public void componentMoved(ComponentEvent e) {}
    
    public void componentResized(ComponentEvent e) {
	
	// Must run on the event dispatch thread; a call from any other thread gets an
	// IllegalArgumentException.
	if (!EventQueue.isDispatchThread())
	    throw new IllegalArgumentException("not in dispatch thread");
	
	// Skipped until the first paint has realized the peer.
	if (this.realized_) {
	    
	    this.graph_.reshape(this, this.getWidth(), this.getHeight());
	}
    }
    
    public void componentShown(ComponentEvent e) {}
    
    public void mouseClicked(MouseEvent e) {}
    
    public void mouseDragged(MouseEvent e) {
	
	if (!EventQueue.isDispatchThread())
	    throw new IllegalArgumentException("not in dispatch thread");
	
	// A left drag rotates from the previous pointer position to the current one, then moves the
	// start point so that each event rotates only by its own step.
	if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
	    
	    this.screenRotate(this.old_x_, this.old_y_, e.getX(), e.getY());
	    this.old_x_ = e.getX();
	    this.old_y_ = e.getY();
	    return ;
	}
	
	if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
	    
	    // A right drag zooms by a fixed step chosen by horizontal direction. Moving from x 100 to
	    // 105 zooms by 0.1, while moving to 95 or staying at 100 zooms by -0.1. Only old_x_ is
	    // updated.
	    this.zoom(e.getX() > this.old_x_ ? 0.1 : -0.1);
	    this.old_x_ = e.getX();
	    return ;
	}
    }
    
    /**
     * Keeps the start point current so the first drag event does not jump from a stale position.
     */
    public void mouseMoved(MouseEvent e) {
	
	this.old_x_ = e.getX();
	this.old_y_ = e.getY();
    }
    
    public void paint(Graphics g) {
	
	if (!EventQueue.isDispatchThread())
	    throw new IllegalArgumentException("not in dispatch thread");
	
	// Realization happens here, on the dispatch thread, and only once; later paints just redraw.
	if (!realized_) {
	    
	    this.graph_.realize(this);
	    this.realized_ = true;
	}
	
	this.graph_.display(this);
    }
    
    /**
     * Only page index 0 exists; it renders the plot at 150 pixels per inch and scales the result
     * to the page size in points.
     */
    public int print(Graphics g, PageFormat pf, int pi) throws PrinterException {
	
	if (pi == 0) {
	    
	    int w, h;
	    
	    // Page sizes are in 1/72-inch points, so a 612-point-wide page becomes 612 / 72 * 150 =
	    // 1275 pixels.
	    w = (int)(pf.getWidth() / 72.0 * 150);
	    h = (int)(pf.getHeight() / 72.0 * 150);
	    
	    int[] arr = this.graph_.getImageData(this, w, h);
	    
	    // The peer's int array is wrapped as a w-by-h image with scan width w in the offscreen
	    // colour model, then drawn stretched back to the page size in points.
	    g.drawImage(this.createImage(
		        new MemoryImageSource(w, h, offs_configuration_.getColorModel(),
				arr, 0, w)), 0, 0,
		    (int)pf.getWidth(), (int)pf.getHeight(),
		    new ImageObserver() {
			public boolean imageUpdate(Image img, int infoflags, int x, int y,
				int width, int height) {
			    System.out.println("x = " + x + ", y = " + y + ", w = " + width +
					", h = " + height);
			    return true;
			}
		    });
	    
	    return PAGE_EXISTS;
	}
	
	return NO_SUCH_PAGE;
    }
    
    /**
     * The light and range getters below read straight from the peer, with no realization or thread
     * check.
     */
    public float getLightRedValue(int lnum) {
	
	return this.graph_.getLightRedValue(lnum);
    }
    
    public float getLightGreenValue(int lnum) {
	
	return this.graph_.getLightGreenValue(lnum);
    }
    
    public float getLightBlueValue(int lnum) {
	
	return this.graph_.getLightBlueValue(lnum);
    }
    
    public double getRangeX0() {
	return this.graph_.getRangeX0();
    }
    
    public double getRangeX1() {
	return this.graph_.getRangeX1();
    }
    
    public double getRangeY0() {
	return this.graph_.getRangeY0();
    }
    
    public double getRangeY1() {
	return this.graph_.getRangeY1();
    }
    
    public boolean hasZ() {
	return this.graph_.hasZ();
    }
    
    public int mode(int m) {
	
	return this.graph_.mode(m);
    }
    
    /**
     * The angle is added even when nothing is drawn, so the next rotation applied while realized
     * and showing sends the full total.
     */
    public void rotateX(double a) {
	
	this.ax_ += a;
	
	if (this.realized_ && this.isShowing()) {
	    
	    if (EventQueue.isDispatchThread()) {
		
		this.graph_.rotateX(this, this.ax_);
		this.graph_.display(this);
	    }
	    else {
		
		// The queued task reads ax_ when it runs, not when it is queued, so several quick calls
		// may each apply the latest total.
		EventQueue.invokeLater( new QueuedAction(this) {
		    public void run() {
			GraphView.this.graph_.rotateX(this.getCanvas(), GraphView.this.ax_);
			GraphView.this.graph_.display(this.getCanvas());
		    }
		});
	    }
	}
    }
    
    public void rotateY(double a) {
	
	this.ay_ += a;
	
	if (this.realized_ && this.isShowing()) {
	    
	    if (EventQueue.isDispatchThread()) {
		
		this.graph_.rotateY(this, this.ay_);
		this.graph_.display(this);
	    }
	    else {
		
		EventQueue.invokeLater( new QueuedAction(this) {
		    public void run() {
			GraphView.this.graph_.rotateY(this.getCanvas(), GraphView.this.ay_);
			GraphView.this.graph_.display(this.getCanvas());
		    }
		});
	    }
	}
    }
    
    public void rotateZ(double a) {
	
	this.az_ += a;
	
	if (this.realized_ && this.isShowing()) {
	    
	    if (EventQueue.isDispatchThread()) {
		
		this.graph_.rotateZ(this, this.az_);
		this.graph_.display(this);
	    }
	    else {
		
		EventQueue.invokeLater( new QueuedAction(this) {
		    public void run() {
			GraphView.this.graph_.rotateZ(this.getCanvas(), GraphView.this.az_);
			GraphView.this.graph_.display(this.getCanvas());
		    }
		});
	    }
	}
    }
    
    /**
     * Called only from a left drag on the dispatch thread, so it calls the peer directly.
     */
    private void screenRotate(int x1, int y1, int x2, int y2) {
	
	this.graph_.screenRotate(this, x1, y1, x2, y2);
	this.graph_.display(this);
    }
    
    /**
     * Unlike the rotations, this waits for the change to be applied when called off the dispatch
     * thread.
     */
    public void setBackground(final float r, final float g, final float b) {
	
	if (this.realized_ && this.isShowing()) {
	    
	    if (EventQueue.isDispatchThread()) {
		
		this.graph_.setBackgroundColor(this, r, g, b);
		this.graph_.display(this);
	    }
	    else {
		
		QueuedAction a = new QueuedAction(this) {
		    public void run() {
			GraphView.this.graph_.setBackgroundColor(this.getCanvas(), r, g, b);
			GraphView.this.graph_.display(this.getCanvas());
		    }
		};
		
		// invokeAndWait blocks until run finishes; a failure inside run arrives wrapped, and here
		// it is only printed.
		try {
		    EventQueue.invokeAndWait(a);
		}
		catch(IllegalArgumentException e1) {
		    throw e1;    // Shouldn't happen
		}
		catch(Exception e2) {
		    // Restores the interrupt flag cleared by the interrupted wait so that callers can
		    // still see it.
		    if (e2 instanceof InterruptedException)
			Thread.currentThread().interrupt();
		    e2.printStackTrace();
		}
	    }
	}
    }
    
    /**
     * Overrides Component.setBackground to send the colour to the peer as 0.0–1.0 floats rather
     * than storing it on the component.
     */
    public void setBackground(Color c) {
	this.setBackground(c.getRed() / 255.0f, c.getGreen() / 255.0f, c.getBlue() / 255.0f);
    }
    
    /**
     * Waits for completion when called off the dispatch thread, so an IllegalArgumentException
     * from the peer reaches the caller on either path.
     */
    public void setLightColor(final int n, final float r, final float g, final float b)
			    throws IllegalArgumentException {
	
	if (this.realized_ && this.isShowing()) {
	    
	    if (EventQueue.isDispatchThread()) {
		
		this.graph_.setLightColor(this, n, r, g, b);
		this.graph_.display(this);
	    }
	    else {
		
		QueuedAction a = new QueuedAction(this) {
		    public void run() {
			GraphView.this.graph_.setLightColor(this.getCanvas(), n, r, g, b);
			GraphView.this.graph_.display(this.getCanvas());
		    }
		};
		
		try {
		    EventQueue.invokeAndWait(a);
		}
		catch(IllegalArgumentException e1) {
		    throw e1;    // Shouldn't happen
		}
		catch(Exception e2) {
		    // invokeAndWait wraps exceptions thrown by run in InvocationTargetException; the cause
		    // is rethrown unchanged when it is an IllegalArgumentException.
		    if (e2.getCause() instanceof IllegalArgumentException)
			throw (IllegalArgumentException)e2.getCause();
		    if (e2 instanceof InterruptedException)
			Thread.currentThread().interrupt();
		    e2.printStackTrace();
		}
	    }
	}
    }
    
    public void setLightColor(int n, Color c) throws IllegalArgumentException {
	this.setLightColor(n, c.getRed() / 255.0f, c.getGreen() / 255.0f, c.getBlue() / 255.0f);
    }
    
    public void setDefaultMode(int m) {
	
	if (this.realized_ && this.isShowing()) {
	    
	    if (EventQueue.isDispatchThread()) {
		
		this.graph_.setDefaultMode(this);
		this.graph_.display(this);
	    }
	    else {
		
		EventQueue.invokeLater( new QueuedAction(this) {
		    public void run() {
			GraphView.this.graph_.setDefaultMode(this.getCanvas());
			GraphView.this.graph_.display(this.getCanvas());
		    }
		});
	    }
	}
    }
    
    public void setMode(final int m) {
	
	if (this.realized_ && this.isShowing()) {
	    
	    if (EventQueue.isDispatchThread()) {
		
		this.graph_.setMode(this, m);
		this.graph_.display(this);
	    }
	    else {
		
		EventQueue.invokeLater( new QueuedAction(this) {
		    public void run() {
			GraphView.this.graph_.setMode(this.getCanvas(), m);
			GraphView.this.graph_.display(this.getCanvas());
		    }
		});
	    }
	}
    }
    
    /**
     * Uses the same wait-and-unwrap handling as setLightColor, so an IllegalArgumentException from
     * the peer surfaces on the calling thread.
     */
    public void setRangeX(final double x0, final double x1)
			    throws IllegalArgumentException {
	
	if (this.realized_ && this.isShowing()) {
	    
	    if (EventQueue.isDispatchThread()) {
		
		this.graph_.setRangeX(this, x0, x1);
		this.graph_.display(this);
	    }
	    else {
		
		QueuedAction a = new QueuedAction(this) {
		    public void run() {
			GraphView.this.graph_.setRangeX(this.getCanvas(), x0, x1);
			GraphView.this.graph_.display(this.getCanvas());
		    }
		};
		
		try {
		    EventQueue.invokeAndWait(a);
		}
		catch(IllegalArgumentException e1) {
		    throw e1;    // Shouldn't happen
		}
		catch(Exception e2) {
		    if (e2.getCause() instanceof IllegalArgumentException)
			throw (IllegalArgumentException)e2.getCause();
		    if (e2 instanceof InterruptedException)
			Thread.currentThread().interrupt();
		    e2.printStackTrace();
		}
	    }
	}
    }
    
    /**
     * Mirrors setRangeX for the y range.
     */
    public void setRangeY(final double y0, final double y1)
			    throws IllegalArgumentException {
	
	if (this.realized_ && this.isShowing()) {
	    
	    if (EventQueue.isDispatchThread()) {
		
		this.graph_.setRangeY(this, y0, y1);
		this.graph_.display(this);
	    }
	    else {
		
		QueuedAction a = new QueuedAction(this) {
		    public void run() {
			GraphView.this.graph_.setRangeY(this.getCanvas(), y0, y1);
			GraphView.this.graph_.display(this.getCanvas());
		    }
		};
		
		try {
		    EventQueue.invokeAndWait(a);
		}
		catch(IllegalArgumentException e1) {
		    throw e1;    // Shouldn't happen
		}
		catch(Exception e2) {
		    if (e2.getCause() instanceof IllegalArgumentException)
			throw (IllegalArgumentException)e2.getCause();
		    if (e2 instanceof InterruptedException)
			Thread.currentThread().interrupt();
		    e2.printStackTrace();
		}
	    }
	}
    }
    
    /**
     * The peer's setZ takes no canvas; only the redraw needs one.
     */
    public void setZ(final double z) {
	
	if (this.realized_ && this.isShowing()) {
	    
	    if (EventQueue.isDispatchThread()) {
		
		this.graph_.setZ(z);
		this.graph_.display(this);
	    }
	    else {
		
		EventQueue.invokeLater( new QueuedAction(this) {
		    public void run() {
			GraphView.this.graph_.setZ(z);
			GraphView.this.graph_.display(this.getCanvas());
		    }
		});
	    }
	}
    }
    
    public void unsetMode(final int m) {
	
	if (this.realized_ && this.isShowing()) {
	    
	    if (EventQueue.isDispatchThread()) {
		
		this.graph_.unsetMode(this, m);
		this.graph_.display(this);
	    }
	    else {
		
		EventQueue.invokeLater( new QueuedAction(this) {
		    public void run() {
			GraphView.this.graph_.unsetMode(this.getCanvas(), m);
			GraphView.this.graph_.display(this.getCanvas());
		    }
		});
	    }
	}
    }
    
    /**
     * Right drags pass ±0.1 here; the value goes to the peer as given.
     */
    public void zoom(final double tz) {
	
	if (this.realized_ && this.isShowing()) {
	    
	    if (EventQueue.isDispatchThread()) {
		
		this.graph_.zoom(this, tz);
		this.graph_.display(this);
	    }
	    else {
		
		EventQueue.invokeLater( new QueuedAction(this) {
		    public void run() {
			GraphView.this.graph_.zoom(this.getCanvas(), tz);
			GraphView.this.graph_.display(this.getCanvas());
		    }
		});
	    }
	}
    }
    
    /**
     * Releases the peer's resources when the view is collected; clearing graph_ makes a repeated
     * call do nothing.
     */
    public void finalize() {
	
	if (this.graph_ != null) {
	    
	    this.graph_.dispose(this);
	    this.graph_ = null;
	}
    }
}
