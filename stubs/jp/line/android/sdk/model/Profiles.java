// Stand-in for the LINE SDK's profile list model: one page of users with its paging numbers.
package jp.line.android.sdk.model;

import java.util.List;

public class Profiles {
    /** Index (from 0) of the first entry, entries asked for, entries given, entries in all. */
    public final int start, display, count, total;
    public final List<Profile> profiles;

    public Profiles(int start, int display, int total, List<Profile> profiles) {
        this.start = start;
        this.display = display;
        this.count = profiles.size();
        this.total = total;
        this.profiles = profiles;
    }
}
