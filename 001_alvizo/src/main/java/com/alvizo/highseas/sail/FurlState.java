/*
 * Keeps two separate sets of reefed sub-level ids, one for the server and one for the client,
 * chosen by the clientSide flag of each call. ReefSyncPayload adds entries to the client set.
 */
package com.alvizo.highseas.sail;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Which boat sub-levels have their sails reefed, on the server and as the client was told. */
public class FurlState {

    private static final Set<UUID> SERVER = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> CLIENT = ConcurrentHashMap.newKeySet();

    public static void clearAll() {
        SERVER.clear();
        CLIENT.clear();
    }

    /**
     * Returns the live server set, not a copy, so changes made to it show up in isReefed.
     */
    public static Set<UUID> reefSubs() {
        return SERVER;
    }

    public static void setReefed(UUID subLevel, boolean reefed, boolean clientSide) {
        Set<UUID> side = clientSide ? CLIENT : SERVER;
        if (reefed) side.add(subLevel);
        else side.remove(subLevel);
    }

    public static boolean isReefed(UUID subLevel, boolean clientSide) {
        return (clientSide ? CLIENT : SERVER).contains(subLevel);
    }
}
