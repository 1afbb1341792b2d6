package lib.util;

import android.webkit.MimeTypeMap;

import java.net.URL;
import java.net.URLDecoder;

public class UrlUtils {
    public static String getFileExtensionSafe(String url){
        try{
            String ext= MimeTypeMap.getFileExtensionFromUrl(url);
            if(ext == null || ext.equals("")){
                url = sanitizeFileName(url);
                ext = MimeTypeMap.getFileExtensionFromUrl(url);
            }
            return ext;
        }catch (Exception ex){}
        return  null;
    }
    public static String sanitizeFileName(String name){
        byte[]char_to_replace = new byte[]{'\u003b',' ','\"','<','>','|','\0','\u0001','\u0002','\u0003',
                '\u0004','\u0005','\u0006','\u0007','\b','\t','\n','\u000b','\u000c','\r','\u000e','\u000f',
                '\u0010','\u0011','\u0012','\u0013','\u0014','\u0015','\u0016','\u0017','\u0018','\u0019',
                '\u001a','\u001b','\u001c','\u001d','\u001e','\u001f',':','*','\\'};

        for (byte ch:char_to_replace) {
            name = name.replace((char)ch, '_');
        }

        return  name;
    }

    public static String decodeUrl(String url){
        try{
            url = URLDecoder.decode(url, "UTF8");
        }catch (Exception ex){}
        return url;
    }


    public static String getHost(String url){
        try {
            URL uri = new URL(url);
            return uri.getHost();
        }catch (Exception ex){}

        return null;
    }

    public static String getOrigin(String url){
        try {
            URL uri = new URL(url);
            return String.format("%s://%s",uri.getProtocol(),uri.getHost());
        }catch (Exception ex){}

        return url;
    }

    public static String getOriginWithPort(String url){
        try {
            URL uri = new URL(url);
            // A url without a port has the scheme's default port.
            return String.format("%s://%s:%s",uri.getProtocol(),uri.getHost(),uri.getPort() != -1 ? uri.getPort() : uri.getDefaultPort());
        }catch (Exception ex){}

        return url;
    }
}
