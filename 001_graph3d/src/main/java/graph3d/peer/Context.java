package graph3d.peer;

import graph3d.Function;
import graph3d.TypeMismatchException;

import java.awt.Canvas;
import java.awt.GraphicsConfiguration;
import java.util.Hashtable;
import java.util.Vector;

final class Context {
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
    static final int CODE_SIZE = 16384;
    // the interpreter's value stack and nested calls
    static final int STACK_SIZE = 65536;
    static final int CALLS_SIZE = 4096;

    /** a compiled function */
    static final class CompiledFunction {
        String name_, type_;
        int argc_, temps_;
        int[] ins_, ops_;
        Object[] constants_;
    }

    private Hashtable handles_ = new Hashtable();
    private long lastHandle_ = 0;
    private long function_ = 0;

    private Object[] constants_ = new Object[CONSTANTS_SIZE];
    private int constantsNum_ = 0;
    private int codeNum_ = 0;
    private CompiledFunction current_;
    private int index_;
    private Vector code_;

    private double[] stack_ = new double[STACK_SIZE];
    private CompiledFunction[] callers_ = new CompiledFunction[CALLS_SIZE];
    private int[] returns_ = new int[CALLS_SIZE];
    private int[] frames_ = new int[CALLS_SIZE];

    static Context getInstance() {
        return instance_;
    }

    synchronized native boolean checkOffsConfiguration(GraphicsConfiguration gc);
    synchronized native boolean checkVpConfiguration(GraphicsConfiguration gc);
    synchronized void findConfiguration() {
    }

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
    synchronized int beginFunction(String name, String type, int localsNum) {
        current_ = new CompiledFunction();
        current_.name_ = name;
        current_.type_ = type;
        current_.argc_ = localsNum;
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
        return code_.size() - 1;
    }
    synchronized void setLabel(int instructionPosition, int label) {
        ((int[]) code_.elementAt(instructionPosition))[1] = label;
    }
    synchronized void endFunction() throws DataBufferExceeded {
        codeNum_ += code_.size();
        if (codeNum_ > CODE_SIZE || index_ >= CONSTANTS_SIZE)
            throw new DataBufferExceeded("data buffer size exceeded");
        current_.ins_ = new int[code_.size()];
        current_.ops_ = new int[code_.size()];
        for (int i = 0; i < code_.size(); i++) {
            current_.ins_[i] = ((int[]) code_.elementAt(i))[0];
            current_.ops_[i] = ((int[]) code_.elementAt(i))[1];
            // with inlining, temporaries come first in the frame, the arguments after them
            if (current_.ins_[i] == CodeGen.STL && current_.ops_[i] >= current_.temps_)
                current_.temps_ = current_.ops_[i] + 1;
        }
        constants_[index_] = current_;
        function_ = newHandle(current_);
    }
    synchronized void reset() {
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
        constants_[constantsNum_] = new Double(val);
        return constantsNum_++;
    }
    synchronized int constant(long val) throws DataBufferExceeded {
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

    private long newHandle(Object o) {
        handles_.put(new Long(++lastHandle_), o);
        return lastHandle_;
    }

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
                    s[sp++] = f.constants_[op] instanceof Double ? ((Double) f.constants_[op]).doubleValue() : op;
                    break;
                case CodeGen.PUSHI: s[sp++] = op; break;
                case CodeGen.PUSHL: s[sp++] = s[fp + op]; break;
                case CodeGen.STL: s[fp + op] = s[--sp]; break;
                case CodeGen.POP: sp--; break;
                case CodeGen.DUP: s[sp] = s[sp - 1]; sp++; break;
                case CodeGen.EXCH: { double t = s[sp - 1]; s[sp - 1] = s[sp - 2]; s[sp - 2] = t; break; }
                case CodeGen.CALL: {
                    CompiledFunction g = (CompiledFunction) f.constants_[(int) s[--sp]];
                    callers_[calls] = f;
                    returns_[calls] = ip;
                    frames_[calls++] = fp;
                    fp = sp - g.argc_;
                    System.arraycopy(s, fp, s, fp + g.temps_, g.argc_);
                    sp = fp + g.temps_ + g.argc_;
                    f = g;
                    ip = 0;
                    break;
                }
                case CodeGen.RET:
                    if (calls == 0)
                        return s[sp - 1];
                    s[fp] = s[sp - 1];
                    sp = fp + 1;
                    f = callers_[--calls];
                    ip = returns_[calls];
                    fp = frames_[calls];
                    break;
                case CodeGen.J: ip = op; break;
                case CodeGen.JT: if (s[--sp] != 0) ip = op; break;
                case CodeGen.JF: if (s[--sp] == 0) ip = op; break;
                case CodeGen.F2I: s[sp - 1] = (int) s[sp - 1]; break;
                case CodeGen.I2F: break;
                case CodeGen.FNEG: case CodeGen.INEG: s[sp - 1] = -s[sp - 1]; break;
                case CodeGen.NOT: s[sp - 1] = s[sp - 1] == 0 ? 1 : 0; break;
                case CodeGen.SIN: s[sp - 1] = Math.sin(s[sp - 1]); break;
                case CodeGen.COS: s[sp - 1] = Math.cos(s[sp - 1]); break;
                case CodeGen.TAN: s[sp - 1] = Math.tan(s[sp - 1]); break;
                case CodeGen.ASIN: s[sp - 1] = Math.asin(s[sp - 1]); break;
                case CodeGen.ACOS: s[sp - 1] = Math.acos(s[sp - 1]); break;
                case CodeGen.ATAN: s[sp - 1] = Math.atan(s[sp - 1]); break;
                default:
                    sp--;
                    s[sp - 1] = binary(ins, s[sp - 1], s[sp]);
                    break;
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException e) {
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
            if (b == 0)
                throw new graph3d.RuntimeException("division by zero");
            return a / b;
        case CodeGen.FPOW: return Math.pow(a, b);
        case CodeGen.IADD: return (int) a + (int) b;
        case CodeGen.ISUB: return (int) a - (int) b;
        case CodeGen.IMUL: return (int) a * (int) b;
        case CodeGen.IDIV:
        case CodeGen.IMOD:
            if ((int) b == 0)
                throw new graph3d.RuntimeException("division by zero");
            return ins == CodeGen.IDIV ? (int) a / (int) b : (int) a % (int) b;
        case CodeGen.IPOW: return (int) Math.pow(a, b);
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
