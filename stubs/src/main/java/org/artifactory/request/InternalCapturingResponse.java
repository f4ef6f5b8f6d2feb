// Stand-in for the host: a response kept in memory for an internal caller to read.
package org.artifactory.request;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import lombok.Getter;
import lombok.Setter;

import org.apache.http.HttpStatus;

public class InternalCapturingResponse {
    @Getter
    @Setter
    private int status = HttpStatus.SC_OK;
    @Getter
    private String statusMessage;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public void sendError(int status, String message) {
        this.status = status;
        this.statusMessage = message;
    }

    public OutputStream getOutputStream() {
        return body;
    }

    public String getResultAsString() {
        return body.toString(StandardCharsets.UTF_8);
    }
}
