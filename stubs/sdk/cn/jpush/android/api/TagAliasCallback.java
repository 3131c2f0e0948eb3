/*
 * Stand-in for JPush's cn.jpush.android.api.TagAliasCallback (the JPush SDK with the old
 * three-argument alias API is not served by any registry). Only the member the app calls.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /** Called with code 0 once the alias is set. */
    void gotResult(int code, String alias, Set<String> tags);
}
