// Stand-in for Stripe Android's Source model (a billing service's SDK; see com.stripe.android.Stripe):
// a pending (unpaid) source, built from the retrieve request: a redirect flow whose URL carries the
// source and its client secret, and the WeChat fields of a WeChat source.
package com.stripe.android.model;

public class Source {
    public enum Flow { Redirect }

    public static class Redirect {
        private final String url;

        Redirect(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final Redirect redirect;
    private final WeChat weChat;

    public Source(String id, String clientSecret) {
        this.redirect = new Redirect("https://hooks.stripe.com/redirect/authenticate/" + id + "?client_secret=" + clientSecret);
        this.weChat = new WeChat(id);
    }

    public Flow getFlow() {
        return Flow.Redirect;
    }

    public Redirect getRedirect() {
        return redirect;
    }

    public WeChat getWeChat() {
        return weChat;
    }
}
