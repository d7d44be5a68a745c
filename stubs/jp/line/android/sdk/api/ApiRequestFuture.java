// Stand-in for the LINE SDK's API request future: the status, answer or cause of one API call.
package jp.line.android.sdk.api;

public class ApiRequestFuture<T> {
    public enum Status { PROCESSING, SUCCESS, FAILED, CANCELED }

    private final ApiRequestFutureListener<T> listener;
    private volatile Status status = Status.PROCESSING;
    private T responseObject;
    private Throwable cause;

    ApiRequestFuture(ApiRequestFutureListener<T> listener) {
        this.listener = listener;
    }

    public boolean isDone() {
        return status != Status.PROCESSING;
    }

    public Status getStatus() {
        return status;
    }

    public T getResponseObject() {
        return responseObject;
    }

    public Throwable getCause() {
        return cause;
    }

    /** Ends the call and tells the listener, if one was given, on the calling (worker) thread. */
    void complete(T responseObject, Throwable cause) {
        this.responseObject = responseObject;
        this.cause = cause;
        status = cause == null ? Status.SUCCESS : Status.FAILED;
        if (listener != null) {
            listener.requestComplete(this);
        }
    }

    @Override
    public String toString() {
        return "ApiRequestFuture{status=" + status + ", cause=" + cause + "}";
    }
}
