package com.telbetix.comp.g53.dao.h53client;

/**
 * Thrown when the report response cannot be saved to a temp file.
 */
public class DownloadRequestException extends RuntimeException {
    public DownloadRequestException(String message) {
        super(message);
    }

    public DownloadRequestException(Throwable cause) {
        super(cause);
    }
}
