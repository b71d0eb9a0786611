package com.telbetix.comp.g53.dao.h53client;

/**
 * Thrown when the print service answers with a status other than 200.
 */
public class PrintRequestException extends RuntimeException {
    public PrintRequestException() {
        super();
    }

    public PrintRequestException(String message) {
        super(message);
    }

    public PrintRequestException(Throwable cause) {
        super(cause);
    }
}
