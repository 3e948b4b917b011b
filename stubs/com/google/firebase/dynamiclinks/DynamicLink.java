package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for a Firebase dynamic link and its builder (see {@link FirebaseDynamicLinks}). */
public class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {
        private Uri link;
        private String domain;
        private IosParameters ios;

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            // The parameters are ignored here, so no apn appears; the library adds the Android
            // package to the link.
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            this.ios = parameters;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            Uri.Builder b = new Uri.Builder().scheme("https").authority(domain).path("/")
                    .appendQueryParameter("link", link.toString());
            if (ios != null) {
                b.appendQueryParameter("ibi", ios.bundleId).appendQueryParameter("isi", ios.appStoreId);
            }
            return new DynamicLink(b.build());
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (link == null || domain == null) {
                return Tasks.forException(new IllegalStateException("link and domain are required"));
            }
            // The short link is the long link here; the library asks its server for a short path.
            return Tasks.forResult(new ShortDynamicLink(buildDynamicLink().getUri()));
        }
    }

    public static class AndroidParameters {
        public static class Builder {
            public AndroidParameters build() {
                return new AndroidParameters();
            }
        }
    }

    public static class IosParameters {
        final String bundleId;
        String appStoreId;

        IosParameters(String bundleId) {
            this.bundleId = bundleId;
        }

        public static class Builder {
            private final IosParameters parameters;

            public Builder(String bundleId) {
                parameters = new IosParameters(bundleId);
            }

            public Builder setAppStoreId(String appStoreId) {
                parameters.appStoreId = appStoreId;
                return this;
            }

            public IosParameters build() {
                return parameters;
            }
        }
    }
}
