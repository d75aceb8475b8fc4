package com.alvizo.createsubmarine.submarine.util;

/**
 * Duck-typed access to a winch's anchor-grounded flag.
 */
public interface WinchAnchorSignal {
    /**
     * reads the flag stored by the setter below.
     */
    boolean createsubmarine$isAnchorGrounded();

    /**
     * stores the flag read by the getter above.
     */
    void createsubmarine$setAnchorGrounded(boolean grounded);
}
