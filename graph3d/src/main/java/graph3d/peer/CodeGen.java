/*
 * Gives the compiler a static front end to the single Context: it defines the instruction codes
 * the interpreter understands and forwards each call to Context.getInstance(). A compilation calls
 * reset, then constant and beginFunction to reserve slots in the shared constant area, and addIns
 * for each instruction. It calls setLabel to patch a jump's target once its position is known.
 * Finally endFunction stores the function, and getFunction wraps the last stored one in an
 * InterpretedFunction.
 */
package graph3d.peer;

import graph3d.Function;

public class CodeGen {
    /**
     * Instruction codes. Each instruction is a code plus one int operand, which is 0 when addIns
     * gets no operand. PUSHC, PUSHI, PUSHL and STL use the operand as a constant slot, an
     * immediate value or a frame offset. J, JT and JF use it as an instruction index.
     */
    public final static int PUSHC = 0;
    public final static int PUSHI = 1;
    public final static int PUSHL = 2;
    public final static int STL = 3;
    public final static int POP = 4;
    public final static int DUP = 5;
    public final static int EXCH = 6;
    public final static int CALL = 7;
    public final static int RET = 8;
    public final static int J = 9;
    public final static int JT = 10;
    public final static int JF = 11;
    public final static int F2I = 12;
    public final static int I2F = 13;
    public final static int FADD = 14;
    public final static int FSUB = 15;
    public final static int FMUL = 16;
    public final static int FDIV = 17;
    public final static int FPOW = 18;
    public final static int FNEG = 19;
    public final static int IADD = 20;
    public final static int ISUB = 21;
    public final static int IMUL = 22;
    public final static int IDIV = 23;
    public final static int IMOD = 24;
    public final static int IPOW = 25;
    public final static int INEG = 26;
    public final static int EQ = 27;
    public final static int NE = 28;
    public final static int IGT = 29;
    public final static int IGE = 30;
    public final static int ILT = 31;
    public final static int ILE = 32;
    public final static int FGT = 33;
    public final static int FGE = 34;
    public final static int FLT = 35;
    public final static int FLE = 36;
    public final static int AND = 37;
    public final static int OR = 38;
    public final static int XOR = 39;
    public final static int NOT = 40;
    public final static int SIN = 41;
    public final static int COS = 42;
    public final static int TAN = 43;
    public final static int ASIN = 44;
    public final static int ACOS = 45;
    public final static int ATAN = 46;

    /**
     * No case in the interpreter handles this code, so reaching it raises an illegal instruction
     * error.
     */
    public final static int EOC = 63;

    /**
     * Returns the constant slot reserved for the new function; pushing that slot with PUSHC and
     * then executing CALL invokes it.
     */
    public static int beginFunction(String name, String type, int argc) {
        return Context.getInstance().beginFunction(name, type, argc);
    }

    public static int addIns(int instruction)  {
        return Context.getInstance().addIns(instruction);
    }

    public static int addIns(int instruction, int operand) {
        return Context.getInstance().addIns(instruction, operand);
    }

    /**
     * Overwrites the operand of the instruction at a position addIns returned, so a forward jump
     * can point at a target emitted later.
     */
    public static void setLabel(int instructionPosition, int label) {
        Context.getInstance().setLabel(instructionPosition, label);
    }

    public static void endFunction() throws DataBufferExceeded  {
        Context.getInstance().endFunction();
    }

    public static void reset() {
        Context.getInstance().reset();
    }

    public static Function getFunction() {
        return new InterpretedFunction(Context.getInstance().getFunction());
    }

    public static int constant(double val) throws DataBufferExceeded {
        return Context.getInstance().constant(val);
    }

    public static int constant(long val) throws DataBufferExceeded {
        return Context.getInstance().constant(val);
    }
}
