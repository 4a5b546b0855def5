/*
 * Gives callers an object for one graph. The constructor creates the graph in the shared Context
 * and keeps the returned handle, and every method forwards that handle with its arguments to the
 * Context method of the same name. Samples and drawing live in the Context, so setRangeX,
 * setRangeY and setZ resample at once. Colors, angles, zoom and mode take effect at the next
 * display or getImageData. A usual sequence is construction, then realize or reshape to give a
 * size, then display; after dispose the handle has no entry.
 */
package graph3d.peer;

import graph3d.Function;
import graph3d.TypeMismatchException;

import java.awt.Canvas;

public class Graph3d {
    /**
     * Shared by all graphs, so every instance works on the same handle table.
     */
    private static Context context_ = Context.getInstance();
    private long handle_;

    /**
     * Mode bits, combined with |; Context stores and tests them and passes them to Renderer.
     */
    public final static int POINTS = 1;
    public final static int LINES = 2;
    public final static int SMOOTH = 4;
    public final static int LIGHTS = 8;
    public final static int AXES = 16;
    public final static int DLISTS = 32;
    public final static int CONTOURS = 64;

    /**
     * Throws TypeMismatchException for a function of the wrong kind or type,
     * IllegalArgumentException for an empty range, and graph3d.RuntimeException when sampling
     * fails at any grid point.
     */
    public Graph3d(Function z, double x0, double x1, double y0, double y1, int mode) throws IllegalArgumentException, graph3d.RuntimeException, TypeMismatchException {
        handle_ = context_.create(z, x0, x1, y0, y1, mode);
    }
    /**
     * Uses the range -1 to 1 on both axes and the mode POINTS | DLISTS, which is 33.
     */
    public Graph3d(Function z) throws IllegalArgumentException, graph3d.RuntimeException, TypeMismatchException {
        this(z, -1, 1, -1, 1, POINTS | DLISTS);
    }

    public void initColors(float redLight0, float greenLight0, float blueLight0,
                    float redLight1, float greenLight1,  float blueLight1,
                    float redBackground, float greenBackground, float blueBackground) {
        context_.initColors(handle_, redLight0, greenLight0, blueLight0, redLight1, greenLight1, blueLight1,
                        redBackground, greenBackground,  blueBackground);
    }
    public void realize(Canvas canvas_) {
        context_.realize(handle_, canvas_);
    }
    public void display(Canvas canvas_) {
        context_.display(handle_, canvas_);
    }
    public void reshape(Canvas canvas_, int width, int  height) {
        context_.reshape(handle_, canvas_, width, height);
    }
    /**
     * Renders at the given size, whatever size reshape recorded.
     */
    public int[] getImageData(Canvas canvas_, int width, int height) {
        return context_.getImageData(handle_, canvas_, width, height);
    }
    /**
     * An index of 2 returns the background component.
     */
    public float getLightRedValue(int i) {
        return context_.getLightRedValue(handle_, i);
    }
    public float getLightGreenValue(int i) {
        return context_.getLightGreenValue(handle_, i);
    }
    public float getLightBlueValue(int i) {
        return context_.getLightBlueValue(handle_, i);
    }    
    public double getRangeX0() {
        return context_.getRangeX0(handle_);
    }
    public double getRangeX1() {
        return context_.getRangeX1(handle_);
    }
    public double getRangeY0() {
        return context_.getRangeY0(handle_);
    }
    public double getRangeY1() {
        return context_.getRangeY1(handle_);
    }
    public boolean hasZ() {
        return context_.hasZ(handle_);
    }
    /**
     * Nonzero when any of the given bits is set.
     */
    public int mode(int mode) {
        return context_.mode(handle_, mode);
    }
    /**
     * Adds the pointer movement to the angles instead of setting them.
     */
    public void screenRotate(Canvas canvas_, int xOld, int yOld, int xNew, int yNew) {
        context_.screenRotate(handle_, canvas_, xOld, yOld, xNew, yNew);
    }
    public void setRangeX(Canvas canvas_, double x0, double x1) throws IllegalArgumentException {
        context_.setRangeX(handle_, canvas_, x0, x1);
    }
    public void setRangeY(Canvas canvas_, double y0, double y1)  throws IllegalArgumentException {
        context_.setRangeY(handle_, canvas_, y0, y1);
    }
    public void setZ(double z) {
        context_.setZ(handle_, z);
    }
    public void setBackgroundColor(Canvas canvas_, float red, float green, float blue) {
        context_.setBackgroundColor(handle_, canvas_, red, green, blue);
    }
    public void setLightColor(Canvas canvas_, int i, float red, float green, float blue) throws IllegalArgumentException {
        context_.setLightColor(handle_, canvas_, i, red, green, blue);
    }
    public void setDefaultMode(Canvas canvas_) {
        context_.setDefaultMode(handle_, canvas_);
    }
    public void setMode(Canvas canvas_, int mode) {
        context_.setMode(handle_, canvas_, mode);
    }
    public void rotateX(Canvas canvas_, double angle) {
        context_.rotateX(handle_, canvas_, angle);
    }
    public void rotateY(Canvas canvas_, double angle) {
        context_.rotateY(handle_, canvas_, angle);
    }
    public void rotateZ(Canvas canvas_, double angle) {
        context_.rotateZ(handle_, canvas_, angle);
    }
    public void unsetMode(Canvas canvas_, int mode) {
        context_.unsetMode(handle_, canvas_, mode);
    }
    /**
     * Multiplies the zoom by 1 + factor, so 0.5 makes it 1.5 times its value.
     */
    public void zoom(Canvas canvas_, double factor) {
        context_.zoom(handle_, canvas_, factor);
    }
    public void dispose(Canvas canvas_) {
        context_.dispose(handle_, canvas_);
    }
}
