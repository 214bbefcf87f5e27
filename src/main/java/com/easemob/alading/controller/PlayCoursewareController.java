/*
 * A notifier with playback entry points for start, drag to an index, continue, pause and stop; all
 * of the bodies are empty.
 */
package com.easemob.alading.controller;

public class PlayCoursewareController extends SimpleNotifier {

    public void startPlay() {

    }

    public void dragPlay(int index) {

    }

    public void continuePlay() {

    }

    public void pausePlay() {

    }

    public void stopPlay() {

    }
}
