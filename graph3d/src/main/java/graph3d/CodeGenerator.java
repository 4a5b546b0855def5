/*
 * Implements the mathc.CodeGenerator interface as one shared object that turns each emit call into
 * an instruction added through graph3d.peer.CodeGen, keeping the returned address in addr_. A
 * caller brackets each function with beginFunction and endFunction. In between, jumps name labels
 * by index, and each jump's address is recorded so that endFunction can patch it once the label's
 * target is known, which allows forward jumps. Finished functions taken from the peer build up in
 * getFunctions until flush clears them and resets the peer. Buffer overflows in the peer are
 * rethrown as DataSizeExceededException.
 */
package graph3d;

import graph3d.peer.DataBufferExceeded;

import java.util.Vector;

import mathc.FunctionDefinition;
import mathc.FunctionDescriptor;

public class CodeGenerator implements mathc.CodeGenerator {
	/**
	 * Thrown in place of the peer's DataBufferExceeded by pushfc, pushic and endFunction.
	 */
	static public class DataSizeExceededException extends mathc.CodeGenerator.Exception {

	}

	/**
	 * A jump target that can be resolved later: src_ collects any number of jump addresses, and
	 * target_ may be set before or after them, because endFunction writes target_ into each source
	 * only at the end.
	 */
	static class Label {
		private Vector src_ = new Vector(); // jump instructions (j/jt/jf) referring to the label
		private int target_; // instruction line label refers to (used for jumping)

		Label(int src, int target) {
			setSrc(src);
			target_ = target;
		}

		Label() {
		}

		Vector getSrc() {
			return src_;
		}

		int getTarget() {
			return target_;
		}

		void setSrc(int src) {
			src_.addElement(new Integer(src));
		}

		void setTarget(int target) {
			target_ = target;
		}

	}

	/**
	 * Package-private, so other code reaches the shared object through getInstance.
	 */
	CodeGenerator() {

	}

	public static CodeGenerator getInstance() {
		return instance_;
	}

	/**
	 * Resets both this generator and the peer between compilations. labels_ is left in place until
	 * the next beginFunction replaces it.
	 */
	public void flush() {
		functions_.removeAllElements();
		graph3d.peer.CodeGen.reset();
		addr_ = -1;
		lastlabel_ = 0;
	}

	public Vector getFunctions() {
		return functions_;
	}

	public int beginFunction(String id, FunctionDefinition fundef) {
		// Rewrites the mangled type name into the peer's form by replacing every 'L' with '(' and
		// every 'R' with ')', so a name such as xLyR becomes x(y).
		String tbuffer = ((FunctionDescriptor) fundef.getType()).mangledName();
		int is;
		while ((is = tbuffer.indexOf('L')) != -1) {
			tbuffer = tbuffer.substring(0, is) + '(' + tbuffer.substring(is + 1);
		}
		while ((is = tbuffer.indexOf('R')) != -1) {
			tbuffer = tbuffer.substring(0, is) + ')' + tbuffer.substring(is + 1);
		}

		// Each function starts with a fresh label table and addr_ set to 0, so label indices are
		// only valid within the function that created them.
		labels_ = new Vector();
		lastlabel_ = 0;
		addr_ = 0;

		// The peer's handle for the open function is kept so that endFunction can return the same
		// value.
		hfunc_ = graph3d.peer.CodeGen.beginFunction(id, tbuffer, fundef.getArgC());
		return hfunc_;
	}

	public int endFunction() throws Exception {
		// Patches each recorded jump source with its label's target. A label with no jumps adds
		// nothing, and a label never passed to setLabel keeps its field default target of 0.
		for (int i = 0; i < labels_.size(); i++) {
			Label l = (Label) labels_.elementAt(i);
			for (int j = 0; j < l.getSrc().size(); j++)
				graph3d.peer.CodeGen.setLabel(((Integer) l.getSrc().elementAt(j)).intValue(), l.getTarget());
		}

		// The function is closed in the peer and collected only after patching. If the peer
		// overflows here, nothing is added to functions_.
		try {
			graph3d.peer.CodeGen.endFunction();
			functions_.addElement(graph3d.peer.CodeGen.getFunction());
		}
		catch (DataBufferExceeded e) {
			throw new DataSizeExceededException();
		}
		return hfunc_;
	}

	/**
	 * Requires beginFunction first, since labels_ is null until then. The returned index is the
	 * label's position in labels_ and starts at 0 for each function.
	 */
	public int newLabel() {
		Label l = new Label();

		labels_.addElement(l);

		return labels_.size() - 1;
	}

	public void setLabel(int label) // sets label to the *next* instruction
														// position (whether it exists or not)
	{
		Label l = (Label) labels_.elementAt(label);
		// Example: if the last emitted instruction returned address 5, the target becomes 6. Right
		// after beginFunction addr_ is 0, so the target is 1.
		l.setTarget(addr_ + 1);
	}

	/**
	 * Doubles go through the peer's constant(), and its result becomes the PUSHC operand.
	 */
	public void pushfc(double value) throws Exception {
		try {
			addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.PUSHC, graph3d.peer.CodeGen
					.constant(value));
		}
		catch (DataBufferExceeded e) {
			throw new DataSizeExceededException();
		}
	}

	public void pushic(int value) throws Exception {
		// Shifting left and then arithmetic-right by 8 keeps value unchanged only if it fits in 24
		// signed bits, -8388608 to 8388607. So 100 is pushed inline with PUSHI, while 10000000
		// changes under the shift and goes through constant() with PUSHC.
		if (((value << 8) >> 8) == value) {
			addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.PUSHI, value);
		} else {
			try {
				addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.PUSHC, graph3d.peer.CodeGen
						.constant(value));
			}
			catch (DataBufferExceeded e) {
				throw new DataSizeExceededException();
			}
		}
	}

	/**
	 * Passes value straight through as the PUSHC operand, without the constant() step that pushfc
	 * and pushic use.
	 */
	public void pushxc(int value) throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.PUSHC, value);
	}

	/**
	 * The typed local loads pushfl, pushil and pushxl all emit PUSHL with the local index as
	 * operand.
	 */
	public void pushfl(int value) throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.PUSHL, value);
	}

	public void pushil(int value) throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.PUSHL, value);
	}

	public void pushxl(int value) throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.PUSHL, value);
	}

	public void pusht() throws Exception {
		// Booleans are pushed as integers: true as 1, false as 0.
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.PUSHI, 1);
	}

	public void pushf() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.PUSHI, 0);
	}

	/**
	 * All four typed stores emit STL with the local index as operand.
	 */
	public void stbl(int value) throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.STL, value);
	}

	public void stfl(int value) throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.STL, value);
	}

	public void stil(int value) throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.STL, value);
	}

	public void stxl(int value) throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.STL, value);
	}

	public void pop() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.POP);
	}

	public void pop2() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.POP);
	}

	public void dup() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.DUP);
	}

	public void dup2() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.DUP);
	}

	/**
	 * All four exch variants emit the same EXCH instruction.
	 */
	public void exch_11() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.EXCH);
	}

	public void exch_22() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.EXCH);
	}

	public void exch_12() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.EXCH);
	}

	public void exch_21() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.EXCH);
	}

	/**
	 * Emits a bare CALL; no field of func is placed in the instruction.
	 */
	public void call(FunctionDescriptor func) throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.CALL);
	}

	/**
	 * Every return variant emits the same RET.
	 */
	public void bret() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.RET);
	}

	public void fret() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.RET);
	}

	public void iret() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.RET);
	}

	public void xret() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.RET);
	}

	/**
	 * The jump is emitted without a target, and its returned address is added to the label's
	 * sources for endFunction to patch. The label lookup comes first, so an unknown index throws
	 * from Vector.elementAt before anything is emitted.
	 */
	public void j(int lab) throws Exception {
		Label l = (Label) labels_.elementAt(lab);
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.J);
		l.setSrc(addr_);
	}

	public void jt(int lab) throws Exception {
		Label l = (Label) labels_.elementAt(lab);
	
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.JT);
		l.setSrc(addr_);
	}

	public void jf(int lab) throws Exception {
		Label l = (Label) labels_.elementAt(lab);
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.JF);
		l.setSrc(addr_);
	}

	/**
	 * Emits nothing and leaves addr_ as it is, so a setLabel right after still targets the slot
	 * after the previous instruction.
	 */
	public void b2i() throws Exception {
	}

	public void f2i() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.F2I);
	}

	public void i2b() throws Exception {
	}

	public void i2f() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.I2F);
	}

	/**
	 * The equality tests for booleans, floats, integers and the x variants all share the EQ and NE
	 * instructions.
	 */
	public void beq() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.EQ);
	}

	public void bne() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.NE);
	}

	public void fadd() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.FADD);
	}

	public void fsub() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.FSUB);
	}

	public void fmul() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.FMUL);
	}

	public void fdiv() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.FDIV);
	}

	public void fpow() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.FPOW);
	}

	public void fneg() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.FNEG);
	}

	public void fgt() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.FGT);
	}

	public void fge() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.FGE);
	}

	public void flt() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.FLT);
	}

	public void fle() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.FLE);
	}

	public void feq() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.EQ);
	}

	public void fne() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.NE);
	}

	public void iadd() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.IADD);
	}

	public void isub() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.ISUB);
	}

	public void imul() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.IMUL);
	}

	public void idiv() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.IDIV);
	}

	public void imod() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.IMOD);
	}

	public void ipow() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.IPOW);
	}

	public void ineg() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.INEG);
	}

	public void igt() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.IGT);
	}

	public void ige() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.IGE);
	}

	public void ilt() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.ILT);
	}

	public void ile() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.ILE);
	}

	public void ieq() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.EQ);
	}

	public void ine() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.NE);
	}

	public void xeq() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.EQ);
	}

	public void xne() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.NE);
	}

	public void and() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.AND);
	}

	public void or() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.OR);
	}

	public void xor() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.XOR);
	}

	public void not() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.NOT);
	}

	public void sin() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.SIN);
	}

	public void cos() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.COS);
	}

	public void tan() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.TAN);
	}

	public void asin() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.ASIN);
	}

	public void acos() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.ACOS);
	}

	public void atan() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(graph3d.peer.CodeGen.ATAN);
	}

	/**
	 * The single shared instance returned by getInstance.
	 */
	private static CodeGenerator instance_ = new CodeGenerator();

	/**
	 * Labels of the function being built, indexed by the numbers that newLabel returns.
	 */
	private Vector labels_;
	private int lastlabel_ = 0;

	/**
	 * Address returned by the latest addIns. It is -1 after flush and 0 after beginFunction, and
	 * setLabel adds 1 to it.
	 */
	private int addr_ = -1;
	private int hfunc_;

	/**
	 * Finished functions from the peer, in the order endFunction completed them, kept until flush.
	 */
	private Vector functions_ = new Vector();
}
