// Stand-in for the last-heard and backup web server. GET /lastheard answers FILE's lines, read
// anew on each request; a POST to any path is answered 200 "OK" and its body is kept (printed,
// and readable through lastBody()). Run: java stubs/server/org/dradario/stubs/StubServer.java PORT FILE
package org.dradario.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class StubServer {
    private final HttpServer server;
    private final Path file;
    private volatile String lastBody;

    public StubServer(int port, Path file) throws IOException {
        this.file = file;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }
    public String lastBody() { return lastBody; }
    public void stop() { server.stop(1); } // lets an exchange under way finish

    private void handle(HttpExchange ex) throws IOException {
        byte[] answer;
        int code = 200;
        if (ex.getRequestMethod().equals("POST")) {
            lastBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("POST " + ex.getRequestURI() + ": " + lastBody);
            answer = "OK".getBytes(StandardCharsets.UTF_8);
        } else if (ex.getRequestURI().getPath().equals("/lastheard")) {
            answer = Files.readAllBytes(file);
        } else {
            code = 404;
            answer = "Not Found".getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(code, answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("StubServer on port " + s.port());
    }
}
