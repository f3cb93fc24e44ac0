/*
 * Stand-in for ML Kit's FaceDetector (com.google.mlkit.vision.face, not served here). The face
 * model can't be had, so no face is ever found: process() gives a finished Task (the served play-
 * services-tasks) with an empty list, whose listeners run on the main thread.
 */
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {

    FaceDetector() {
    }

    public Task<List<Face>> process(InputImage image) {
        return Tasks.forResult(new ArrayList<>());
    }

    public void close() {
    }
}
