// Stands in for the VideoProgressView widget library's volume indicator (no served artefact).
package com.cj.videoprogressview;

import android.content.Context;
import android.util.AttributeSet;

/** The volume indicator: a blue speaker dot and a bar at {@code progress} (0..1). */
public class VolumeProgressView extends ProgressPanel {
    public VolumeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int symbolColor() {
        return 0xFF42A5F5;
    }
}
