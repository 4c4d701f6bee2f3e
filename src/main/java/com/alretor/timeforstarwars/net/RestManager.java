package com.alretor.timeforstarwars.net;

/**
 * Hands out a RestClient for each request.
 */
public class RestManager {

    public RestClient getRestClient(String url) {
        return new RestClient(url);
    }
}
