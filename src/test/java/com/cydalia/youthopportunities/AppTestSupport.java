package com.cydalia.youthopportunities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Helpers for driving the app under Robolectric: waiting on the main looper and reading screens.
 */
public final class AppTestSupport {

    /**
     * Runs the main looper (and its clock) until the condition holds, for up to about twenty seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        // 400 rounds of 50 ms gives about twenty seconds of looper time and as much wall time.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            // Moves the paused main looper's clock, so posted and delayed tasks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // A real sleep lets work on other threads, such as network calls, finish between
                // rounds.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and goes on polling.
                Thread.currentThread().interrupt();
            }
        }
        // Checks once more, so a condition met on the last round still passes.
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /**
     * The texts of the shown views with the given id below root, in layout order.
     */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    /**
     * Every non-empty text shown below root, in layout order.
     */
    public static List<String> visibleTexts(View root) {
        // With NO_ID every TextView matches, whether or not it has an id.
        return texts(root, View.NO_ID);
    }

    private static void collect(View view, int id, List<String> texts) {
        // A hidden view hides its whole subtree, so nothing below it is read.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && (id == View.NO_ID || view.getId() == id)
                && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }
}
