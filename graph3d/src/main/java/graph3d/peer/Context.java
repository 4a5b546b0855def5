/*
 * Holds all state behind the peer classes in one synchronized singleton: a table of numeric
 * handles for compiled functions and graphs, the constant area and code counter that compilation
 * fills, and the stack used to interpret compiled code. Compiled functions are stack-machine
 * bytecode run by evaluate, which supports nested CALL and RET through parallel caller,
 * return-address and frame-pointer arrays. A graph samples its function on a 41 by 41 grid when it
 * is created or when its x range, y range or z changes. Each display or image request renders
 * those stored values into a new BufferedImage through Renderer.
 */
package graph3d.peer;

import graph3d.Function;
import graph3d.Function2;
import graph3d.Function3;
import graph3d.TypeMismatchException;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

final class Context {
    /**
     * Created once in the static initializer; every peer class reaches the state through
     * getInstance.
     */
    private static Context instance_ = null;

    static {
        initLibrary();
        instance_ = new Context();
        instance_.findConfiguration();
    }

    private static void initLibrary() {
    }

    // the data buffer: a constant area (constants and functions) and a code area
    static final int CONSTANTS_SIZE = 1024;
    /**
     * Limit on the total instructions of all functions ended since the last reset, checked by
     * endFunction.
     */
    static final int CODE_SIZE = 16384;
    // the interpreter's value stack and nested calls
    static final int STACK_SIZE = 65536;
    /**
     * Limit on nested CALLs within one evaluation; going past it, like going past STACK_SIZE
     * values, ends as a stack overflow error.
     */
    static final int CALLS_SIZE = 4096;

    /** a compiled function */
    static final class CompiledFunction {
        /**
         * argc_ is the argument count and temps_ the frame slots reserved below the arguments;
         * ins_ and ops_ hold instruction codes and operands at the same index.
         */
        String name_, type_;
        int argc_, temps_;
        int[] ins_, ops_;
        /**
         * Refers to the constant area that was current when the function began, so functions
         * compiled before a reset keep the older array.
         */
        Object[] constants_;
    }

    // points of a graph's grid in x and in y
    static final int GRID = 41;

    /** a graph: a function sampled on a grid over its ranges, and the view of it */
    static final class Graph {
        /**
         * sample checks this in order: Function2, then Function3, otherwise a CompiledFunction.
         */
        Object function_; // a CompiledFunction, Function2 or Function3
        /**
         * When set, the function takes z_ as a third argument.
         */
        boolean hasZ_;
        double x0_, x1_, y0_, y1_, z_;
        int mode_, defaultMode_;
        /**
         * values_[i][j] is the sample at the i-th x and j-th y grid point, or NaN where evaluation
         * failed during a resample.
         */
        double[][] values_ = new double[GRID][GRID];
        float[][] colors_ = {{1, 0, 0}, {0, 0, 1}, {0, 0, 0}}; // light #0, light #1, background
        double ax_, ay_, az_, zoom_ = 1;
        /**
         * Both stay 0 until realize or reshape, and display draws nothing while either is not
         * positive.
         */
        int width_, height_;
    }

    /**
     * One table holds both graphs and compiled functions, keyed by Long; each lookup casts to
     * whichever kind its caller expects.
     */
    private Hashtable handles_ = new Hashtable();
    /**
     * Incremented before use, so the first handle is 1 and handles are never reused.
     */
    private long lastHandle_ = 0;
    /**
     * Handle of the function stored by the latest endFunction, returned by getFunction.
     */
    private long function_ = 0;

    private Object[] constants_ = new Object[CONSTANTS_SIZE];
    /**
     * Next free constant slot, shared by constants and by the slots beginFunction reserves for
     * functions.
     */
    private int constantsNum_ = 0;
    /**
     * Instructions of all functions ended since the last reset.
     */
    private int codeNum_ = 0;
    private CompiledFunction current_;
    /**
     * Constant slot reserved for current_ by beginFunction.
     */
    private int index_;
    /**
     * Pending instructions of current_, each an int pair of code and operand.
     */
    private Vector code_;

    /**
     * One stack reused by every evaluation; the synchronized entry points keep evaluations from
     * overlapping.
     */
    private double[] stack_ = new double[STACK_SIZE];
    /**
     * callers_, returns_ and frames_ share one index, the call depth, and save the caller's
     * function, next instruction and frame pointer.
     */
    private CompiledFunction[] callers_ = new CompiledFunction[CALLS_SIZE];
    private int[] returns_ = new int[CALLS_SIZE];
    private int[] frames_ = new int[CALLS_SIZE];

    static Context getInstance() {
        return instance_;
    }

    /**
     * Both configuration checks accept any configuration.
     */
    synchronized boolean checkOffsConfiguration(GraphicsConfiguration gc) {
        return true;
    }
    synchronized boolean checkVpConfiguration(GraphicsConfiguration gc) {
        return true;
    }
    synchronized void findConfiguration() {
    }

    /**
     * Accepts an interpreted function only if its type string is exactly (ff)f or (fff)f, the
     * latter meaning it also reads z. Other Function objects must be Function2 or Function3.
     * Sampling is strict here, so an evaluation error at any grid point fails creation with the
     * point in the message, and no handle is made.
     */
    synchronized long create(Function z, double x0, double x1,double y0, double y1, int mode)
            throws IllegalArgumentException, graph3d.RuntimeException, TypeMismatchException {
        Graph g = new Graph();
        if (z instanceof InterpretedFunction) {
            CompiledFunction f = (CompiledFunction) handles_.get(new Long(((InterpretedFunction) z).getHandle()));
            if (!f.type_.equals("(ff)f") && !f.type_.equals("(fff)f"))
                throw new TypeMismatchException(f.name_ + f.type_);
            g.function_ = f;
            g.hasZ_ = f.type_.equals("(fff)f");
        }
        else if (z instanceof Function2 || z instanceof Function3) {
            g.function_ = z;
            g.hasZ_ = z instanceof Function3;
        }
        else
            throw new TypeMismatchException(String.valueOf(z));
        // An empty or reversed range is rejected, e.g. x0 = x1 = 0.
        if (x0 >= x1 || y0 >= y1)
            throw new IllegalArgumentException("invalid range");
        g.x0_ = x0;
        g.x1_ = x1;
        g.y0_ = y0;
        g.y1_ = y1;
        // defaultMode_ keeps the starting mode so setDefaultMode can restore it after setMode and
        // unsetMode.
        g.mode_ = g.defaultMode_ = mode;
        sample(g, true);
        return newHandle(g);
    }
    synchronized void initColors(long h, float redLight0, float greenLight0, float blueLight0,
                                        float redLight1, float greenLight1,  float blueLight1,
                                        float redBackground, float greenBackground, float blueBackground) {
        graph(h).colors_ = new float[][] {{redLight0, greenLight0, blueLight0},
                                          {redLight1, greenLight1, blueLight1}, {redBackground, greenBackground, blueBackground}};
    }
    synchronized void realize(long h, Canvas canvas_) {
        // Only records the canvas's current size; drawing happens in display.
        reshape(h, canvas_, canvas_.getWidth(), canvas_.getHeight());
    }
    synchronized void display(long h, Canvas canvas_) {
        Graph g = graph(h);
        if (g.width_ <= 0 || g.height_ <= 0)
            return;
        // AWT returns null here while the canvas is not displayable, and then nothing is drawn.
        Graphics graphics = canvas_.getGraphics();
        if (graphics == null)
            return;
        // Renders a new image from the stored samples on every call; the function is not evaluated
        // again here.
        graphics.drawImage(image(g, g.width_, g.height_), 0, 0, null);
        graphics.dispose();
    }
    synchronized void reshape(long h, Canvas canvas_, int width, int  height) {
        graph(h).width_ = width;
        graph(h).height_ = height;
    }
    synchronized int[] getImageData(long h, Canvas canvas_, int width, int height) {
        // Renders at the requested size, not the stored one, and returns one RGB int per pixel,
        // row after row with width values per row.
        return image(graph(h), width, height).getRGB(0, 0, width, height, null, 0, width);
    }
    synchronized float getLightRedValue(long h, int i) {
        // i indexes colors_ directly, so 2 reads the background; the green and blue getters work
        // the same way.
        return graph(h).colors_[i][0];
    }
    synchronized float getLightGreenValue(long h, int i) {
        return graph(h).colors_[i][1];
    }
    synchronized float getLightBlueValue(long h, int i) {
        return graph(h).colors_[i][2];
    }
    synchronized double getRangeX0(long h) {
        return graph(h).x0_;
    }
    synchronized double getRangeX1(long h) {
        return graph(h).x1_;
    }
    synchronized double getRangeY0(long h) {
        return graph(h).y0_;
    }
    synchronized double getRangeY1(long h) {
        return graph(h).y1_;
    }
    synchronized boolean hasZ(long h) {
        return graph(h).hasZ_;
    }
    synchronized int mode(long h, int mode) {
        // Nonzero when any bit of mode is set; e.g. mode_ = POINTS | DLISTS = 33 and mode = POINTS
        // | LINES = 3 give 1.
        return graph(h).mode_ & mode;
    }
    synchronized void screenRotate(long h, Canvas canvas_, int xOld, int yOld, int xNew, int yNew) {
        // Horizontal drag is added to the z angle and vertical drag to the x angle, one unit per
        // pixel. For example, dragging from (10, 5) to (13, 1) adds 3 to az_ and -4 to ax_.
        graph(h).az_ += xNew - xOld;
        graph(h).ax_ += yNew - yOld;
    }
    synchronized void setBackgroundColor(long h, Canvas canvas_, float red, float green, float blue) {
        graph(h).colors_[2] = new float[] {red, green, blue};
    }
    synchronized void setRangeX(long h, Canvas canvas_, double x0, double x1)  throws IllegalArgumentException {
        if (x0 >= x1)
            throw new IllegalArgumentException("invalid range");
        graph(h).x0_ = x0;
        graph(h).x1_ = x1;
        // Resampling is not strict, so errors become NaN samples instead of exceptions.
        resample(graph(h));
    }
    synchronized void setRangeY(long h, Canvas canvas_, double y0, double y1)  throws IllegalArgumentException {
        if (y0 >= y1)
            throw new IllegalArgumentException("invalid range");
        graph(h).y0_ = y0;
        graph(h).y1_ = y1;
        resample(graph(h));
    }
    synchronized void setZ(long h, double z) {
        graph(h).z_ = z;
        // Resamples even for a graph without z, which then gets the same values as before.
        resample(graph(h));
    }
    synchronized void setLightColor(long h, Canvas canvas_, int i, float red, float green, float blue)
            throws IllegalArgumentException {
        // Only the two lights can be set here; the background has its own setter.
        if (i != 0 && i != 1)
            throw new IllegalArgumentException("light " + i);
        graph(h).colors_[i] = new float[] {red, green, blue};
    }
    synchronized void setDefaultMode(long h, Canvas canvas_) {
        graph(h).mode_ = graph(h).defaultMode_;
    }
    synchronized void setMode(long h, Canvas canvas_, int mode) {
        // Adds bits to the current mode, e.g. 33 | LINES gives 35; unsetMode clears bits and
        // setDefaultMode returns to the creation mode.
        graph(h).mode_ |= mode;
    }
    synchronized void rotateX(long h, Canvas canvas_, double angle) {
        // Sets an absolute angle, unlike screenRotate, which adds to it.
        graph(h).ax_ = angle;
    }
    synchronized void rotateY(long h, Canvas canvas_, double angle) {
        graph(h).ay_ = angle;
    }
    synchronized void rotateZ(long h, Canvas canvas_, double angle) {
        graph(h).az_ = angle;
    }
    synchronized void unsetMode(long h, Canvas canvas_, int mode) {
        graph(h).mode_ &= ~mode;
    }
    synchronized void zoom(long h, Canvas canvas_, double factor) {
        // Factors compound: two calls with 0.1 give 1.1 * 1.1 = 1.21 times the zoom.
        graph(h).zoom_ *= 1 + factor;
    }
    synchronized void dispose(long h, Canvas canvas_) {
        // Drops only the graph's entry; a compiled function it used keeps its own handle.
        handles_.remove(new Long(h));
    }
    /**
     * Reserves the next constant slot for the function before its code exists, so its body can
     * refer to that slot; endFunction fills it.
     */
    synchronized int beginFunction(String name, String type, int argc) {
        current_ = new CompiledFunction();
        current_.name_ = name;
        current_.type_ = type;
        current_.argc_ = argc;
        current_.constants_ = constants_;
        code_ = new Vector();
        index_ = constantsNum_++;
        return index_;
    }
    synchronized int addIns(int instruction) {
        return addIns(instruction, 0);
    }
    synchronized int addIns(int instruction, int operand) {
        code_.addElement(new int[] {instruction, operand});
        // The returned index is the position that jump operands and setLabel use.
        return code_.size() - 1;
    }
    synchronized void setLabel(int instructionPosition, int label) {
        ((int[]) code_.elementAt(instructionPosition))[1] = label;
    }
    synchronized void endFunction() throws DataBufferExceeded {
        // Counts code across all functions since reset, so several small functions can together
        // exceed CODE_SIZE.
        codeNum_ += code_.size();
        if (codeNum_ > CODE_SIZE || index_ >= CONSTANTS_SIZE)
            throw new DataBufferExceeded("data buffer size exceeded");
        current_.ins_ = new int[code_.size()];
        current_.ops_ = new int[code_.size()];
        // Splits the pairs into parallel arrays and sets temps_ to one past the largest STL
        // operand. For example, STL 2 as the largest gives temps_ = 3, so arguments sit at offsets
        // 3 and up.
        for (int i = 0; i < code_.size(); i++) {
            current_.ins_[i] = ((int[]) code_.elementAt(i))[0];
            current_.ops_[i] = ((int[]) code_.elementAt(i))[1];
            // with inlining, temporaries come first in the frame, the arguments after them
            if (current_.ins_[i] == CodeGen.STL && current_.ops_[i] >= current_.temps_)
                current_.temps_ = current_.ops_[i] + 1;
        }
        // The function becomes reachable both by its constant slot, for CALL, and by a new handle,
        // for getFunction.
        constants_[index_] = current_;
        function_ = newHandle(current_);
    }
    synchronized void reset() {
        // Starts a fresh array rather than clearing the old one, which functions already compiled
        // still refer to.
        constants_ = new Object[CONSTANTS_SIZE];
        constantsNum_ = 0;
        codeNum_ = 0;
    }
    synchronized long getFunction() {
        return function_;
    }
    synchronized int constant(double val) throws DataBufferExceeded {
        if (constantsNum_ >= CONSTANTS_SIZE)
            throw new DataBufferExceeded("data buffer size exceeded");
        // The returned index is the PUSHC operand that pushes this value.
        constants_[constantsNum_] = new Double(val);
        return constantsNum_++;
    }
    synchronized int constant(long val) throws DataBufferExceeded {
        // Stored as a double like every value the interpreter handles.
        return constant((double) val);
    }
    synchronized String getFunctionName(long h) {
        return ((CompiledFunction) handles_.get(new Long(h))).name_;
    }
    synchronized String getFunctionType(long h) {
        return ((CompiledFunction) handles_.get(new Long(h))).type_;
    }
    synchronized void disposeFunction(long h) {
        handles_.remove(new Long(h));
    }

    /** evaluates the compiled function h on its arguments */
    synchronized double evaluate(long h, double[] args) throws graph3d.RuntimeException {
        return evaluate((CompiledFunction) handles_.get(new Long(h)), args);
    }

    private Graph graph(long h) {
        return (Graph) handles_.get(new Long(h));
    }

    /** evaluates the graph's function on its grid; an error fails it when strict, else leaves the point out */
    private void sample(Graph g, boolean strict) throws graph3d.RuntimeException {
        for (int i = 0; i < GRID; i++)
            for (int j = 0; j < GRID; j++) {
                // The grid includes both range ends. With x0 = -1, x1 = 1 and i = 10, x = -1 + 2 *
                // 10 / 40 = -0.5, and i = 40 gives 1.
                double x = g.x0_ + (g.x1_ - g.x0_) * i / (GRID - 1), y = g.y0_ + (g.y1_ - g.y0_) * j / (GRID - 1);
                try {
                    if (g.function_ instanceof Function2)
                        g.values_[i][j] = ((Function2) g.function_).call(x, y);
                    else if (g.function_ instanceof Function3)
                        g.values_[i][j] = ((Function3) g.function_).call(x, y, g.z_);
                    else
                        g.values_[i][j] = evaluate((CompiledFunction) g.function_,
                                                   g.hasZ_ ? new double[] {x, y, g.z_} : new double[] {x, y});
                }
                catch (graph3d.RuntimeException e) {
                    // create passes strict, so the error propagates with the grid point added;
                    // range and z changes do not, and the point becomes NaN.
                    if (strict)
                        throw new graph3d.RuntimeException(e.getMessage() + " at x = " + x + ", y = " + y);
                    g.values_[i][j] = Double.NaN;
                }
            }
    }

    private void resample(Graph g) {
        try {
            sample(g, false);
        }
        catch (graph3d.RuntimeException e) {
            // not strict: does not happen
        }
    }

    private static BufferedImage image(Graph g, int width, int height) {
        // A new image per call, sized by the caller.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Hands the stored samples and view settings to Renderer; the graph's ranges are not
        // passed.
        Renderer.draw(image.createGraphics(), width, height, g.values_, g.mode_, g.colors_,
                      g.ax_, g.ay_, g.az_, g.zoom_);
        return image;
    }

    private long newHandle(Object o) {
        handles_.put(new Long(++lastHandle_), o);
        return lastHandle_;
    }

    /**
     * Runs f on a stack machine. A frame starts at fp with temps_ slots followed by the arguments,
     * so PUSHL and STL reach temporaries and arguments by offset. The top-level frame starts at 0.
     */
    private double evaluate(CompiledFunction f, double[] args) throws graph3d.RuntimeException {
        double[] s = stack_;
        int sp = f.temps_, fp = 0, ip = 0, calls = 0;
        for (int i = 0; i < args.length; i++)
            s[sp++] = args[i];
        try {
            while (true) {
                int ins = f.ins_[ip], op = f.ops_[ip++];
                switch (ins) {
                case CodeGen.PUSHC:
                    // Slots holding a function push their own index instead of a value, and CALL
                    // then pops that index to find the function.
                    s[sp++] = f.constants_[op] instanceof Double ? ((Double) f.constants_[op]).doubleValue() : op;
                    break;
                case CodeGen.PUSHI: s[sp++] = op; break;
                case CodeGen.PUSHL: s[sp++] = s[fp + op]; break;
                case CodeGen.STL: s[fp + op] = s[--sp]; break;
                case CodeGen.POP: sp--; break;
                case CodeGen.DUP: s[sp] = s[sp - 1]; sp++; break;
                case CodeGen.EXCH: { double t = s[sp - 1]; s[sp - 1] = s[sp - 2]; s[sp - 2] = t; break; }
                case CodeGen.CALL: {
                    // Expects the arguments on the stack with the function's slot index above
                    // them.
                    CompiledFunction g = (CompiledFunction) f.constants_[(int) s[--sp]];
                    callers_[calls] = f;
                    returns_[calls] = ip;
                    frames_[calls++] = fp;
                    // Moves the arguments up by temps_ to make room for the callee's temporaries.
                    // For example, sp = 10, argc_ = 2 and temps_ = 1 give fp = 8; the arguments
                    // move from 8 and 9 to 9 and 10, and sp becomes 11.
                    fp = sp - g.argc_;
                    System.arraycopy(s, fp, s, fp + g.temps_, g.argc_);
                    sp = fp + g.temps_ + g.argc_;
                    f = g;
                    ip = 0;
                    break;
                }
                case CodeGen.RET:
                    // At depth 0 the top of the stack is the result of the whole evaluation.
                    if (calls == 0)
                        return s[sp - 1];
                    // Replaces the callee's frame with its single result, so the caller sees its
                    // pushed arguments turned into one value.
                    s[fp] = s[sp - 1];
                    sp = fp + 1;
                    f = callers_[--calls];
                    ip = returns_[calls];
                    fp = frames_[calls];
                    break;
                // Jump operands are instruction indexes within the current function, as returned
                // by addIns.
                case CodeGen.J: ip = op; break;
                // Pops the condition; any nonzero value counts as true.
                case CodeGen.JT: if (s[--sp] != 0) ip = op; break;
                case CodeGen.JF: if (s[--sp] == 0) ip = op; break;
                // Truncates toward zero, e.g. -2.7 becomes -2.
                case CodeGen.F2I: s[sp - 1] = (int) s[sp - 1]; break;
                // Every value is already a double, so there is nothing to convert.
                case CodeGen.I2F: break;
                case CodeGen.FNEG: case CodeGen.INEG: s[sp - 1] = -s[sp - 1]; break;
                case CodeGen.NOT: s[sp - 1] = s[sp - 1] == 0 ? 1 : 0; break;
                case CodeGen.SIN: s[sp - 1] = Math.sin(s[sp - 1]); break;
                case CodeGen.COS: s[sp - 1] = Math.cos(s[sp - 1]); break;
                case CodeGen.TAN: s[sp - 1] = Math.tan(s[sp - 1]); break;
                case CodeGen.ASIN: s[sp - 1] = Math.asin(s[sp - 1]); break;
                case CodeGen.ACOS: s[sp - 1] = Math.acos(s[sp - 1]); break;
                case CodeGen.ATAN: s[sp - 1] = Math.atan(s[sp - 1]); break;
                // Every other code is treated as binary: the two top values are replaced by one
                // result, and codes binary does not know raise an error.
                default:
                    sp--;
                    s[sp - 1] = binary(ins, s[sp - 1], s[sp]);
                    break;
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException e) {
            // Going past STACK_SIZE stack values or CALLS_SIZE nested calls ends here, and the
            // error names the function running at the time.
            throw new graph3d.RuntimeException("stack overflow in " + f.name_);
        }
    }

    /** a binary instruction on a, the value below the top, and b, the top */
    private static double binary(int ins, double a, double b) throws graph3d.RuntimeException {
        switch (ins) {
        case CodeGen.FADD: return a + b;
        case CodeGen.FSUB: return a - b;
        case CodeGen.FMUL: return a * b;
        case CodeGen.FDIV:
            // Raises an error rather than giving an infinite or NaN result.
            if (b == 0)
                throw new graph3d.RuntimeException("division by zero");
            return a / b;
        case CodeGen.FPOW: return Math.pow(a, b);
        // Integer instructions truncate each operand first; e.g. IADD of 2.9 and 3.9 gives 2 + 3 =
        // 5.
        case CodeGen.IADD: return (int) a + (int) b;
        case CodeGen.ISUB: return (int) a - (int) b;
        case CodeGen.IMUL: return (int) a * (int) b;
        case CodeGen.IDIV:
        case CodeGen.IMOD:
            // Tested after truncation, so a divisor of 0.5 also counts as zero. IDIV of 7.9 and
            // 2.5 gives 7 / 2 = 3, and IMOD gives 1.
            if ((int) b == 0)
                throw new graph3d.RuntimeException("division by zero");
            return ins == CodeGen.IDIV ? (int) a / (int) b : (int) a % (int) b;
        // Only the result is truncated: 2 and 0.5 give (int) 1.414 = 1.
        case CodeGen.IPOW: return (int) Math.pow(a, b);
        // Comparisons and logic yield 1 or 0; integer and float comparisons share one test on the
        // doubles.
        case CodeGen.EQ: return a == b ? 1 : 0;
        case CodeGen.NE: return a != b ? 1 : 0;
        case CodeGen.IGT: case CodeGen.FGT: return a > b ? 1 : 0;
        case CodeGen.IGE: case CodeGen.FGE: return a >= b ? 1 : 0;
        case CodeGen.ILT: case CodeGen.FLT: return a < b ? 1 : 0;
        case CodeGen.ILE: case CodeGen.FLE: return a <= b ? 1 : 0;
        case CodeGen.AND: return a != 0 && b != 0 ? 1 : 0;
        case CodeGen.OR: return a != 0 || b != 0 ? 1 : 0;
        case CodeGen.XOR: return (a != 0) != (b != 0) ? 1 : 0;
        default:
            throw new graph3d.RuntimeException("illegal instruction " + ins);
        }
    }
}
