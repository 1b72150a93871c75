package com.c.a;

import java.util.List;

/** Stand-in for the stream-title library's listener. */
public interface c_2 {

    /** A metadata value, such as "StreamTitle". */
    void a(String key, String value);

    /** A metadata value in several parts; the stand-in does not send these. */
    void a(String key, List<String> list, List<String> list1, List<String> list2, List<String> list3,
           List<String> list4);
}
