/*
 * Holds the single custom permission name string declared for the app package.
 */
package com.veltevan.remind;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String INBILLING = "com.tmoney.vending.INBILLING";
    }
}
