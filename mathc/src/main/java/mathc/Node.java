/*
 * Base tree node for parsed expressions and definitions. Each node holds the parser context it
 * came from and a type descriptor, which starts as the error descriptor until a subclass's
 * typeCheck stores a real type. Children are reached only through getNumSubNodes, getSubNode and
 * setSubNode, which the generic optimize and apply walks use, so a subclass with children must
 * override all three consistently.
 */
package mathc;

import java.util.NoSuchElementException;

class Node implements Cloneable {
    protected ParserContext pcontext;
    protected TypeDescriptor type;

    interface Visitor {
        void apply(Node n) throws Exception;
    }

    Node(ParserContext pcontext, TypeDescriptor type) {
        this.pcontext = pcontext;
        this.type = type;
    }

    Node(ParserContext pcontext) {
        this(pcontext, ErrorDescriptor.getInstance());
    }

    TypeDescriptor typeCheck(TypeChecker typechecker) throws ParseException {
        typechecker.setLine(pcontext.currentLine());
        typechecker.setPos(pcontext.currentPos());
        return ErrorDescriptor.getInstance();
    }

    Node optimize(Node parent) throws Exception {
        for (int i = 0;  i < getNumSubNodes(); i++)
            setSubNode(i, getSubNode(i).optimize(parent));
        return this;
    }

    void emitCode(CodeGenerator cg) throws IllegalArgumentException, CodeGenerator.Exception {
    }

    int getNumSubNodes() { return 0; }

    Node getSubNode(int i) throws NoSuchElementException {
        throw new NoSuchElementException();
    }

    void setSubNode(int i, Node n) throws NoSuchElementException {
        throw new NoSuchElementException();
    }

    /**
     * Post-order walk: all children are visited before the node itself, so a visitor sees leaves
     * first.
     */
    void apply(Visitor nv) throws Exception {
        for (int i = 0;  i < getNumSubNodes(); i++)
            getSubNode(i).apply(nv);
        nv.apply(this);
    }

    TypeDescriptor getType() {
        return type;
    }

    public String toString() { return "void node"; }

    public Object clone() {
        return new Node(pcontext, type);
    }
}
