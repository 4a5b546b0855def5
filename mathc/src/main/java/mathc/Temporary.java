/*
 * A node wrapping a local variable slot, a VarValue at a frame offset, whose offset access and
 * code emission forward to that value.
 */
package mathc;

class Temporary extends Node {
    private VarValue value;

    Temporary(ParserContext pcontext,TypeDescriptor type,int offset) {
        super(pcontext,type);
        value = new VarValue(type,offset);
    }

    Temporary(ParserContext pcontext) {
        super(pcontext);
    }

    final int getOffset() {
        return value.getOffset();
    }

    final void setOffset(int offset) {
        value.setOffset(offset);
    }

    final Value getValue() {
        return value;
    }

    public String toString() {
        return "<"+getType().toString()+"_temporary@"+Integer.toString(getOffset())+">";
    }

    void emitCode(CodeGenerator cgen) throws IllegalArgumentException,CodeGenerator.Exception{
        value.emitMyCode(cgen);
    }

    public Object clone() {
        // The copy gets a new VarValue with the same type and offset, so later changing the copy's
        // offset leaves this node's untouched.
        return new Temporary(pcontext,type,value.getOffset());
    }
}
