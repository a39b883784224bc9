// Stand-in for the Facebook SDK (Sharer): Facebook is a sign-in service that is not here, so no share
// ever succeeds and no Result is ever made.
package com.facebook.share;

public interface Sharer {

    final class Result {
        private Result() {
        }
    }
}
