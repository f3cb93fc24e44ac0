package cn.valmevik.sayingwrod;

import backend.LocalServer;

/** Starts the local server stand-in and points the app's base URLs at it (before App is created). */
public final class TestServer {

    private TestServer() {
    }

    public static String start() {
        try {
            String url = LocalServer.start();
            System.setProperty("sayingwrod.server", url);
            return url;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
