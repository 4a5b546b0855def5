/*
 * Exposes the Context's graphics configuration checks as static methods; both return true for any
 * configuration.
 */
package graph3d.peer;

import java.awt.GraphicsConfiguration;

public class GraphicsConfigTemplate {
    public static boolean checkVpConfiguration(GraphicsConfiguration gc) {
        return Context.getInstance().checkVpConfiguration(gc);
    }

    public static boolean checkOffsConfiguration(GraphicsConfiguration gc) {
        return Context.getInstance().checkOffsConfiguration(gc);
    }
}
