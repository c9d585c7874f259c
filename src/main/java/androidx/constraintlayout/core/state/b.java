/*
 * Gathers several unrelated callbacks into one class, and its integer variant picks the behaviour
 * wherever an interface method has more than one. c(Bundle) rebuilds one of several objects from a
 * Bundle according to the variant: a playback exception, an object of offsets and speed bounds, an
 * ads-package object, a subtitle Cue, a track Selection, or TrackParameters. getInterpolation
 * picks between two Transition curves. a() looks up the FLAC extractor constructor by reflection,
 * b() and d() supply a single FormatExtractor, and wrap hands a list of exceptions to
 * MiniDnsFuture. The variant is final, so each instance keeps one behaviour for its lifetime.
 */
package androidx.constraintlayout.core.state;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;

import media.FormatExtractor;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.m1_2;
import com.google.android.exoplayer2.t0_2;
import com.google.common.collect.j1_2;

import util.Action;
import util.Checks;
import util.Listeners;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.minidns.MiniDnsFuture;

import extractor.Extractor;
import extractor.ExtractorFactory;
import extractor.ExtractorRegistry;

import text.Cue;

import tracks.PlaybackListener;
import tracks.TrackParameters;

public final class b
        implements Interpolator, h_2.a_2, Listeners.Callback, Action, ExtractorRegistry.Loader.ConstructorSupplier,
        ExtractorFactory, j1_2.a_2.a_3, MiniDnsFuture.ExceptionsWrapper {
    /**
     * Variant code: c(Bundle) handles 2, 4, 13, 15 and 16 and treats any other value as the
     * TrackParameters case, while getInterpolation only tells 0 apart from the rest.
     */
    public final int c;

    public b(int i) {
        this.c = i;
    }

    // Returns the FLAC extractor's constructor only when its native library reports itself available.
    @Override
    public final Constructor<? extends Extractor> a() throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        int[] order = ExtractorRegistry.extractorOrder;
        if (!Boolean.TRUE.equals(Class.forName("com.google.android.exoplayer2.ext.flac.FlacLibrary").getMethod("isAvailable", new Class[0]).invoke(null, new Object[0]))) {
            return null;
        }
        // Reached only when isAvailable returned Boolean.TRUE. A missing class or method surfaces
        // as one of the declared checked exceptions rather than as null. The constructor returned
        // is the one that takes a single int.
        return Class.forName("com.google.android.exoplayer2.ext.flac.FlacExtractor").asSubclass(Extractor.class).getConstructor(Integer.TYPE);
    }

    @Override
    public final void accept(Object obj) {
        ((com.google.android.exoplayer2.drm.b.a_2) obj).c();
    }

    /**
     * Allocates a new one-element array and a new extractor on every call, so no two callers share
     * an instance.
     */
    public final Extractor[] b() {
        return new Extractor[]{new FormatExtractor()};
    }

    @Override
    public final h_2 c(Bundle bundle) {
        switch (this.c) {
            case 2:
                return new ExoPlaybackException(bundle);
            case 4:
                // Any absent key falls back to -9223372036854775807L for the three offsets and to
                // -3.4028235E38f for the two speeds, so a partly filled bundle still yields an
                // object.
                long targetOffsetMs = bundle.getLong(t0_2.e_2.p, -9223372036854775807L);
                long minOffsetMs = bundle.getLong(t0_2.e_2.r, -9223372036854775807L);
                long maxOffsetMs = bundle.getLong(t0_2.e_2.s, -9223372036854775807L);
                float minPlaybackSpeed = bundle.getFloat(t0_2.e_2.t, -3.4028235E38f);
                float maxPlaybackSpeed = bundle.getFloat(t0_2.e_2.u, -3.4028235E38f);
                return new t0_2.e_2(targetOffsetMs, minOffsetMs, maxOffsetMs, minPlaybackSpeed, maxPlaybackSpeed);
            case 13:
                long timeUs = bundle.getLong(com.google.android.exoplayer2.source.ads.a_2.a_3.s);
                int count = bundle.getInt(com.google.android.exoplayer2.source.ads.a_2.a_3.t);
                int originalCount = bundle.getInt(com.google.android.exoplayer2.source.ads.a_2.a_3.z);
                // The counts, time and resume offset are read with getInt, getLong and getBoolean
                // without defaults, so absent keys give 0 or false.
                ArrayList parcelableArrayList = bundle.getParcelableArrayList(com.google.android.exoplayer2.source.ads.a_2.a_3.u);
                int[] intArray = bundle.getIntArray(com.google.android.exoplayer2.source.ads.a_2.a_3.v);
                long[] longArray = bundle.getLongArray(com.google.android.exoplayer2.source.ads.a_2.a_3.w);
                long resumeOffsetUs = bundle.getLong(com.google.android.exoplayer2.source.ads.a_2.a_3.x);
                boolean serverSide = bundle.getBoolean(com.google.android.exoplayer2.source.ads.a_2.a_3.y);
                // Null arrays from missing keys are replaced by empty ones, and the Parcelable
                // list is copied into a Uri array, so the constructor never receives null for
                // these three arguments.
                return new com.google.android.exoplayer2.source.ads.a_2.a_3(timeUs, count, originalCount, intArray == null ? new int[0] : intArray, parcelableArrayList == null ? new Uri[0] : (Uri[]) parcelableArrayList.toArray(new Uri[0]), longArray == null ? new long[0] : longArray, resumeOffsetUs, serverSide);
            case 15:
                Cue emptyCue = Cue.EMPTY;
                Cue.Builder builder = new Cue.Builder();
                CharSequence charSequence = bundle.getCharSequence(Cue.KEY_TEXT);
                // Each field is copied only when present; anything absent keeps the builder's own
                // default.
                if (charSequence != null) {
                    builder.text = charSequence;
                }
                Layout.Alignment alignment = (Layout.Alignment) bundle.getSerializable(Cue.KEY_TEXT_ALIGNMENT);
                if (alignment != null) {
                    builder.textAlignment = alignment;
                }
                Layout.Alignment alignment2 = (Layout.Alignment) bundle.getSerializable(Cue.KEY_MULTI_ROW_ALIGNMENT);
                if (alignment2 != null) {
                    builder.multiRowAlignment = alignment2;
                }
                Bitmap bitmap = (Bitmap) bundle.getParcelable(Cue.KEY_BITMAP);
                if (bitmap != null) {
                    builder.bitmap = bitmap;
                }
                String lineKey = Cue.KEY_LINE;
                // Line and line type are applied only as a pair: a bundle with KEY_LINE but no
                // KEY_LINE_TYPE leaves both at the builder defaults.
                if (bundle.containsKey(lineKey)) {
                    String lineTypeKey = Cue.KEY_LINE_TYPE;
                    if (bundle.containsKey(lineTypeKey)) {
                        float line = bundle.getFloat(lineKey);
                        int lineType = bundle.getInt(lineTypeKey);
                        builder.line = line;
                        builder.lineType = lineType;
                    }
                }
                String lineAnchorKey = Cue.KEY_LINE_ANCHOR;
                if (bundle.containsKey(lineAnchorKey)) {
                    builder.lineAnchor = bundle.getInt(lineAnchorKey);
                }
                String positionKey = Cue.KEY_POSITION;
                if (bundle.containsKey(positionKey)) {
                    builder.position = bundle.getFloat(positionKey);
                }
                String positionAnchorKey = Cue.KEY_POSITION_ANCHOR;
                if (bundle.containsKey(positionAnchorKey)) {
                    builder.positionAnchor = bundle.getInt(positionAnchorKey);
                }
                String textSizeKey = Cue.KEY_TEXT_SIZE;
                // Same pairing rule as line and line type: size and size type are set together or
                // not at all.
                if (bundle.containsKey(textSizeKey)) {
                    String textSizeTypeKey = Cue.KEY_TEXT_SIZE_TYPE;
                    if (bundle.containsKey(textSizeTypeKey)) {
                        float textSize = bundle.getFloat(textSizeKey);
                        int textSizeType = bundle.getInt(textSizeTypeKey);
                        builder.textSize = textSize;
                        builder.textSizeType = textSizeType;
                    }
                }
                String sizeKey = Cue.KEY_SIZE;
                if (bundle.containsKey(sizeKey)) {
                    builder.size = bundle.getFloat(sizeKey);
                }
                String bitmapHeightKey = Cue.KEY_BITMAP_HEIGHT;
                if (bundle.containsKey(bitmapHeightKey)) {
                    builder.bitmapHeight = bundle.getFloat(bitmapHeightKey);
                }
                String windowColorKey = Cue.KEY_WINDOW_COLOR;
                // The check below clears windowColorSet whenever KEY_WINDOW_COLOR_SET is absent or
                // false. For example, a bundle with a color but no flag ends with windowColor
                // stored and windowColorSet false.
                if (bundle.containsKey(windowColorKey)) {
                    builder.windowColor = bundle.getInt(windowColorKey);
                    builder.windowColorSet = true;
                }
                if (!bundle.getBoolean(Cue.KEY_WINDOW_COLOR_SET, false)) {
                    builder.windowColorSet = false;
                }
                String verticalTypeKey = Cue.KEY_VERTICAL_TYPE;
                if (bundle.containsKey(verticalTypeKey)) {
                    builder.verticalType = bundle.getInt(verticalTypeKey);
                }
                String shearKey = Cue.KEY_SHEAR_DEGREES;
                if (bundle.containsKey(shearKey)) {
                    builder.shearDegrees = bundle.getFloat(shearKey);
                }
                return builder.build();
            case 16:
                // Group index and type default to -1, so a missing key fails the non-negative
                // check below.
                int groupIndex = bundle.getInt(PlaybackListener.Selection.KEY_GROUP_INDEX, -1);
                int[] trackIndices = bundle.getIntArray(PlaybackListener.Selection.KEY_TRACKS);
                int type = bundle.getInt(PlaybackListener.Selection.KEY_TYPE, -1);
                boolean valid = true;
                if (groupIndex < 0 || type < 0) {
                    valid = false;
                }
                Checks.checkArgument(valid);
                // Dereferencing the array makes a missing KEY_TRACKS fail with
                // NullPointerException before the Selection is built.
                trackIndices.getClass();
                return new PlaybackListener.Selection(groupIndex, type, trackIndices);
            default:
                TrackParameters defaultParameters = TrackParameters.DEFAULT;
                // Every variant not listed above lands here and reads track parameters from the
                // bundle through the builder.
                TrackParameters.Builder parametersBuilder = new TrackParameters.Builder(bundle);
                return new TrackParameters(parametersBuilder);
        }
    }

    @Override
    public final Extractor[] d(Uri uri, Map map) {
        // The uri and map are ignored, so the result is the same as b().
        return b();
    }

    @Override
    public final float getInterpolation(float f) {
        // Variant 0 uses Transition.c, and every other variant uses Transition.h.
        switch (this.c) {
            case 0:
                return Transition.c(f);
        }
        return Transition.h(f);
    }

    @Override
    public final void invoke(Object obj) {
        ((m1_2.c_2) obj).i();
    }

    @Override // org.minidns.MiniDnsFuture.ExceptionsWrapper
    public final Exception wrap(List list) {
        // Passes the list of exceptions unchanged to MiniDnsFuture.a and returns its result.
        return MiniDnsFuture.a(list);
    }
}
