/*
 * Holds an owner's account details read from a JSON object. Every field is optional, so absent
 * keys leave empty strings or zero instead of failing.
 */
package video.api;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class VideoOwner {

    @Nullable
    private String accountType;
    @Nullable
    private String name;
    @Nullable
    private String img;
    @Nullable
    private String img2x;
    @Nullable
    private String url;
    private long id;

    private VideoOwner(){

    }

    /**
     * optString and optLong never throw for missing keys; a missing key gives "" or 0, so a sparse
     * owner object still parses.
     */
    VideoOwner(JSONObject ownerJson){
        accountType = ownerJson.optString("account_type");
        name = ownerJson.optString("name");
        img = ownerJson.optString("img");
        img2x = ownerJson.optString("img_2x");
        url = ownerJson.optString("url");
        id = ownerJson.optLong("id");
    }
}
