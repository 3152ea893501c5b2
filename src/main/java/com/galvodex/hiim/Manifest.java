package com.galvodex.hiim;

/**
 *
 * Automatically generated file. DO NOT MODIFY
 *
 */
public final class Manifest {
	public static final class permission {
        /**
         * This string must equal the permission name declared in the app manifest.
         */
        public static final String MIPUSH_RECEIVE = "com.galvodex.hiim.permission.MIPUSH_RECEIVE";
	}
}
