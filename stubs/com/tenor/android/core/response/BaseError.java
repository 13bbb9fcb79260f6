/*
 * Stand-in for the Tenor GIF SDK's BaseError: what a failed request reports to the view.
 */
package com.tenor.android.core.response;

public class BaseError {

    public BaseError() {
    }
}
