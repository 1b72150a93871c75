package com.vodyasov.amr;

import java.util.List;

/** Stand-in for the stream-title library's listener. */
public interface OnNewMetadataListener {

    /** The stream's current title, from its StreamTitle metadata. */
    void onNewStreamTitle(String stringUri, String streamTitle);

    /** The stream's ICY headers; the stand-in does not send these. */
    void onNewHeaders(String stringUri, List<String> name, List<String> desc, List<String> br,
                      List<String> genre, List<String> info);
}
