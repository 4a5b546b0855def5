package mathc;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

/** this class implements a code generator for the
    run-time system

    @see RuntimeSystem
*/
public class RuntimeSystemCodeGenerator implements CodeGenerator {
    /** the data segment in object format: constants and functions,
        each addressed by its index
    */
    private Vector ds = new Vector();

    /** this is the vector for collecting the function we are currently generating */
    private Vector current_cs = new Vector();
    /**
     * Attributes collected by beginFunction and copied into the Function by endFunction.
     */
    private int current_framesize;
    private int current_argc;

    private String current_name;
    private String current_type;


    private RuntimeSystem.Function current_function;
    /**
     * Data segment index reserved for the function being generated.
     */
    private int current_fid;

    /**
     * Holds the labels of all functions; indices from newLabel keep counting across functions.
     */
    private Vector labels = new Vector();
    private int lastlabel = 0;

    /**
     * A label's position is known only after endFunction's first pass. The same object is both the
     * jump operand and the position marker, so setting it resolves every jump to it.
     */
    static class Label {
        private int label;

        Label(int l) {
            label = l;
        }
        Label() {
            this(0);
        }

        int getLabel() {
            return label;
        }
        void setLabel(int l) {
            label = l;
        }
    }

    /**
     * An operand word, either a data segment index or a local offset, copied into the code
     * unchanged.
     */
    static class Reference {
        private int index;

        Reference(int v) { index = v; }
        int intValue() {
            return index;
        }

        /** generates a String representation of a Reference */
        public String toString() {
            return Integer.toString(index);
        }
    }

        

    /** marks the begin of a function.

        handles the name of a function and the
        runtime information of a FunctionDefinition.
        The data segment slot of the function is filled by endFunction.
    */
    public int beginFunction(String name,FunctionDefinition fundef) {
        // Until endFunction, code elements are Integer opcodes, Reference operands and Label
        // objects.
        current_cs = new Vector(10,10);
        current_name = name;
        current_type = ((FunctionDescriptor)fundef.getType()).mangledName();
        current_framesize = fundef.getFrameSize();
        current_argc = fundef.getArgC();
        // The slot is reserved before the body is generated, so the function's index is known
        // during generation. Constants added meanwhile follow it.
        ds.addElement(null);
        return current_fid = ds.size()-1;
    }

    /** marks the end of a function

        @return the identifier as an int to the Function (usually the
                index)

        @see getFunction
    */
    public int endFunction() throws Exception {
        //  all is done in only two steps:
        //  1st) compute the code positions of the labels
        //  2nd) translate single elements (op code, reference, label) to array

        int codes[] = new int[current_cs.size()];
        Enumeration elements = current_cs.elements();
        int currentpos = 0;
        boolean reloc_after_terminator = false;
        Object elem = null;
        Stack labels = new Stack();
        Label lab = null;

        // Pass 1: a label directly after J, JT or JF is that jump's target word and takes a slot.
        // Any other label takes none and waits on the stack until the next opcode fixes its
        // position. Example: JF L, PUSHC 3, mark L, RET gives JF 0, L 1, PUSHC 2, operand 3, RET
        // 4, so L = 4.
        while(elements.hasMoreElements()) {
            elem = elements.nextElement();
            if(elem instanceof Label) {
                // a label directly after a jump op-code is its target slot,
                // any other label only marks the next op-code
                if(reloc_after_terminator) {
                    reloc_after_terminator = false;
                    currentpos++;
                } else {
                    labels.push(elem);
                }
                continue;
            } else if(elem instanceof Reference) {
            } else {
                // Several labels set in a row all get the position of the same opcode.
                while(!labels.empty()) {
                    lab = (Label)labels.pop();
                    lab.setLabel(currentpos);
                }

                switch(((Integer)elem).intValue()) {
                    case RuntimeSystem.J:
                    case RuntimeSystem.JT:
                    case RuntimeSystem.JF:
                        reloc_after_terminator = true;
                        break;
                }
            }
            currentpos++;
        }


        elements = current_cs.elements();
        int cpos = 0;
        // Pass 2 uses the same rule for when a label takes a slot, so positions agree with pass 1.
        while(elements.hasMoreElements()) {
            elem = elements.nextElement();
            if(elem instanceof Label) {
                if(reloc_after_terminator) {
                    // The jump operand becomes the absolute target resolved in pass 1; the example
                    // above yields JF 4, PUSHC 3, RET.
                    codes[cpos++] = ((Label)elem).getLabel();
                    reloc_after_terminator = false;
                } else {
                    // otherwise the label takes no slot in the code
                }
                continue;
            } else if(elem instanceof Reference) {
                codes[cpos] = ((Reference)elem).intValue();
            } else {
                codes[cpos] = ((Integer)elem).intValue();

                switch(codes[cpos]) {
                    case RuntimeSystem.J:
                    case RuntimeSystem.JT:
                    case RuntimeSystem.JF:
                        reloc_after_terminator = true;
                        break;
                }
            }
            cpos++;
        }
        // Fills the slot reserved by beginFunction.
        ds.setElementAt(
            current_function = new RuntimeSystem.Function(
                current_name,
                current_type,
                codes,
                current_framesize,
                current_argc
            ),
            current_fid
        );
        // Resets per-function state; current_function stays available to getFunction.
        current_cs = new Vector();
        current_framesize = 0;
        return current_fid;
    }

    /** requests a new jump label and returns the corresponding identifier */
    public int newLabel() {
        Label lab = new Label();
        labels.addElement(lab);
        return labels.size()-1;
    }

    /** marks the current code position with a label
        @param n - an identifier of the label to set (returned by newLabel)
    */
    public void setLabel(int n) {
        // Places the marker; the next opcode emitted fixes its position in endFunction.
        emit((Label)labels.elementAt(n));
    }

    /** this method generates an opcode directly followed by an object
    	of Class Reference

	@param op - integer representation of the operator code.

    	@param n - index of an element in the data segment or a local offset
    */
    private final void emit(int op,int n) {
        current_cs.addElement(new Integer(op));
        current_cs.addElement(new Reference(n));
    }

    /** special version for generation of jump commands  
    */
    private final void emit(int op,Label n) {
        current_cs.addElement(new Integer(op));
        current_cs.addElement(n);
    }

    /** special version of emit to make a setLabel command  
    */
    private final void emit(Label n) {
        current_cs.addElement(n);
    }

    private final void emit(int op) {
        current_cs.addElement(new Integer(op));
    }

    /**
     * Each call appends a new entry and equal constants are not shared, so pushing 1.0 twice uses
     * two slots.
     */
    private int iconst(int n) {
        ds.addElement(new Integer(n));
        return ds.size()-1;
    }

    private int fconst(double x) {
        ds.addElement(new Double(x));
        return ds.size()-1;
    }

    private int bconst(boolean b) {
        ds.addElement(b ? Boolean.TRUE : Boolean.FALSE);
        return ds.size()-1;
    }

    /** extracts the current data segment as an object array */
    public Object[] getDS() {
        // Returns a copy, so functions ended later are not in the returned array.
        Object s[] = new Object[ds.size()];
        ds.copyInto(s);
        return s;
    }

    /** returns a representation of the current run-time
        system program, which is maybe a part of the whole
        program
    */
    public RuntimeSystem.Function getFunction() {
        return current_function;
    }

    /** generates a String representation of the current DS
        with a preceding "CODE=\n"
    */
    public String toString() {
        String str = "CODE=\n";
        Enumeration e = ds.elements();
        Object o = null;
        while(e.hasMoreElements()) {
            o = e.nextElement();
            // A null entry is a function slot reserved by beginFunction but not yet filled.
            str += o != null ? o.toString() : "!!!NULL!!!\n";
        }
        return str;
    }
    /** pushes the immediate double x to the stack
    */
    public void pushfc(double x) throws Exception {
        emit(RuntimeSystem.PUSHC,fconst(x));
    }
    /** pushes the immediate int x to the stack
    */
    public void pushic(int x) throws Exception {
        emit(RuntimeSystem.PUSHC,iconst(x));
    }
    /** pushes the data segment entry with index i to the stack */
    public void pushxc(int i) throws Exception {
        emit(RuntimeSystem.PUSHC,i);
    }

    /** pushes the double value of a local variable with offset n
        (unverified index)
        onto the stack
    */
    public void pushfl(int n) throws Exception {
        // The runtime is untyped, so the typed push, store, return and compare variants all emit
        // the same opcode.
        emit(RuntimeSystem.PUSHL,n);
    }

    /** pushes the int value of a local variable with offset n
        (unverified index)
        onto the stack
    */
    public void pushil(int n) throws Exception {
        emit(RuntimeSystem.PUSHL,n);
    }
    /** pushes a variable of type 'X' (internal encoding) to the stack
        (see pushfl, pushil) */
     public void pushxl(int n) throws Exception {
        emit(RuntimeSystem.PUSHL,n);
    }

    /** pushes the bool constant 'true' */
    public void pusht() throws Exception {
        emit(RuntimeSystem.PUSHC,bconst(true));
    }

    /** pushes the bool constant 'false' */
    public void pushf() throws Exception {
        emit(RuntimeSystem.PUSHC,bconst(false));
    }

    /** stores the top of the stack to local variable with offset n */
    public void stbl(int n) throws Exception {
        emit(RuntimeSystem.STL,n);
    }
    /** stores the top of the stack to local variable with offset n */
    public void stfl(int n) throws Exception {
        emit(RuntimeSystem.STL,n);
    }
    /** stores the top of the stack to local variable with offset n */
    public void stil(int n) throws Exception {
        emit(RuntimeSystem.STL,n);
    }

    /** stores the top of the stack to local variable with offset n */
    public void stxl(int n) throws Exception {
        emit(RuntimeSystem.STL,n);
    }

    /** pops the topmost element from the stack */
    public void pop() throws Exception {
        emit(RuntimeSystem.POP);
    }

    public void pop2() throws Exception {
        emit(RuntimeSystem.POP);
    }

    /** duplicates the topmost element on the stack */
    public void dup() throws Exception {
        emit(RuntimeSystem.DUP);
    }

    /** duplicates both topmost elements on the stack */
    public void dup2() throws Exception {
        emit(RuntimeSystem.DUP);
    }

    /** exchanges both topmost top groups
        of elements with s1 elements and s3 resp.
    */
    public void exch_11() throws Exception {
        emit(RuntimeSystem.EXCH);
    }

    /** exchanges two groups with as much elements,
        one goup consisting of s2 elements, the second
        of s4 elements. Or in other world:
        1 2 1 2 (s2#1,s4#1,s2#2,s4#2) => 1 2 2 1
    */
    public void exch_22() throws Exception {
        emit(RuntimeSystem.EXCH);
    }

    /** exchange of a group of one element with
        the topmost group with two elements.

        1 2 1 (s1,s2,s1) => 1 1 2 (s1,s1,s2)
    */
    public void exch_12() throws Exception {
        emit(RuntimeSystem.EXCH);
    }

    /** exchange of a group of two elements with
        the topmost group with one element.

        1 1 2 (s2,s1,s1) => 1 2 1 (s1,s2,s1)
    */
    public void exch_21() throws Exception {
        emit(RuntimeSystem.EXCH);
    }
    /** calls a function; the operation code carries no parameter

    	@param f - reference to the function which is called
    */
    public void call(FunctionDescriptor f) throws Exception {
        // The runtime takes the callee from the top of the operand stack, so the Function must be
        // pushed, with pushxc and its index, after its arguments.
        emit(RuntimeSystem.CALL);
    }
    
    public void bret() throws Exception {
        emit(RuntimeSystem.RET);
    }
    public void fret() throws Exception {
        emit(RuntimeSystem.RET);
    }
    public void iret() throws Exception {
        emit(RuntimeSystem.RET);
    }
    public void xret() throws Exception {
        emit(RuntimeSystem.RET);
    }

    /** jumps to the specified label */
    public void j(int lbl) throws Exception {
        // lbl must come from newLabel. The Label object itself is stored, not its index, so
        // endFunction can resolve it.
        emit(RuntimeSystem.J,(Label)labels.elementAt(lbl));
    }

    /** conditional jump to the specified label (true case) */
    public void jt(int lbl) throws Exception {
        emit(RuntimeSystem.JT,(Label)labels.elementAt(lbl));
    }
    /** conditional jump to the specified label (false case) */
    public void jf(int lbl) throws Exception {
        emit(RuntimeSystem.JF,(Label)labels.elementAt(lbl));
    }


 
    // typecast instructions
    public void b2i() throws Exception {
        emit(RuntimeSystem.B2I);
    }
    public void f2i() throws Exception {
        emit(RuntimeSystem.F2I);
    }
    public void i2b() throws Exception {
        emit(RuntimeSystem.I2B);
    }
    public void i2f() throws Exception {
        emit(RuntimeSystem.I2F);
    }


    public void beq() throws Exception {
        // EQ compares with equals on the boxed values, so both operands need the same runtime
        // type.
        emit(RuntimeSystem.EQ);
    }
    public void bne() throws Exception {
        emit(RuntimeSystem.NE);
    }

    // computing instructions

    // Floating Calculation
    public void fadd() throws Exception {
        emit(RuntimeSystem.FADD);
    }
    public void fsub() throws Exception {
        emit(RuntimeSystem.FSUB);
    }
    public void fmul() throws Exception {
        emit(RuntimeSystem.FMUL);
    }
    public void fdiv() throws Exception {
        emit(RuntimeSystem.FDIV);
    }
    public void fpow() throws Exception {
        emit(RuntimeSystem.FPOW);
    }
    public void fneg() throws Exception {
        emit(RuntimeSystem.FNEG);
    }
    // Floating Comparision
    public void fgt() throws Exception {
        emit(RuntimeSystem.FGT);
    }
    public void fge() throws Exception {
        emit(RuntimeSystem.FGE);
    }
    public void flt() throws Exception {
        emit(RuntimeSystem.FLT);
    }
    public void fle() throws Exception {
        emit(RuntimeSystem.FLE);
    }

    public void feq() throws Exception {
        emit(RuntimeSystem.EQ);
    }
    public void fne() throws Exception {
        emit(RuntimeSystem.NE);
    }

    // Integer Calculation
    public void iadd() throws Exception {
        emit(RuntimeSystem.IADD);
    }
    public void isub() throws Exception {
        emit(RuntimeSystem.ISUB);
    }
    public void imul() throws Exception {
        emit(RuntimeSystem.IMUL);
    }
    public void idiv() throws Exception {
        emit(RuntimeSystem.IDIV);
    }
    public void imod() throws Exception {
        emit(RuntimeSystem.IMOD);
    }
    public void ipow() throws Exception {
        emit(RuntimeSystem.IPOW);
    }
    public void ineg() throws Exception {
        emit(RuntimeSystem.INEG);
    }


    // Integer Comparision
    public void igt() throws Exception {
        emit(RuntimeSystem.IGT);
    }
    public void ige() throws Exception {
        emit(RuntimeSystem.IGE);
    }
    public void ilt() throws Exception {
        emit(RuntimeSystem.ILT);
    }
    public void ile() throws Exception {
        emit(RuntimeSystem.ILE);
    }

    public void ieq() throws Exception {
        emit(RuntimeSystem.EQ);
    }
    public void ine() throws Exception {
        emit(RuntimeSystem.NE);
    }


    // Generic (untyped) Comparision
    public void xeq() throws Exception {
        emit(RuntimeSystem.EQ);
    }
    public void xne() throws Exception {
        emit(RuntimeSystem.NE);
    }

    // Bit of logical OP (for boolean expressions)
    public void and() throws Exception {
        emit(RuntimeSystem.AND);
    }
    public void or() throws Exception {
        emit(RuntimeSystem.OR);
    }
    public void xor() throws Exception {
        emit(RuntimeSystem.XOR);
    }
    public void not() throws Exception {
        emit(RuntimeSystem.NOT);
    }

    // trigonometric functions
    public void sin() throws Exception {
        emit(RuntimeSystem.SIN);
    }
    public void cos() throws Exception {
        emit(RuntimeSystem.COS);
    }
    public void tan() throws Exception {
        emit(RuntimeSystem.TAN);
    }
    public void asin() throws Exception {
        emit(RuntimeSystem.ASIN);
    }
    public void acos() throws Exception {
        emit(RuntimeSystem.ACOS);
    }
    public void atan() throws Exception {
        emit(RuntimeSystem.ATAN);
    }
}
