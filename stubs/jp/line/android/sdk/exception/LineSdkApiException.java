// Stand-in for the LINE SDK's API exception: error kind, HTTP status and the server's error.
package jp.line.android.sdk.exception;

public class LineSdkApiException extends Exception {
    public final LineSdkApiError apiError;
    public final int httpStatusCode;
    public final LineSdkApiServerError serverError;

    public LineSdkApiException(LineSdkApiError apiError, int httpStatusCode, LineSdkApiServerError serverError) {
        super(apiError + (serverError != null ? ": " + serverError.statusMessage : ""));
        this.apiError = apiError;
        this.httpStatusCode = httpStatusCode;
        this.serverError = serverError;
    }

    /** A server's 401 means the token has expired. */
    public boolean isAccessTokenExpired() {
        return apiError == LineSdkApiError.SERVER_ERROR && httpStatusCode == 401;
    }
}
