/*
 * Output interface through which nodes and type descriptors write instructions. Nodes emit their
 * operands first and the type descriptor then chooses the typed instruction, so the emitted
 * sequence follows operand order. Labels are allocated numbers that jumps may target before
 * setLabel places them. Each emitting method can fail with the nested checked Exception.
 */
package mathc;

public interface CodeGenerator 
{
	/**
	 * beginFunction and endFunction bracket the code of one function; the meaning of their int
	 * results is left to implementations.
	 */
	public int beginFunction(String linker_name,FunctionDefinition function);
	public int endFunction() throws CodeGenerator.Exception;

	/**
	 * Clause and ConditionalStatement take labels here first, jump to them, and only later pin
	 * them with setLabel, so forward targets must be supported.
	 */
	public int newLabel();
	public void setLabel(int nr);
			
	public void pushfc(double value) throws CodeGenerator.Exception;
	/**
	 * Constant pushes; BoolDescriptor uses pushic for bool constants, while pusht and pushf push
	 * the literals TRUE and FALSE.
	 */
	public void pushic(int value) throws CodeGenerator.Exception;
	public void pushxc(int nid) throws CodeGenerator.Exception;
	public void pushfl(int offset) throws CodeGenerator.Exception;
	/**
	 * Local pushes and the stores below take an offset; Assignment passes a Temporary's offset.
	 */
	public void pushil(int offset) throws CodeGenerator.Exception;
	public void pushxl(int offset) throws CodeGenerator.Exception;
	public void pusht() throws CodeGenerator.Exception;
	public void pushf() throws CodeGenerator.Exception;

	public void stbl(int offset) throws CodeGenerator.Exception;
	public void stfl(int offset) throws CodeGenerator.Exception;
	public void stil(int offset) throws CodeGenerator.Exception;
	public void stxl(int offset) throws CodeGenerator.Exception;
	
	public void pop() throws CodeGenerator.Exception;
	public void pop2() throws CodeGenerator.Exception;

	public void dup() throws CodeGenerator.Exception;
	public void dup2() throws CodeGenerator.Exception;
	public void exch_11() throws CodeGenerator.Exception;
	public void exch_22() throws CodeGenerator.Exception;
	public void exch_12() throws CodeGenerator.Exception;
	public void exch_21() throws CodeGenerator.Exception;
			
	public void call(FunctionDescriptor func) throws CodeGenerator.Exception;

	/**
	 * Return forms; the type descriptor picks one, as BoolDescriptor does with bret.
	 */
	public void bret() throws CodeGenerator.Exception;
	public void fret() throws CodeGenerator.Exception;
	public void iret() throws CodeGenerator.Exception;
	public void xret() throws CodeGenerator.Exception;

	public void j(int label) throws CodeGenerator.Exception;
	public void jt(int label) throws CodeGenerator.Exception;
	/**
	 * Clause emits its bool condition and then jf to skip its statement.
	 */
	public void jf(int label) throws CodeGenerator.Exception;
	
	/**
	 * Conversions; BoolDescriptor's cast to int emits b2i.
	 */
	public void b2i() throws CodeGenerator.Exception;
	public void f2i() throws CodeGenerator.Exception;
	public void i2b() throws CodeGenerator.Exception;
	public void i2f() throws CodeGenerator.Exception;
	/**
	 * Operators applied after both operands have been emitted, as AndExpression does before and.
	 */
	public void beq() throws CodeGenerator.Exception;
	public void bne() throws CodeGenerator.Exception;
	public void fadd() throws CodeGenerator.Exception;
	public void fsub() throws CodeGenerator.Exception;
	public void fmul() throws CodeGenerator.Exception;
	public void fdiv() throws CodeGenerator.Exception;
	public void fpow() throws CodeGenerator.Exception;
	public void fneg() throws CodeGenerator.Exception;
	public void fgt() throws CodeGenerator.Exception;
	public void fge() throws CodeGenerator.Exception;
	public void flt() throws CodeGenerator.Exception;
	public void fle() throws CodeGenerator.Exception;
	public void feq() throws CodeGenerator.Exception;
	public void fne() throws CodeGenerator.Exception;
	public void iadd() throws CodeGenerator.Exception;
	public void isub() throws CodeGenerator.Exception;
	public void imul() throws CodeGenerator.Exception;
	public void idiv() throws CodeGenerator.Exception;
	public void imod() throws CodeGenerator.Exception;
	public void ipow() throws CodeGenerator.Exception;
	public void ineg() throws CodeGenerator.Exception;
	public void igt() throws CodeGenerator.Exception;
	public void ige() throws CodeGenerator.Exception;
	public void ilt() throws CodeGenerator.Exception;
	public void ile() throws CodeGenerator.Exception;
	public void ieq() throws CodeGenerator.Exception;
	public void ine() throws CodeGenerator.Exception;
	public void xeq() throws CodeGenerator.Exception;
	public void xne() throws CodeGenerator.Exception;
	public void and() throws CodeGenerator.Exception;
	public void or() throws CodeGenerator.Exception;
	public void xor() throws CodeGenerator.Exception;
	public void not() throws CodeGenerator.Exception;
	public void sin() throws CodeGenerator.Exception;
	public void cos() throws CodeGenerator.Exception;
	public void tan() throws CodeGenerator.Exception;
	public void asin() throws CodeGenerator.Exception;
	public void acos() throws CodeGenerator.Exception;
	public void atan() throws CodeGenerator.Exception;

	/**
	 * Checked failure carrier shared by all emitting methods; a message is optional.
	 */
	public static class Exception extends java.lang.Exception 
	{
		public Exception(String msg)
		{
			super(msg);
		}
		
		public Exception()
		{
			super();
		}
	}
}
