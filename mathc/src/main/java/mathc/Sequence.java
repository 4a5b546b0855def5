package mathc;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/** generic class for a sequence of (sub) nodes */
class Sequence extends Node {
    /** list of the (sub) nodes */
    protected Vector nodes = new Vector();

    /**
     * Keeps the given Vector itself rather than a copy, so later changes the caller makes to it
     * also change this node's sub nodes.
     */
    Sequence(ParserContext pcontext,TypeDescriptor type,Vector nodes) {
        super(pcontext,type);
        this.nodes = nodes;
    }

    Sequence(ParserContext pcontext,TypeDescriptor type) {
        this(pcontext,type,new Vector());
    }

    Sequence(ParserContext pcontext) {
        super(pcontext);
        nodes = new Vector();
    }

    /** returns the number of sub nodes
    */
    int getNumSubNodes() {
        return nodes.size();
    }

    /** returns the reference to the sub node n
    */
    Node getSubNode(int n) throws NoSuchElementException {
        return (Node)nodes.elementAt(n);
    }

    /** sets the node reference for the sub node n
    */
    void setSubNode(int n,Node node) throws NoSuchElementException {
        nodes.setElementAt(node,n);
    }

    /** adds a sub node
    */
    void addSubNode(Node node) {
        nodes.addElement(node);
    }

    public String toString() {
        return nodes.toString();
    }

    /**
     * Emits the sub nodes in list order, so the code of an earlier sub node always comes before
     * the code of a later one.
     */
    void emitCode(CodeGenerator cgen) throws IllegalArgumentException,CodeGenerator.Exception {
        Enumeration elem = nodes.elements();
        while(elem.hasMoreElements()) {
            Node subnode = (Node)elem.nextElement();
            subnode.emitCode(cgen);
        }
    }

    /**
     * Deep copy: each sub node is cloned into a new Vector and the current type is kept, so
     * changing the copy never touches this node's list.
     */
    public Object clone() {
        Vector subnodes = new Vector();
        Enumeration elem = nodes.elements();
        while(elem.hasMoreElements()) {
            Node subnode = (Node)elem.nextElement();
            subnodes.addElement(subnode.clone());
        }
        return new Sequence(pcontext,getType(),subnodes);
    }
}
