// Stand-in for the file-downloader library that the first commit named by scrambled names (org.a.a.*):
// the filter given with a status listener (the urls it wants to hear about; none = every url).
package org.wlf.filedownloader;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class DownloadStatusConfiguration {
    private final Set<String> listenUrls;

    private DownloadStatusConfiguration(Set<String> listenUrls) {
        this.listenUrls = Collections.unmodifiableSet(new LinkedHashSet<>(listenUrls));
    }

    /** True when the listener wants the events of this url. */
    boolean accepts(String url) {
        return listenUrls.isEmpty() || listenUrls.contains(url);
    }

    public static final class Builder {
        private final Set<String> listenUrls = new LinkedHashSet<>();

        public Builder addListenUrl(String url) {
            if (url != null) {
                listenUrls.add(url);
            }
            return this;
        }

        public DownloadStatusConfiguration build() {
            return new DownloadStatusConfiguration(listenUrls);
        }
    }
}
