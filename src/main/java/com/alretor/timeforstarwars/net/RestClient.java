package com.alretor.timeforstarwars.net;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One request to a url: the headers and the data set here, sent by execute.
 */
public class RestClient {

    public enum RequestMethod {
        POST
    }

    private String url;
    private List<String[]> headers = new ArrayList<String[]>();
    private String data;

    public RestClient(String url) {
        this.url = url;
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Sends the request and returns the response, its body already read, so the connection is
     * closed on return.
     */
    public HttpResponse execute(RequestMethod method) throws IOException {
        // POST is the only method
        HttpPost request = new HttpPost(url);
        if (data != null) {
            request.setEntity(new StringEntity(data, "UTF-8"));
        }

        for (String[] header : headers) {
            request.addHeader(header[0], header[1]);
        }

        CloseableHttpClient httpClient = HttpClients.createDefault();
        try {
            HttpResponse response = httpClient.execute(request);
            if (response.getEntity() != null) {
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            return response;
        } finally {
            httpClient.close();
        }
    }
}
