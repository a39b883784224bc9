// Stand-in for the Play in-app billing helper (IabResult): the Play store's billing service is not here.
package com.mitaria.dailyhinduism.util;

/** How a billing call ended: response 0 is success, anything else a failure. */
public class IabResult {

    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
