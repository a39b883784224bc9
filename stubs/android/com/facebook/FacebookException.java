// Stand-in for the Facebook SDK (FacebookException): Facebook is a sign-in service that is not here.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
