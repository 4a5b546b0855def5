package graph3d;

import graph3d.peer.DataBufferExceeded;

import java.util.Vector;

import mathc.FunctionDefinition;
import mathc.FunctionDescriptor;

public class CodeGenerator implements mathc.CodeGenerator {
	static public class DataSizeExceededException extends mathc.CodeGenerator.Exception {

	}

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

	CodeGenerator() {

	}

	public static CodeGenerator getInstance() {
		return instance_;
	}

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
		String tbuffer = ((FunctionDescriptor) fundef.getType()).mangledName();
		int is;
		while ((is = tbuffer.indexOf('L')) != -1) {
			tbuffer = tbuffer.substring(0, is) + '(' + tbuffer.substring(is + 1);
		}
		while ((is = tbuffer.indexOf('R')) != -1) {
			tbuffer = tbuffer.substring(0, is) + ')' + tbuffer.substring(is + 1);
		}

		labels_ = new Vector();
		lastlabel_ = 0;
		addr_ = 0;

		hfunc_ = graph3d.peer.CodeGen.beginFunction(id, tbuffer, fundef.getArgC());
		return hfunc_;
	}

	public int endFunction() throws Exception {
		for (int i = 0; i < labels_.size(); i++) {
			Label l = (Label) labels_.elementAt(i);
			for (int j = 0; j < l.getSrc().size(); j++)
				graph3d.peer.CodeGen.setLabel(((Integer) l.getSrc().elementAt(j)).intValue(), l.getTarget());
		}

		try {
			graph3d.peer.CodeGen.endFunction();
			functions_.addElement(graph3d.peer.CodeGen.getFunction());
		}
		catch (DataBufferExceeded e) {
			throw new DataSizeExceededException();
		}
		return hfunc_;
	}

	public int newLabel() {
		Label l = new Label();

		labels_.addElement(l);

		return labels_.size() - 1;
	}

	public void setLabel(int label) // sets label to the *next* instruction
														// position (whether it exists or not)
	{
		Label l = (Label) labels_.elementAt(label);
		l.setTarget(addr_ + 1);
	}

	public void pushfc(double value) throws Exception {
		try {
			addr_ = graph3d.peer.CodeGen.addIns(0, graph3d.peer.CodeGen
					.constant(value));
		}
		catch (DataBufferExceeded e) {
			throw new DataSizeExceededException();
		}
	}

	public void pushic(int value) throws Exception {
		if (((value << 8) >> 8) == value) {
			addr_ = graph3d.peer.CodeGen.addIns(1, value);
		} else {
			try {
				addr_ = graph3d.peer.CodeGen.addIns(0, graph3d.peer.CodeGen
						.constant(value));
			}
			catch (DataBufferExceeded e) {
				throw new DataSizeExceededException();
			}
		}
	}

	public void pushxc(int value) throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(0, value);
	}

	public void pushfl(int value) throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(2, value);
	}

	public void pushil(int value) throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(2, value);
	}

	public void pushxl(int value) throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(2, value);
	}

	public void pusht() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(1, 1);
	}

	public void pushf() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(1, 0);
	}

	public void stbl(int value) throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(3, value);
	}

	public void stfl(int value) throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(3, value);
	}

	public void stil(int value) throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(3, value);
	}

	public void stxl(int value) throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(3, value);
	}

	public void pop() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(4);
	}

	public void pop2() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(4);
	}

	public void dup() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(5);
	}

	public void dup2() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(5);
	}

	public void exch_11() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(6);
	}

	public void exch_22() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(6);
	}

	public void exch_12() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(6);
	}

	public void exch_21() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(6);
	}

	public void call(FunctionDescriptor func) throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(7);
	}

	public void bret() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(8);
	}

	public void fret() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(8);
	}

	public void iret() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(8);
	}

	public void xret() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(8);
	}

	public void j(int lab) throws Exception {
		Label l = (Label) labels_.elementAt(lab);
		addr_ = graph3d.peer.CodeGen.addIns(9);
		l.setSrc(addr_);
	}

	public void jt(int lab) throws Exception {
		Label l = (Label) labels_.elementAt(lab);
	
		addr_ = graph3d.peer.CodeGen.addIns(10);
		l.setSrc(addr_);
	}

	public void jf(int lab) throws Exception {
		Label l = (Label) labels_.elementAt(lab);
		addr_ = graph3d.peer.CodeGen.addIns(11);
		l.setSrc(addr_);
	}

	public void b2i() throws Exception {
	}

	public void f2i() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(12);
	}

	public void i2b() throws Exception {
	}

	public void i2f() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(13);
	}

	public void beq() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(27);
	}

	public void bne() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(28);
	}

	public void fadd() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(14);
	}

	public void fsub() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(15);
	}

	public void fmul() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(16);
	}

	public void fdiv() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(17);
	}

	public void fpow() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(18);
	}

	public void fneg() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(19);
	}

	public void fgt() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(33);
	}

	public void fge() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(34);
	}

	public void flt() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(35);
	}

	public void fle() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(36);
	}

	public void feq() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(27);
	}

	public void fne() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(28);
	}

	public void iadd() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(20);
	}

	public void isub() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(21);
	}

	public void imul() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(22);
	}

	public void idiv() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(23);
	}

	public void imod() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(24);
	}

	public void ipow() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(25);
	}

	public void ineg() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(26);
	}

	public void igt() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(29);
	}

	public void ige() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(30);
	}

	public void ilt() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(31);
	}

	public void ile() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(32);
	}

	public void ieq() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(27);
	}

	public void ine() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(28);
	}

	public void xeq() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(27);
	}

	public void xne() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(28);
	}

	public void and() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(37);
	}

	public void or() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(38);
	}

	public void xor() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(39);
	}

	public void not() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(40);
	}

	public void sin() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(41);
	}

	public void cos() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(42);
	}

	public void tan() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(43);
	}

	public void asin() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(44);
	}

	public void acos() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(45);
	}

	public void atan() throws Exception {
		addr_ = graph3d.peer.CodeGen.addIns(46);
	}

	private static CodeGenerator instance_ = new CodeGenerator();

	private Vector labels_;
	private int lastlabel_ = 0;

	private int addr_ = -1;
	private int hfunc_;

	private Vector functions_ = new Vector();
}
