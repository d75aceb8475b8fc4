package com.alvizo.createsubmarine.submarine.util;

/**
 * Duck-typed access to a steel-cable flag.
 */
public interface SteelCableHolderAccessor {

    /**
     * reads the flag stored by the setter below.
     */
    boolean createsubmarine$isSteelCable();

    /**
     * stores the flag read by the getter above.
     */
    void createsubmarine$setSteelCable(boolean steelCable);
}
