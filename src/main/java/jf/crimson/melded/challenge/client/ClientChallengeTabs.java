/*
 * Caches the client's challenge tabs as private copies. When a new set arrives, it pushes copies
 * into an open challenges screen: a full replace if that screen has not loaded tabs yet, only the
 * missing tabs if it is editing, otherwise nothing.
 */
package jf.crimson.melded.challenge.client;

import java.util.List;

import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.screen.MeldedChallengesScreen;

import net.minecraft.client.Minecraft;

public final class ClientChallengeTabs {
    private static List<ChallengeTabData> tabs = List.of();

    private ClientChallengeTabs() {
    }

    public static List<ChallengeTabData> tabs() {
        // Returns fresh copies so callers cannot alter the cache.
        return tabs.stream().map(ChallengeTabData::copy).toList();
    }

    public static void replace(List<ChallengeTabData> newTabs) {
        tabs = newTabs.stream().map(ChallengeTabData::copy).toList();
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.screen instanceof MeldedChallengesScreen screen) {
            if (!screen.hasLoadedChallengeTabs()) {
                screen.replaceChallengeTabs(tabs());
            } else if (screen.isEditingChallengeTabs()) {
                screen.addMissingChallengeTabs(tabs());
            }
        }
    }

    public static void clear() {
        tabs = List.of();
    }
}
