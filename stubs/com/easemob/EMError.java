// Stand-in for the chat SDK's (Easemob 2.x) EMError codes (the real SDK is not served by any registry
// here): only the codes the app compares against.
package com.easemob;

public class EMError {

    /** The account was removed on the server. */
    public static final int USER_REMOVED = -1023;

    /** The account logged in on another device. */
    public static final int CONNECTION_CONFLICT = -1014;
}
