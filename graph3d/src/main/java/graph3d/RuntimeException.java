/*
 * Checked despite its name: it extends Exception, so GraphView's constructors must declare it.
 */
package graph3d;

public class RuntimeException extends Exception {
    
    public RuntimeException(String text) {
        super(text);
    }
    
    public RuntimeException() {
        super();
    }
}
