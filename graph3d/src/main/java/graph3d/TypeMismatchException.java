/*
 * Checked exception declared by both GraphView constructors.
 */
package graph3d;

public class TypeMismatchException extends Exception {
    
    public TypeMismatchException(String text) {
        super(text);
    }
    
    public TypeMismatchException() {
        super();
    }
}
