/*
 * Holds a request URL and a header set. It can only be built through the nested Builder, because
 * the constructor is private.
 */
package app.net;

import io.grpc.okhttp.internal.d_2;

public final class Request {

    private final RequestUrl url;

    private final d_2 headers;

    public d_2 getHeaders() {
        return headers;
    }

    public RequestUrl getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Only the URL is printed; headers are left out.
        return "Request{url=" + url + "}";
    }


    private Request(Builder builder) {
        this.url = builder.url;
        // The headers are fixed from the builder's state at the moment build is called.
        this.headers = builder.headersBuilder.c();
    }

    public static class Builder {
        private RequestUrl url;
        private d_2.b_2 headersBuilder = new  d_2.b_2();

        public Builder addHeader(String name, String value) {
            headersBuilder.f(name, value);
            return this;
        }

        public Builder setUrl(RequestUrl url) {
            if (url == null) throw new IllegalArgumentException("url == null");
            this.url = url;
            return this;
        }

        public Request build() {
            // setUrl rejects null right away, and this check catches a builder whose URL was never
            // set.
            if (url == null) throw new IllegalStateException("url == null");
            return new Request(this);
        }

    }

}
