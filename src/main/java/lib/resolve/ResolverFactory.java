/*
 * Picks one resolver per URL. The override type is tested first, so it wins over anything the URL
 * itself looks like. Only the three URL-based resolvers receive the headers.
 */
package lib.resolve;

import android.webkit.MimeTypeMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResolverFactory {

    public static final ResolverFactory INSTANCE = new ResolverFactory();

    private ResolverFactory() {
    }

    public final @NotNull MediaResolver createResolver(@NotNull String url, @Nullable String overrideType, @Nullable Map<String, String> headers) {
        Intrinsics.checkParameterIsNotNull(url, "url");

        MediaResolver resolver;

        // Case-sensitive substring tests: an override containing .youtube.com/watch selects
        // YoutubeResolver, and one containing vimeo.com selects VimeoResolver.
        if ((overrideType != null) && StringsKt.contains(overrideType, ".youtube.com/watch", false)) {
           resolver = new YoutubeResolver();
        } else if ((overrideType != null) && StringsKt.contains(overrideType, "vimeo.com", false)) {
            resolver = new VimeoResolver();
        } else if (StringsKt.contains(url, ".m3u8", false)) {
            resolver = new HlsResolver();
            ((HlsResolver) resolver).headers = headers;
        } else if (Intrinsics.areEqual("mp4", MimeTypeMap.getFileExtensionFromUrl(url))) {
            resolver = new Mp4Resolver();
            ((Mp4Resolver) resolver).headers = headers;
        } else  {
            // Every other URL goes through the Content-Type probe.
            resolver = new RequestResolver();
            ((RequestResolver) resolver).headers = headers;
        }

        return resolver;
    }
}
