// Stand-in for the LINE SDK's login exception: the kind of failure, its code and message.
package jp.line.android.sdk.exception;

public class LineSdkLoginException extends Exception {
    public final LineSdkLoginError error;
    public final int errorCode;

    public LineSdkLoginException(LineSdkLoginError error, int errorCode, String message) {
        super(message);
        this.error = error;
        this.errorCode = errorCode;
    }
}
