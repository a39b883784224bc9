// Stand-in for the Facebook SDK (FacebookCallback): Facebook is a sign-in service that is not here.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
