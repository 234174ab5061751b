package com.pellevo.masterworker.http;

public class HttpConstracts {
    // The server's address comes from the system property "masterworker.server" when it is set.
    public static final String IMAGE_BASE_ADDRESS = System.getProperty("masterworker.server", "http://203.0.113.10:5000/");
    public static final String BASE_ADDRESS = IMAGE_BASE_ADDRESS + "client/";
}
