/*
 * Wraps the Context handle of a compiled function. create recognizes the wrapper through
 * getHandle, and toString reports the function's name followed by its type string. finalize drops
 * the handle when the garbage collector reclaims the wrapper.
 */
package graph3d.peer;

import graph3d.Function;

public class InterpretedFunction implements Function {

    private long handle_;

    InterpretedFunction(long h) {
        handle_ = h;
    }

    long getHandle() {
        return handle_;
    }

    public String toString() {
        return new StringBuffer().append(Context.getInstance().getFunctionName(handle_)).
        append(Context.getInstance().getFunctionType(handle_)).toString();
    }
    
    public void finalize() {
        Context.getInstance().disposeFunction(handle_);
    }
}
