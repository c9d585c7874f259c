// Stands in for the VideoProgressView widget library's brightness indicator (no served artefact).
package com.cj.videoprogressview;

import android.content.Context;
import android.util.AttributeSet;

/** The brightness indicator: a yellow sun and a bar at {@code progress} (0..1). */
public class LightProgressView extends ProgressPanel {
    public LightProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int symbolColor() {
        return 0xFFFFC107;
    }
}
