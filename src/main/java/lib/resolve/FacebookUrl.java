/*
 * Rewrites only URLs containing fbcdn.net: every &byteend becomes &xxxxxx and every &bytestart=N
 * becomes &bytestart=0, so a=1&bytestart=500&byteend=900 turns into a=1&bytestart=0&xxxxxx=900.
 */
package lib.resolve;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class FacebookUrl {

    @NotNull
    private String url;

    public FacebookUrl(@NotNull String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        this.url = url;
    }

    /**
     * The field itself is overwritten, so later calls return the same rewritten string.
     */
    public final @NotNull String cleanUrl() {

        if (StringsKt.contains(this.url, "fbcdn.net", false)) {
            this.url = StringsKt.replace(this.url, "&byteend", "&xxxxxx", false);
            this.url = new Regex("&bytestart=\\d+").replace(this.url, "&bytestart=0");
        }
        return this.url;
    }
}
