/*
 * Tests which media-type bits are set in an int mask by ANDing it with MediaType constants. Each
 * result is the masked bit value, not 0 or 1, so nonzero means present.
 */
package com.easemob.alading.utils;

import com.easemob.alading.jni.model.MediaType;

public class GetMediaType {
    public static int[] getContais(int type) {
        // Order of entries: common video, common audio, screen data, file video, file audio.
        int[] flags = new int[5];
        for (int i = 0; i < flags.length; i++) {
            switch (i) {
                case 0:
                    flags[i] = MediaType.COMMON_VIDEO & type;
                    break;
                case 1:
                    flags[i] = MediaType.COMMON_AUDIO & type;
                    break;
                case 2:
                    flags[i] = MediaType.SCREEN_DATA & type;
                    break;
                case 3:
                    flags[i] = MediaType.FILE_VIDEO & type;
                    break;
                case 4:
                    flags[i] = MediaType.FILE_AUDIO & type;
                    break;
            }
        }
        return flags;
    }

    public static int getContainsCommonVideo(int mediatype) {
        return MediaType.COMMON_VIDEO & mediatype;
    }

    public static int getContainsCommonAudio(int mediatype) {
        return MediaType.COMMON_AUDIO & mediatype;
    }

    public static int getContainsScreenData(int mediatype) {
        return MediaType.SCREEN_DATA & mediatype;
    }

    public static int getContainsFileVideo(int mediatype) {
        return MediaType.FILE_VIDEO & mediatype;
    }

    public static int getContainsFileAudio(int mediatype) {
        return MediaType.FILE_AUDIO & mediatype;
    }

}
