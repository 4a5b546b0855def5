/*
 * Leaf node for a floating-point literal: it is typed float when built, typeCheck just returns
 * that type, and code generation pushes the stored double.
 */
package mathc;

class FConst extends Node
{
    private double fconst;

    FConst(ParserContext pcontext, double fconst)
    {
	super(pcontext, FloatDescriptor.getInstance());
	this.fconst = fconst;
    }

    /**
     * Takes its value from whatever float constant the parser context currently holds.
     */
    FConst(ParserContext pcontext)
    {
	this(pcontext, pcontext.getFConst());
    }

    double getValue()
    {
	return fconst;
    }

    public String toString()
    {
	return new Double(fconst).toString();
    }

    TypeDescriptor typeCheck(TypeChecker tc) throws ParseException
    {
	super.typeCheck(tc);
	return type;
    }

    void emitCode(CodeGenerator cg)
	throws IllegalArgumentException, CodeGenerator.Exception
    {
	cg.pushfc(fconst);
    }

    public Object clone()
    {
	return new FConst(pcontext, fconst);
    }
}
