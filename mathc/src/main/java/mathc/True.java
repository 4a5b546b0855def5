/*
 * The boolean literal true, a BConst whose getValue always returns true.
 */
package mathc;

/** the boolean constant 'true' */
class True extends BConst {
    True(ParserContext pcontext) {
        super(pcontext);
    }

    boolean getValue() {
        return true;
    }

    public Object clone() {
        return new True(pcontext);
    }
}
