/*
 * Feeds two sections into the sectioned notification adapter and checks how flat positions map to
 * headers and items. Each section adds one header position before its own items, so two sections
 * of two and one items give five positions. View types count one type for headers plus one per
 * section. A position past the end gives a null item and view type -1.
 */
package com.cydalia.youthopportunities.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotificationSectionAdapterTest {

    @Test
    public void positionsCountAHeaderBeforeEachSection() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationSectionAdapter adapter = new NotificationSectionAdapter(context);
        adapter.addSection("today", new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        adapter.addSection("yesterday", new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Arrays.asList("c")));

        // Five positions: header "today", "a", "b", header "yesterday", "c".
        assertEquals(5, adapter.getCount());
        // Three view types: headers, plus one for each of the two sections.
        assertEquals(3, adapter.getViewTypeCount());
        assertEquals("today", adapter.getItem(0));
        assertEquals("b", adapter.getItem(2));
        assertEquals("yesterday", adapter.getItem(3));
        assertEquals("c", adapter.getItem(4));
        assertNull(adapter.getItem(5));
        assertEquals(NotificationSectionAdapter.TYPE_SECTION_HEADER, adapter.getItemViewType(3));
        // Items of the first section report type 1 and items of the second report type 2.
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(2, adapter.getItemViewType(4));
        assertEquals(-1, adapter.getItemViewType(5));
        // Header positions are disabled, so they do not respond to taps, while item positions are
        // enabled.
        assertFalse(adapter.isEnabled(0));
        assertTrue(adapter.isEnabled(4));
    }
}
