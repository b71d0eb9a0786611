package com.telbetix.comp.g53.dao.h53client;

/**
 * Runtime error for a failed login request.
 */
public class LoginRequestException extends RuntimeException {
    public LoginRequestException() {
        super();
    }

    public LoginRequestException(String message) {
        super(message);
    }
}
