package com.ellaza.wireless.security.core;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Exception carrying an error code.
 */
public class ErrorCodeException extends Exception {

    private int errorCode;

    /**
     * No message is set, so getMessage() is null; the code appears only through getErrorCode and
     * the printed traces.
     */
    public ErrorCodeException(final int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    /**
     * Get error code
     * return error code
     */
    public final int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Prints the error code, then the stack trace.
     */
    @Override
    public void printStackTrace(final PrintStream ps) {
        ps.println("ErrorCode = " + this.errorCode);
        super.printStackTrace(ps);
    }

    /**
     * Prints the error code, then the stack trace.
     */
    @Override
    public void printStackTrace(final PrintWriter pw) {
        pw.println("ErrorCode = " + this.errorCode);
        super.printStackTrace(pw);
    }

}
