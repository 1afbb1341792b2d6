package lib.resolve;

import support.collections.r;
import f.k.m;

import org.jetbrains.annotations.NotNull;

public final class FacebookUrl {

    @NotNull
    private String url;

    public FacebookUrl(@NotNull String url) {
        r.b(url, "url");
        this.url = url;
    }

    public final @NotNull String cleanUrl() {

        // Only URLs containing fbcdn.net are rewritten; all others are returned unchanged.
        if (m.b((CharSequence) this.url, (CharSequence) "fbcdn.net", false, 2, (Object) null)) {
            this.url = m.a(this.url, "&byteend", "&xxxxxx", false, 4, (Object) null);
            this.url = new f.k.k_2("&bytestart=\\d+").a((CharSequence) this.url, "&bytestart=0");
        }
        return this.url;
    }
}
