package graph3d.peer;

import graph3d.Function;
import graph3d.TypeMismatchException;

import java.awt.Canvas;
import java.awt.GraphicsConfiguration;

final class Context {
    private static Context instance_ = null;

    static {
        System.loadLibrary("jgraph");
        initLibrary();
        instance_ = new Context();
        instance_.findConfiguration();
    }

    private static native void initLibrary();

    static Context getInstance() {
        return instance_;
    }

    synchronized native boolean checkOffsConfiguration(GraphicsConfiguration gc);
    synchronized native boolean checkVpConfiguration(GraphicsConfiguration gc);
    synchronized native void findConfiguration();

    synchronized native long create(Function z, double x0, double x1,double y0, double y1, int mode)
            throws IllegalArgumentException, graph3d.RuntimeException, TypeMismatchException;
    synchronized native void initColors(long h, float redBackground, float greenBackground, float blueBackground,
                                        float redFunction, float greenFunction,  float blueFunction,
                                        float redAxes, float greenAxes, float blueAxes);
    synchronized native void realize(long h, Canvas canvas_);
    synchronized native void display(long h, Canvas canvas_);
    synchronized native void reshape(long h, Canvas canvas_, int width, int  height);
    synchronized native int[] getImageData(long h, Canvas canvas_, int width, int height);
    synchronized native float getLightRedValue(long h, int i);
    synchronized native float getLightGreenValue(long h, int i);
    synchronized native float getLightBlueValue(long h, int i);
    synchronized native double getRangeX0(long h);
    synchronized native double getRangeX1(long h);
    synchronized native double getRangeY0(long h);
    synchronized native double getRangeY1(long h);
    synchronized native boolean hasZ(long h);
    synchronized native int mode(long h, int mode);
    synchronized native void screenRotate(long h, Canvas canvas_, int xOld, int yOld, int xNew, int yNew);
    synchronized native void setBackgroundColor(long h, Canvas canvas_, float red, float green, float blue);
    synchronized native void setRangeX(long h, Canvas canvas_, double x0, double x1)  throws IllegalArgumentException;
    synchronized native void setRangeY(long h, Canvas canvas_, double y0, double y1)  throws IllegalArgumentException;
    synchronized native void setZ(long h, double z);
    synchronized native void setLightColor(long h, Canvas canvas_, int i, float red, float green, float blue)
            throws IllegalArgumentException;
    synchronized native void setDefaultMode(long h, Canvas canvas_);
    synchronized native void setMode(long h, Canvas canvas_, int mode);
    synchronized native void rotateX(long h, Canvas canvas_, double angle);
    synchronized native void rotateY(long h, Canvas canvas_, double angle);
    synchronized native void rotateZ(long h, Canvas canvas_, double angle);
    synchronized native void unsetMode(long h, Canvas canvas_, int mode);
    synchronized native void zoom(long h, Canvas canvas_, double factor);
    synchronized native void dispose(long h, Canvas canvas_);
    synchronized native int beginFunction(String name, String type, int localsNum);
    synchronized native int addIns(int instruction);
    synchronized native int addIns(int instruction, int operand);
    synchronized native void setLabel(int instructionPosition, int label);
    synchronized native void endFunction() throws DataBufferExceeded;
    synchronized native void reset();
    synchronized native long getFunction();
    synchronized native int constant(double val) throws DataBufferExceeded;
    synchronized native int constant(long val) throws DataBufferExceeded;
    synchronized native String getFunctionName(long h);
    synchronized native String getFunctionType(long h);
    synchronized native void disposeFunction(long h);
}
