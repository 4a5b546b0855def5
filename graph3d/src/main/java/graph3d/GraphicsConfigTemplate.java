/*
 * Selects a graphics configuration of one of two kinds, viewport or offscreen, by asking the peer
 * whether each candidate fits. getBestConfiguration returns the first accepted configuration in
 * array order, or null when none is accepted.
 */
package graph3d;

import java.awt.GraphicsConfiguration;

public class GraphicsConfigTemplate extends java.awt.GraphicsConfigTemplate {
    
    public static final int VIEWPORT    = 1;
    public static final int OFFSCREEN   = 2;
    
    private int type_;
    
    /**
     * Dispatches on the kind fixed at construction; the final false is reached only for kinds the
     * constructor already rejects.
     */
    private boolean checkConfiguration(GraphicsConfiguration conf) {
	
	switch (this.type_) {
	    
	    case GraphicsConfigTemplate.VIEWPORT:
		return graph3d.peer.GraphicsConfigTemplate.checkVpConfiguration(conf);
		
	    case GraphicsConfigTemplate.OFFSCREEN:
		return graph3d.peer.GraphicsConfigTemplate.checkOffsConfiguration(conf);
	}
	
	return false;
    }
    
    public GraphicsConfiguration getBestConfiguration(GraphicsConfiguration[] configs) {
	
	for (int i = 0; i < configs.length; i++) {
	    if (this.checkConfiguration(configs[i]))
		return configs[i];
	}
	
	return null;
    }
    
    public boolean isGraphicsConfigSupported(GraphicsConfiguration conf) {
	
	return this.checkConfiguration(conf);
    }
    
    /**
     * Any type other than VIEWPORT or OFFSCREEN is rejected.
     */
    public GraphicsConfigTemplate(int type) {
	
	super();
	
	if (type != VIEWPORT && type != OFFSCREEN)
	    throw new IllegalArgumentException("type");
	
	this.type_ = type;
    }
}
