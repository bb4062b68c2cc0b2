// Stand-in for the JPush SDK's TagAliasCallback (cn.jpush.android.api); there is no push service here.
package cn.jpush.android.api;

import java.util.Set;

/** Result of an alias/tags registration: 0 means success. */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
