/*
 * Holds the push-message permission name as a string constant.
 */
package com.ixtanex.hz.selfportrait;

public final class Manifest {
	
    public static final class permission {
        
        public static final String JPUSH_MESSAGE="com.ixtanex.hz.selfportrait.permission.JPUSH_MESSAGE";
    }
}
