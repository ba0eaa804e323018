/*
 * Checks the latest-additions list on the home screen against the stub data. The first five titles
 * must appear in a fixed order, newest first. Any row after those may be one of three global posts
 * or a numbered scholarship title.
 */
package com.cydalia.youthopportunities;

import static com.cydalia.youthopportunities.AppTestSupport.texts;
import static com.cydalia.youthopportunities.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends StubTest {

    @Test
    public void latestAdditionsShowTheStubRowsNewestFirst() {
        MainActivity activity = launch();
        View list = activity.findViewById(R.id.rvLatestAdditions);
        // The wait covers only the first five rows, the part whose order is checked.
        waitFor(() -> texts(list, R.id.txtTitle).size() >= 5);

        List<String> titles = texts(list, R.id.txtTitle);
        assertEquals(Arrays.asList("Global Climate Essay Competition 2027", "Youth Leaders Conference in Geneva",
                "Asia Pacific Student Exchange Programme", "Public Policy Fellowship for Young Researchers",
                "Summer Internship at the Ocean Institute"), titles.subList(0, 5));
        List<String> global = Arrays.asList("Open Source Design Workshop", "Young Photographers Award",
                "Renewable Energy Climate Summit for Youth");
        // Past the first five rows only membership is checked, not order, because these titles
        // come from a set whose order the test does not fix.
        for (String title : titles.subList(5, titles.size())) {
            assertTrue(title, global.contains(title) || title.startsWith("Master's Scholarship Programme No. "));
        }
    }
}
