/*
 * Declares the app's custom permission names as string constants, grouped in a nested permission
 * class.
 */
package com.pribetro.wizzup;

public final class Manifest {
    public static final class permission {
    	
        public static final String C2D_MESSAGE = "com.pribetro.wizzup.permission.C2D_MESSAGE";
       
        public static final String MAPS_RECEIVE = "com.pribetro.wizzup.permission.MAPS_RECEIVE";
        
    }
}
