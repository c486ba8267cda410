// Stand-in for the Facebook SDK (not the real SDK): the error a FacebookCallback gets when a sign-in fails.
package com.facebook;

public class FacebookException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
