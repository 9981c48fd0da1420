package jf.crimson.melded.challenge.data;

import java.util.regex.Pattern;

public final class ChallengeTabIds {
    // No dots or slashes: these ids become file names.
    private static final Pattern SAFE = Pattern.compile("[a-z0-9_-]{1,64}");

    private ChallengeTabIds() {
    }

    public static boolean isSafe(String id) {
        return id != null && SAFE.matcher(id).matches();
    }
}
