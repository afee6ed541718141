/*
 * Holds two permission names as string constants, grouped under a nested permission class.
 */
package com.belrefen.KRskFSAC1;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.belrefen.KRskFSAC1.permission.C2D_MESSAGE";
        public static final String INBILLING="com.tmoney.vending.INBILLING";
    }
}
