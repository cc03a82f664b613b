/*
 * Holds a generic server reply: a success flag, a message and details. The flag is a Boolean
 * object, so it may be null, and it can also be reached directly through its public field.
 */
package com.telrorex.videostatus.fullscreenvideostatus.model;

public class ApiResponse {
    public Boolean success;
    private String message;
    private String details;


    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getMessage(){

        return message;
    }


}
