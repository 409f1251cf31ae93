/*
 * Builds YouTube watch links that open a video at a time picked per level. A world word in the map
 * name and a three-star switch choose one video id and one table of start times, which are held as
 * static lookup tables with no other state.
 */
package com.milaza.dungeonmaster.tools;

public class YoutubeLinkHelper
{
    /**
     * Each constant is a video id placed right after "v=" in the link.
     */
    private static final String MEXICO_URL = "NN9rewQhWZA";
    private static final String MEXICO_3S_URL = "WcHqNGH9CNY";

    private static final String EGYPT_URL = "u_C8qELKLF0";
    private static final String EGYPT_3S_URL = "EWDnuq8Z9sE";

    private static final String GREECE_URL = "NXN42nggAg0";
    private static final String GREECE_3S_URL = "MPCn0gSPdMA";

    /**
     * Each entry is a ready "&t=…" start-time parameter appended directly after the id and indexed
     * by map position. The normal and three-star tables differ in length.
     */
    private static final String MEXICO[] = {"&t=0m6s", "&t=0m31s", "&t=0m55s", "&t=1m21s", "&t=1m47s", "&t=2m5s",
            "&t=2m28s", "&t=3m36s", "&t=4m16s", "&t=4m54s", "&t=5m32s"};

    private static final String MEXICO_3S[] = {"&t=0m6s", "&t=0m27s", "&t=0m48s", "&t=1m10s", "&t=1m29s",
            "&t=1m43s", "&t=2m4s", "&t=2m52s", "&t=3m15s", "&t=3m49s"};

    private static final String GREECE[] = {"&t=0m6s", "&t=0m35s", "&t=1m4s", "&t=1m34s", "&t=2m4s",
            "&t=2m43s", "&t=3m22s", "&t=3m54s", "&t=4m33s", "&t=5m12s", "&t=6m4s"};

    private static final String GREECE_3S[] = {"&t=0m6s", "&t=0m32s", "&t=0m58s", "&t=1m24s", "&t=1m52s",
            "&t=2m23s", "&t=2m55s", "&t=3m17s", "&t=3m46s", "&t=4m17s"};

    private static final String EGYPT[] = {"&t=0m6s", "&t=0m35s", "&t=1m15s", "&t=1m47s", "&t=2m16s",
            "&t=2m55s", "&t=3m45s", "&t=4m14s", "&t=5m31s", "&t=6m10s", "&t=7m15s"};

    private static final String EGYPT_3S[] = {"&t=0m6s", "&t=0m23s", "&t=0m55s", "&t=1m24s", "&t=1m48s",
            "&t=2m16s", "&t=3m05s", "&t=3m27s", "&t=4m39s", "&t=5m10s"};

    /**
     * Builds a watch link for the video chosen by map name, starting at the marker for mapIndex.
     * The name is tested for "mexico", then "egypt", then "greece". No match, or an index past the
     * marker array, returns "". Normal arrays hold 11 markers (0–10) and three-star arrays hold
     * 10, so index 10 with threeStars gives "". A negative index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getURL(String mapName, int mapIndex, boolean threeStars)
    {
        String[] timeMarkers;
        String videoId;

        // The tests run in order, so a name containing more than one world word takes the first
        // match. A null name throws NullPointerException.
        if (mapName.contains("mexico") && !threeStars)
        {
            timeMarkers = MEXICO;
            videoId = MEXICO_URL;
        }
        else if (mapName.contains("mexico") && threeStars)
        {
            timeMarkers = MEXICO_3S;
            videoId = MEXICO_3S_URL;
        }
        else if (mapName.contains("egypt") && !threeStars)
        {
            timeMarkers = GREECE;
            videoId = GREECE_URL;
        }
        else if (mapName.contains("egypt") && threeStars)
        {
            timeMarkers = GREECE_3S;
            videoId = GREECE_3S_URL;
        }
        else if (mapName.contains("greece") && !threeStars)
        {
            timeMarkers = EGYPT;
            videoId = EGYPT_URL;
        }
        else if (mapName.contains("greece") && threeStars)
        {
            timeMarkers = EGYPT_3S;
            videoId = EGYPT_3S_URL;
        }
        else
        {
            return "";
        }

        // For example, index 1 with the normal Mexico table yields the base link, then the id,
        // then "&t=0m31s".
        if (timeMarkers.length <= mapIndex)
            return "";
        else
            return "https://www.youtube.com/watch?v=" + videoId + timeMarkers[mapIndex];
    }
}
