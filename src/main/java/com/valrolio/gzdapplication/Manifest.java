package com.valrolio.gzdapplication;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest { 
    public final static class permission {
        /**
         * Permission name formed from the application package followed by a
         * permission.JPUSH_MESSAGE suffix.
         */
        public static final String JPUSH_MESSAGE = "com.valrolio.gzdapplication.permission.JPUSH_MESSAGE";
    }
}
