/*
 * Holds the custom MAPS_RECEIVE permission name as a string constant.
 */
package com.meltefen.fewacustomer;

public final class Manifest {
    public final static class permission {
        public final static java.lang.String MAPS_RECEIVE = "com.meltefen.fewacustomer.permission.MAPS_RECEIVE";
    }
}
